/*
 * Carries the product identity that LeService stored after reading the watch's device info, so
 * listeners can act on it.
 */
package xfkj.fitpro.event;

import xfkj.fitpro.model.ProductInfoModel;

public class ProductInfoEvent {
    private final ProductInfoModel model;

    public ProductInfoEvent(ProductInfoModel model) {
        this.model = model;
    }

    public ProductInfoModel getModel() {
        return model;
    }
}

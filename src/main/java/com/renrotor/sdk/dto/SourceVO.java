/*
 * Gson target for one source of a unit. index is what SourceSelector.remainingSources reads as the
 * source's position, so it must match the list order.
 */
package com.renrotor.sdk.dto;

import java.io.Serializable;

/** One network source of an ad unit: network name, its placement id, optional floor price. */
public class SourceVO implements Serializable {
    private int index;
    private String source;
    private String id;
    /**
     * Kept as text and left null when the config omits it.
     */
    private String price;

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getSource() {
        return source;
    }

    public String getId() {
        return id;
    }

    public String getPrice() {
        return price;
    }
}

/*
 * Eagerly created singleton that looks up the product identity LeService stored for the watch,
 * asks the server about it, and keeps the successful answer in memory. Listeners receive a
 * ProductResponseEvent and then read the answer through getCachedProductInfo. Nothing is persisted
 * here, so the cache starts empty in every new process and holds only the latest success.
 */
package xfkj.fitpro.manager;

import android.util.Log;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import xfkj.fitpro.api.HttpHelper;
import xfkj.fitpro.db.DBHelper;
import xfkj.fitpro.event.ProductResponseEvent;
import xfkj.fitpro.model.ProductInfoModel;
import xfkj.fitpro.model.sever.reponse.BaseResponse;
import xfkj.fitpro.model.sever.reponse.ProductResponse;
import xfkj.fitpro.utils.EventBusUtils;

/** Asks the server for the bound watch's product info and keeps the last answer. */
public class ProductInfoManager {

    private static final String TAG = "ProductInfoManager";
    private static final ProductInfoManager INSTANCE = new ProductInfoManager();
    /**
     * Null until the first successful answer. A later failure leaves the previous answer in place.
     */
    private ProductResponse mCachedProductInfo;

    public static ProductInfoManager getInstance() {
        return INSTANCE;
    }

    public ProductResponse getCachedProductInfo() {
        return mCachedProductInfo;
    }

    /** Posts ProductResponseEvent(answer, fromCache=false) once the answer is in the cache. */
    public void requestProductInfo() {
        ProductInfoModel model = DBHelper.getProductInfo();
        // No stored product means the watch's device info has not been saved yet. In that case no
        // request is made and no event is posted.
        if (model == null) {
            Log.i(TAG, "requestProductInfo: no product info of the watch yet");
            return;
        }
        HttpHelper.getInstance().queryProductInfo(model, new Observer<BaseResponse<ProductResponse>>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(BaseResponse<ProductResponse> response) {
                if (response.isSuccess()) {
                    // The cache is written before the event is posted, so listeners calling
                    // getCachedProductInfo see this answer. A successful answer with null data
                    // still replaces the cache.
                    mCachedProductInfo = response.getData();
                    EventBusUtils.post(new ProductResponseEvent(mCachedProductInfo, false));
                } else {
                    Log.i(TAG, "requestProductInfo: " + response.getError());
                }
            }

            @Override
            public void onError(Throwable e) {
                Log.i(TAG, "requestProductInfo: " + e);
            }

            @Override
            public void onComplete() {
            }
        });
    }
}

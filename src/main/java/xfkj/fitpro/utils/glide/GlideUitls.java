/*
 * Loads an image into an ImageView with Glide's default options.
 */
package xfkj.fitpro.utils.glide;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/** Image loading through Glide. */
public class GlideUitls {

    /** url: a web address or a file path. */
    public static void loadLocal(Context context, String url, ImageView imageView) {
        // Glide.with(context) ties the request to that context's lifecycle, so the load stops once
        // an activity context is destroyed.
        Glide.with(context).load(url).into(imageView);
    }
}

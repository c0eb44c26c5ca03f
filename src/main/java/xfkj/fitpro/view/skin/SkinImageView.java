/*
 * An ImageView subclass with only the XML-inflation constructor and no behaviour of its own.
 */
package xfkj.fitpro.view.skin;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class SkinImageView extends AppCompatImageView {

    public SkinImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

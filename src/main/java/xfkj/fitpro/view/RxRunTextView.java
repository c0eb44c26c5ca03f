/*
 * A TextView that always reports itself as focused.
 */
package xfkj.fitpro.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A TextView whose marquee (ellipsize="marquee") runs without focus.
 */
public class RxRunTextView extends AppCompatTextView {

    public RxRunTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean isFocused() {
        // A marquee scrolls only in a focused or selected view, so returning true lets several of
        // these views scroll at once.
        return true;
    }
}

/*
 * An EditText that adds a clear icon as its right compound drawable and empties the text when the
 * icon is tapped. Every text, focus or disable change calls updateClear. updateClear asks
 * isClearShown whether the icon belongs there and keeps the other three compound drawables as they
 * are.
 */
package xfkj.fitpro.view;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.content.ContextCompat;

/**
 * An EditText that shows a clear button at its end while it has focus and text.
 */
public class XEditText extends AppCompatEditText {
    private Drawable mClear;
    private boolean mDisableClear;

    public XEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        mClear = ContextCompat.getDrawable(context, android.R.drawable.ic_menu_close_clear_cancel);
        // The icon is a square 1.2 times the text size; for example, 40 px text gives a 48 px
        // icon.
        int size = (int) (getTextSize() * 1.2f);
        mClear.setBounds(0, 0, size, size);
        updateClear();
    }

    public void setDisableClear(boolean disableClear) {
        mDisableClear = disableClear;
        updateClear();
    }

    private boolean isClearShown() {
        // All five conditions must hold, so a disabled field, missing focus or empty text each
        // hide the icon.
        return mClear != null && !mDisableClear && isEnabled() && hasFocus() && length() > 0;
    }

    private void updateClear() {
        if (mClear == null) {
            return; // called from super's constructor before mClear exists
        }
        Drawable[] d = getCompoundDrawables();
        // Index 2 is the right-hand drawable. setCompoundDrawables relies on the bounds set in the
        // constructor.
        setCompoundDrawables(d[0], d[1], isClearShown() ? mClear : null, d[3]);
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int before, int after) {
        super.onTextChanged(text, start, before, after);
        updateClear();
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previous) {
        super.onFocusChanged(focused, direction, previous);
        updateClear();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only the touch's x is checked, against a strip as wide as the icon inside the right
        // padding. Consuming the event keeps super from moving the cursor for that tap.
        if (event.getAction() == MotionEvent.ACTION_UP && isClearShown()
                && event.getX() >= getWidth() - getPaddingRight() - mClear.getBounds().width()) {
            // setText triggers onTextChanged, which hides the icon because the length becomes 0.
            setText("");
            return true;
        }
        return super.onTouchEvent(event);
    }
}

/*
 * Draws the text as usual, then draws a red dot of 3 dp radius after the end of the first line
 * when the dot is enabled and a layout exists.
 */
package xfkj.fitpro.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A TextView that can show a small red dot right after its first line (e.g. a new version).
 */
public class DotTextView extends AppCompatTextView {
    private final Paint mDotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean mShowDot;

    public DotTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDotPaint.setColor(Color.RED);
    }

    public void setShowDot(boolean showDot) {
        mShowDot = showDot;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // getLayout is null before the first layout pass, so no dot is drawn until then.
        if (mShowDot && getLayout() != null) {
            float r = getResources().getDisplayMetrics().density * 3;
            // getScrollX is added because the canvas is already in scrolled coordinates. Placing
            // the centre two radii past the line's end leaves a gap of one radius before the dot.
            float x = getCompoundPaddingLeft() + getLayout().getLineRight(0) + 2 * r + getScrollX();
            float y = getExtendedPaddingTop() + getLayout().getLineTop(0) + r;
            // This clamp keeps the whole dot inside the right edge when the first line fills the
            // full width.
            canvas.drawCircle(Math.min(x, getWidth() + getScrollX() - r), y, r, mDotPaint);
        }
    }
}

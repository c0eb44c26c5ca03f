/*
 * A custom View that draws a battery from its padded size in onDraw. It draws a gray body outline,
 * a gray cap over the right tenth, and a fill whose width is proportional to the clamped power.
 * The fill is red at 20 or less and green above.
 */
package xfkj.fitpro.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A battery outline filled to the power set by setPower (0..100).
 */
public class BatteryView extends View {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mPower;

    public BatteryView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPower(int power) {
        // Clamping keeps the fill from going negative or past the body; invalidate schedules the
        // redraw.
        mPower = Math.max(0, Math.min(100, power));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The stroke is one dp in pixels, so the outline looks the same across screen densities.
        float stroke = getResources().getDisplayMetrics().density;
        float w = getWidth() - getPaddingLeft() - getPaddingRight();
        float h = getHeight() - getPaddingTop() - getPaddingBottom();
        float capW = w / 10;
        float left = getPaddingLeft(), top = getPaddingTop(), right = left + w - capW;
        mPaint.setColor(Color.GRAY);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(stroke);
        // The rectangle is inset by half the stroke because a stroke is centred on its path;
        // without the inset, the outer half of the outline would be clipped.
        canvas.drawRect(left + stroke / 2, top + stroke / 2, right - stroke / 2, top + h - stroke / 2, mPaint);
        mPaint.setStyle(Paint.Style.FILL);
        canvas.drawRect(right, top + h / 4, left + w, top + h * 3 / 4, mPaint);
        mPaint.setColor(mPower <= 20 ? Color.RED : Color.rgb(0x4C, 0xAF, 0x50));
        float inner = 2 * stroke;
        // The fill starts two strokes inside the body. For example, a 90 px body with a 2 px
        // stroke at power 50 gives (90 - 8) * 50 / 100f = 41 px; the 100f keeps the division in
        // float.
        canvas.drawRect(left + inner, top + inner, left + inner + (right - left - 2 * inner) * mPower / 100f,
                top + h - inner, mPaint);
    }
}

// Replacement for the BadgeView library (q.rorbin.badgeview.QBadgeView), which is not served here.
package q.rorbin.badgeview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Draws a red badge with a number at the top-end corner of the target it is bound to. Binding
 * puts the target and the badge into one FrameLayout at the target's place.
 */
public class QBadgeView extends View implements Badge {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mDensity;
    private int mNumber;
    private float mOffsetX, mOffsetY;

    public QBadgeView(Context context) {
        super(context);
        mDensity = context.getResources().getDisplayMetrics().density;
        mPaint.setTextSize(10 * mDensity);
        mPaint.setTextAlign(Paint.Align.CENTER);
    }

    public Badge setBadgeNumber(int badgeNum) {
        mNumber = badgeNum;
        setVisibility(VISIBLE);
        invalidate();
        return this;
    }

    @Override
    public Badge setGravityOffset(float offsetX, float offsetY, boolean isDpValue) {
        mOffsetX = isDpValue ? offsetX * mDensity : offsetX;
        mOffsetY = isDpValue ? offsetY * mDensity : offsetY;
        invalidate();
        return this;
    }

    @Override
    public Badge bindTarget(View targetView) {
        ViewGroup parent = (ViewGroup) targetView.getParent();
        int index = parent.indexOfChild(targetView);
        ViewGroup.LayoutParams params = targetView.getLayoutParams();
        parent.removeView(targetView);
        FrameLayout container = new FrameLayout(getContext());
        container.addView(targetView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        container.addView(this, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        parent.addView(container, index, params);
        return this;
    }

    @Override
    public void hide(boolean animate) {
        // The animate flag is ignored, so the badge always disappears at once; the library's
        // QBadgeView plays its hide animation when the flag is true.
        setVisibility(GONE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mNumber == 0) {
            return;
        }
        String text = mNumber < 0 ? "" : mNumber > 99 ? "99+" : String.valueOf(mNumber);
        float r = mNumber < 0 ? 4 * mDensity : Math.max(8 * mDensity, mPaint.measureText(text) / 2 + 4 * mDensity);
        float cx = getWidth() - mOffsetX - r;
        float cy = mOffsetY + r;
        mPaint.setColor(Color.RED);
        canvas.drawCircle(cx, cy, r, mPaint);
        mPaint.setColor(Color.WHITE);
        canvas.drawText(text, cx, cy - (mPaint.descent() + mPaint.ascent()) / 2, mPaint);
    }
}

/*
 * Draws a sleep summary ring: a grey-style track, an optional filled inner disc, two arcs laid end
 * to end and a centred percentage label. Constructors set defaults and then initAttr overrides
 * them from the CircleProgress XML attributes and builds the single shared Paint. Each onDraw
 * first fixes the radius and centre, then draws track, disc, the deepSleepProgress arc from the
 * top and the shadowSleepProgress arc starting where the first one ends. The label is computed
 * from the separate progress field, which setProgress changes, optionally animated, while
 * notifying the OnCircleProgressInter listener. The public setters store a value and request a
 * redraw, most returning this for chaining.
 */
package xfkj.fitpro.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;

import androidx.core.content.ContextCompat;

import java.math.BigDecimal;

import xfkj.fitpro.R;

public class CircleProgressOfSleep extends View {

    private Paint mPaint;
    private int ringColor;//环形颜色
    private int ringProgressColor;//圆环进度颜色
    private int ringProgressSecondColor;//圆环进度颜色2
    private int ringWidth;//圆环宽度
    private int startAngle = -90;//环形开始的角度
    private boolean isClockwise = true;//环形进度是否为顺时针增长
    private int progress = 10;//当前进度
    private int maxProgress = 100;//最大进度
    private boolean isUseAnimation;//是否需要动画
    private int duration;//动画时间
    private boolean isDecimal;//进度是否展示小数
    private int decimalPointLength;//小数保留位数
    private boolean isShowPercentText;//是否展示进度百分比文字
    private double progressPercent;//进度百分比
    private int textColor;//百分比文字的颜色
    private int textSize;//百分比文字的大小
    private int centerX;
    private int centerY;
    /**
     * progress rescaled to the 0..viewMax range, so 50 of 100 becomes 1800; setProgress animates
     * this value rather than progress.
     */
    private int viewProgress;//当前进度
    /**
     * 3600 steps, so one step is a tenth of a degree on a full ring.
     */
    private final int viewMax = 360 * 10;//组件圆环分割份数
    /**
     * Degrees of the circle left undrawn; getEffectiveDegree returns 360 minus this, and every arc
     * is scaled to that span.
     */
    private int disableAngle;//不需要展示的度数
    private boolean isRound;
    private OnCircleProgressInter onCircleProgressInter;//接口
    private int neiYuanColor;//内部圆圈的颜色
    /**
     * Stays negative (default -1 from initAttr) until onDraw replaces it with a radius that fits
     * the view.
     */
    private int ringRadius; //圆环半径
    /**
     * Both sleep values are in the same units as maxProgress and are not clamped.
     */
    private int deepSleepProgress; //深睡眠进度
    private int shadowSleepProgress; //浅睡眠进度

    /**
     * Called with the current progress and maximum after each non-animated update and on every
     * animation frame.
     */
    public interface OnCircleProgressInter {
        void progress(int progress, int maxProgress);
    }

    public CircleProgressOfSleep(Context context) {
        super(context);
        // Computes 10 * 3600 / 100 = 360 from the field initialisers; initAttr recomputes it from
        // the XML values.
        viewProgress = progress * viewMax / maxProgress;
        disableAngle = 0;
        isDecimal = true;
        isRound = true;
        isUseAnimation = true;
        decimalPointLength = 1;
        duration = 1000;
        isShowPercentText = true;
        initAttr(null);
    }

    public CircleProgressOfSleep(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewProgress = progress * viewMax / maxProgress;
        disableAngle = 0;
        isDecimal = true;
        isRound = true;
        isUseAnimation = true;
        decimalPointLength = 1;
        duration = 1000;
        isShowPercentText = true;
        initAttr(attrs);

    }

    public CircleProgressOfSleep(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        viewProgress = progress * viewMax / maxProgress;
        disableAngle = 0;
        isDecimal = true;
        isRound = true;
        isUseAnimation = true;
        decimalPointLength = 1;
        duration = 1000;
        isShowPercentText = true;
        initAttr(attrs);

    }

    private void initAttr(AttributeSet attrs) {
        // With null attrs, as from the one-argument constructor, every get call below falls back
        // to its default.
        TypedArray t = getContext().obtainStyledAttributes(attrs, R.styleable.CircleProgress);//获得相关属性
        neiYuanColor = t.getColor(R.styleable.CircleProgress_pieInnerColor, ContextCompat.getColor(getContext(), R.color.transparent));
        // -1 marks "not set" so onDraw derives the radius from the view size.
        ringRadius = (int) t.getDimension(R.styleable.CircleProgress_ringRadius, -1);
        ringWidth = (int) t.getDimension(R.styleable.CircleProgress_ringWidth, 30);
        ringColor = t.getColor(R.styleable.CircleProgress_ringColor, ContextCompat.getColor(getContext(), R.color.white));
        ringProgressColor = t.getColor(R.styleable.CircleProgress_ringProgressColor, ContextCompat.getColor(getContext(), R.color.theme_color));
        // Defaults to the first progress colour when not given.
        ringProgressSecondColor = t.getColor(R.styleable.CircleProgress_ringProgressSecondColor, ringProgressColor);
        startAngle = t.getInteger(R.styleable.CircleProgress_startAngle, -90);
        isClockwise = t.getBoolean(R.styleable.CircleProgress_isClockwise, true);
        progress = t.getInteger(R.styleable.CircleProgress_progress, 0);
        maxProgress = t.getInteger(R.styleable.CircleProgress_maxProgress, 100);
        // Integer division, so a maxProgress of 0 here throws ArithmeticException.
        viewProgress = progress * viewMax / maxProgress;
        disableAngle = t.getInteger(R.styleable.CircleProgress_disableAngle, 0);
        isRound = t.getBoolean(R.styleable.CircleProgress_isRound, true);
        isUseAnimation = t.getBoolean(R.styleable.CircleProgress_useAnimation, true);
        duration = t.getInteger(R.styleable.CircleProgress_durationMillis, 1000);
        isDecimal = t.getBoolean(R.styleable.CircleProgress_isDecimal, true);
        decimalPointLength = t.getInteger(R.styleable.CircleProgress_decimalPointLength, 1);
        isShowPercentText = t.getBoolean(R.styleable.CircleProgress_isShowPercentText, true);
        textColor = t.getColor(R.styleable.CircleProgress_percentTextColor, ContextCompat.getColor(getContext(), R.color.black));
        // The fallback 17 dp is converted to pixels, e.g. density 3 gives (int)(51 + 0.5) = 51.
        textSize = (int) t.getDimension(R.styleable.CircleProgress_percentTextSize, dip2px(getContext(), 17));
        t.recycle();
        initPaint();

    }

    /**
     * 初始化画笔
     */
    private void initPaint() {
        mPaint = new Paint();
        mPaint.setAntiAlias(true);  //消除锯齿
        mPaint.setDither(true);    //防抖动
        mPaint.setColor(Color.WHITE);
        mPaint.setStyle(Paint.Style.FILL);    //填充
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // When neither dimension is wrap_content, the measurement from super is kept unchanged.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        if (getLayoutParams().width == ViewGroup.LayoutParams.WRAP_CONTENT && getLayoutParams().height == ViewGroup.LayoutParams.WRAP_CONTENT) {
            // wrap_content falls back to a fixed 200 px per wrapped side.
            setMeasuredDimension(200, 200);      //宽高相等
        } else if (getLayoutParams().width == ViewGroup.LayoutParams.WRAP_CONTENT) {
            setMeasuredDimension(200, height);
        } else if (getLayoutParams().height == ViewGroup.LayoutParams.WRAP_CONTENT) {
            setMeasuredDimension(width, 200);
        }
    }

    /**
     * 绘制
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //圆环半径
        int maxRadius = Math.min((getWidth() - getPaddingLeft() - getPaddingRight()), (getHeight() - getPaddingTop() - getPaddingBottom()));
        if (ringRadius < 0) {
            // Halving (diameter - stroke) keeps the stroke inside the view: 200 and ringWidth 30
            // give radius 85, stroke from 70 to 100 px. The result is stored, so later size
            // changes keep it unless setRingRadius sets a negative value again.
            ringRadius = (maxRadius - ringWidth) / 2;   //默认大小
        }
        //圆环中心点
        centerX = getWidth() / 2;
        // The centre uses the full size, not the padded content area.
        centerY = getHeight() / 2;
        // Track first, then the disc, then the arcs, so the arcs paint over the track and the text
        // over everything.
        drawRing(canvas);
        //绘制内部背景
        drawNeiYuan(canvas);
        //绘制深睡眠进度
        drawProgressRing(canvas, -90, getResources().getColor(R.color.deep_sleep_background), deepSleepProgress);
        //接着深睡眠绘制浅睡眠进度
        drawProgressRing(canvas, (int) ((isClockwise ? 1 : -1) * deepSleepProgress / (float) maxProgress * getEffectiveDegree() - 90), getResources().getColor(R.color.somnolence_sleep_background), shadowSleepProgress);
        if (isShowPercentText) {
            //绘制进度文字
            drawProgressText(canvas);
        }
    }

    /**
     * 绘制进度文字
     *
     * @param canvas
     */
    private void drawProgressText(Canvas canvas) {
        // reset clears the stroke style, cap and width that drawRing leaves on the shared Paint
        // before text is measured.
        mPaint.reset();
        mPaint.setAntiAlias(true);
        mPaint.setDither(true);
        // E.g. progress 1, max 3, one decimal place: 100 / 3 rounded half-up is 33.3, shown as
        // "33.3%".
        progressPercent = chuFa(progress * 100, maxProgress, decimalPointLength);//百分比
        String progressStr = progressPercent + "%";
        if (!isDecimal) {
            // Truncates instead of rounding: 33.3 becomes "33%".
            progressStr = (int) progressPercent + "%";
        }
        Rect mRect = new Rect();//文字所占矩形宽高
        mPaint.setTextSize(textSize);
        mPaint.setColor(textColor);
        mPaint.getTextBounds(progressStr, 0, progressStr.length(), mRect);
        Paint.FontMetrics fm = mPaint.getFontMetrics();
        float baseline = Math.abs(fm.ascent);
        // x centres the measured text width; adding half the ascent to centerY drops the baseline
        // so the glyphs sit roughly centred vertically.
        canvas.drawText(progressStr, centerX - mRect.width() / 2, centerY + baseline / 2, mPaint);
    }

    //绘制内部圆圈背景
    private void drawNeiYuan(Canvas canvas) {
        mPaint.setAntiAlias(true);  //消除锯齿
        mPaint.setDither(true);    //防抖动
        mPaint.setColor(neiYuanColor);
        mPaint.setStyle(Paint.Style.FILL);    //填充
        // Radius minus half the stroke reaches the inner edge of the ring, e.g. 85 - 15 = 70.
        canvas.drawCircle(centerX, centerY, ringRadius - ringWidth / 2, mPaint);
    }

    /**
     * 画进度条
     *
     * @param canvas
     */
    private void drawProgressRing(Canvas canvas, int startAngle, int ringProgressColor, int progressValue) {
        // Skipping zero avoids a round cap drawing a dot for an empty arc.
        if (progressValue == 0) {
            return;
        }
        // Local copy shadowing the field; e.g. 25 of 100 gives 900 tenths of a degree.
        int viewProgress = progressValue * viewMax / maxProgress;
        mPaint.setAntiAlias(true);  //消除锯齿
        mPaint.setDither(true);    //防抖动
        mPaint.setColor(ringProgressColor);
        mPaint.setStyle(Paint.Style.STROKE);    //设置空心
        mPaint.setStrokeWidth(ringWidth);
        mPaint.setShader(null);
        RectF mRectF = new RectF(centerX - ringRadius, centerY - ringRadius, centerX + ringRadius, centerY + ringRadius);
        if (isRound) {
            mPaint.setStrokeCap(Paint.Cap.ROUND);       //圆角
        }
        // 900 * 360 / 3600 = 90.00 degrees, rounded to two places by chuFa; a smaller effective
        // degree shrinks the arc proportionally.
        double sweepAngle = chuFa((double) viewProgress * getEffectiveDegree(), viewMax, 2);
        if (!isClockwise) {
            // Negative sweep makes drawArc go counter-clockwise from the start angle.
            sweepAngle = -1 * sweepAngle;
        }
        canvas.drawArc(mRectF, startAngle, (float) sweepAngle, false, mPaint);
        // Resets so the round cap and stroke settings do not carry into the next arc or the text.
        mPaint.reset();
    }

    /**
     * 绘制圆环
     *
     * @param canvas
     */
    private void drawRing(Canvas canvas) {
        mPaint.setAntiAlias(true);  //消除锯齿
        mPaint.setDither(true);    //防抖动
        mPaint.setStyle(Paint.Style.STROKE);    //设置空心
        mPaint.setStrokeWidth(ringWidth);
        mPaint.setColor(ringColor);
        RectF mRectF = new RectF(centerX - ringRadius, centerY - ringRadius, centerX + ringRadius, centerY + ringRadius);
        if (isRound) {
            mPaint.setStrokeCap(Paint.Cap.ROUND);
        }
        // The track spans the whole effective angle, starting at the configurable startAngle.
        int sweepAngle = getEffectiveDegree();
        if (!isClockwise) {
            sweepAngle = -1 * sweepAngle;
        }
        canvas.drawArc(mRectF, startAngle, sweepAngle, false, mPaint);
    }

    /**
     * 设置进度
     *
     * @param progress
     */
    public void setProgress(int progress) {
        // Uses the view's animation setting rather than a per-call choice.
        setProgress(progress, isUseAnimation);
    }

    /**
     * 设置禁止角度
     *
     * @param disableAngle
     */
    public void setDisableAngle(int disableAngle) {
        // Captured before clamping so the animation runs from the old visible value to the new
        // one.
        int lastDisableAngle = this.disableAngle;
        // Clamped to 0..360, so the effective degree stays between 0 and 360.
        if (disableAngle > 360) {
            this.disableAngle = 360;
        } else if (disableAngle < 0) {
            this.disableAngle = 0;
        } else {
            this.disableAngle = disableAngle;
        }
        if (isUseAnimation) {
            ValueAnimator mAnimator = ValueAnimator.ofInt(lastDisableAngle, this.disableAngle);
            mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // Each frame overwrites the field and redraws; the clamped target set above is
                    // only the final frame value.
                    CircleProgressOfSleep.this.disableAngle = (int) animation.getAnimatedValue();
                    invalidate();
                }
            });
            mAnimator.setInterpolator(new DecelerateInterpolator());
            mAnimator.setDuration(duration);
            mAnimator.start();
        } else {
            invalidate();
        }
    }

    /**
     * 设置开始角度
     *
     * @param startAngle
     */
    public CircleProgressOfSleep setStartAngle(int startAngle) {
        this.startAngle = startAngle;
        invalidateCircleProgress();
        return this;
    }

    /**
     * 设置进度
     *
     * @param progress
     * @param isAnimation
     */
    public void setProgress(int progress, boolean isAnimation) {
        // Starts from the current scaled value, which may be mid-animation, so a new call
        // continues from where the ring is.
        int lastViewProgress = viewProgress;
        if (progress > maxProgress) {
            this.progress = maxProgress;
        } else if (progress < 0) {
            this.progress = 0;
        } else {
            this.progress = progress;
        }
        // E.g. progress 50 of 100 gives target 1800.
        viewProgress = this.progress * viewMax / maxProgress;
        if (isAnimation) {
            ValueAnimator mAnimator = ValueAnimator.ofInt(lastViewProgress, viewProgress);
            mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    viewProgress = (int) animation.getAnimatedValue();
                    // progress is rebuilt from the frame value with integer division, so 1799 of
                    // 3600 at max 100 gives 49; listeners see these intermediate values.
                    CircleProgressOfSleep.this.progress = viewProgress * maxProgress / viewMax;
                    invalidate();
                    setCircleProgress(CircleProgressOfSleep.this.progress, maxProgress);
                }
            });
            mAnimator.setInterpolator(new DecelerateInterpolator());
            mAnimator.setDuration(duration);
            mAnimator.start();
        } else {
            invalidate();
            // Without animation the listener is notified once with the clamped value.
            setCircleProgress(this.progress, maxProgress);
        }
    }

    /**
     * 【属性设置】设置整个圆圈内部背景色
     *
     * @param neiYuanColor
     * @return
     */
    public CircleProgressOfSleep setNeiYuanColor(int neiYuanColor) {
        this.neiYuanColor = neiYuanColor;
        invalidateCircleProgress();
        return this;
    }

    /**
     * 【属性设置】设置圆环半径
     *
     * @param ringRadius
     * @return
     */
    public CircleProgressOfSleep setRingRadius(int ringRadius) {
        this.ringRadius = ringRadius;
        invalidateCircleProgress();
        return this;
    }

    /**
     * 【属性设置】设置圆环线条宽度
     *
     * @param ringWidth
     * @return
     */
    public CircleProgressOfSleep setRingWidth(int ringWidth) {
        this.ringWidth = ringWidth;
        invalidateCircleProgress();
        return this;
    }

    /**
     * 【属性设置】设置圆环颜色
     *
     * @param ringColor
     * @return
     */
    public CircleProgressOfSleep setRingColor(int ringColor) {
        this.ringColor = ringColor;
        invalidateCircleProgress();
        return this;
    }

    /**
     * 【属性设置】设置进度圆环颜色
     *
     * @param ringProgressColor
     * @return
     */
    public CircleProgressOfSleep setRingProgressColor(int ringProgressColor) {
        this.ringProgressColor = ringProgressColor;
        invalidateCircleProgress();
        return this;
    }

    /**
     * 【属性设置】设置进度圆环颜色2
     *
     * @param ringProgressSecondColor
     * @return
     */
    public CircleProgressOfSleep setRingProgressSecondColor(int ringProgressSecondColor) {
        this.ringProgressSecondColor = ringProgressSecondColor;
        invalidateCircleProgress();
        return this;
    }

    /**
     * 【属性设置】设置是否为顺时针增长
     *
     * @param clockwise
     * @return
     */
    public CircleProgressOfSleep setClockwise(boolean clockwise) {
        isClockwise = clockwise;
        invalidateCircleProgress();
        return this;
    }

    /**
     * 【属性设置】设置最大进度
     *
     * @param maxProgress
     * @return
     */
    public CircleProgressOfSleep setMaxProgress(int maxProgress) {
        // Only stores the value; progress and viewProgress keep their old numbers until
        // setProgress runs again.
        this.maxProgress = maxProgress;
        invalidateCircleProgress();
        return this;
    }

    /**
     * 【属性设置】设置是否末尾圆角处理
     *
     * @param round
     * @return
     */
    public CircleProgressOfSleep setRound(boolean round) {
        isRound = round;
        invalidateCircleProgress();
        return this;
    }


    /**
     * 【属性设置】设置是否启用动画
     *
     * @param useAnimation
     * @return
     */
    public CircleProgressOfSleep setUseAnimation(boolean useAnimation) {
        // Affects later setProgress(int) and setDisableAngle calls.
        isUseAnimation = useAnimation;
        invalidateCircleProgress();
        return this;
    }

    /**
     * 【属性设置】设置动画时间
     *
     * @param duration
     * @return
     */
    public CircleProgressOfSleep setDuration(int duration) {
        // Applies to animators started after this call.
        this.duration = duration;
        invalidateCircleProgress();
        return this;
    }

    /**
     * 【属性设置】设置进度是否为小数模式
     *
     * @param decimal
     * @return
     */
    public CircleProgressOfSleep setDecimal(boolean decimal) {
        isDecimal = decimal;
        invalidateCircleProgress();
        return this;
    }

    /**
     * 【属性设置】设置小数保留几位
     *
     * @param decimalPointLength
     * @return
     */
    public CircleProgressOfSleep setDecimalPointLength(int decimalPointLength) {
        this.decimalPointLength = decimalPointLength;
        invalidateCircleProgress();
        return this;
    }

    /**
     * 【属性设置】显示百分比文字
     *
     * @param showPercentText
     * @return
     */
    public CircleProgressOfSleep setShowPercentText(boolean showPercentText) {
        isShowPercentText = showPercentText;
        invalidateCircleProgress();
        return this;
    }

    /**
     * 【属性设置】设置百分比文字颜色
     *
     * @param textColor
     * @return
     */
    public CircleProgressOfSleep setTextColor(int textColor) {
        this.textColor = textColor;
        invalidateCircleProgress();
        return this;
    }

    /**
     * 【属性设置】设置百分比文字大小
     *
     * @param textSize
     * @return
     */
    public CircleProgressOfSleep setTextSize(int textSize) {
        this.textSize = textSize;
        invalidateCircleProgress();
        return this;
    }

    /**
     * 外部接口
     * 进度发生变化的时候调用
     *
     * @param progress
     * @param maxProgress
     */
    private void setCircleProgress(int progress, int maxProgress) {
        // Calls the listener only when one has been set.
        if (onCircleProgressInter != null) {
            onCircleProgressInter.progress(progress, maxProgress);
        }
    }

    public void setDeepSleepProgress(int deepSleepProgress) {
        this.deepSleepProgress = deepSleepProgress;
        // Redraws immediately; these values are never animated.
        invalidate();
    }

    public void setShadowSleepProgress(int shadowSleepProgress) {
        this.shadowSleepProgress = shadowSleepProgress;
        invalidate();
    }


    // Getter~Setter。。。。。。。。。。。。。。。。。。。。。。。。。。。。。。。。。。。。。。。。。。。。。。。。。。。
    private void invalidateCircleProgress() {
        invalidate();
    }

    private int px2dip(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncation rounds to nearest for positive values.
        return (int) (pxValue / scale + 0.5f);
    }

    private int dip2px(Context context, float dipValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dipValue * scale + 0.5f);
    }

    // 除法，结果按指定小数位四舍五入
    public double chuFa(double a, double b, int decimalPointLength) {
        // A zero divisor only prints a stack trace here; the BigDecimal division below then throws
        // ArithmeticException.
        if (b == 0) {
            try {
                throw new Exception("分母不能为0");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Going through Double.toString keeps decimal values such as 0.1 exact instead of their
        // binary expansion.
        BigDecimal a1 = new BigDecimal(Double.toString(a));
        BigDecimal b1 = new BigDecimal(Double.toString(b));
        // Rounds half up to the given places, e.g. 2 / 3 with 2 places gives 0.67.
        return a1.divide(b1, decimalPointLength, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    public int getDecimalPointLength() {
        return decimalPointLength;
    }

    public int getDisableAngle() {
        return disableAngle;
    }

    public int getDuration() {
        return duration;
    }

    public int getEffectiveDegree() {
        // E.g. disableAngle 60 leaves a 300 degree ring.
        return 360 - disableAngle;
    }

    public int getMaxProgress() {
        return maxProgress;
    }

    public int getNeiYuanColor() {
        return neiYuanColor;
    }

    public OnCircleProgressInter getOnCircleProgressInter() {
        return onCircleProgressInter;
    }

    public int getProgress() {
        return progress;
    }

    public double getProgressPercent() {
        // Last value computed by drawProgressText, so it is only current after a draw with the
        // percentage text shown.
        return progressPercent;
    }

    public int getRingColor() {
        return ringColor;
    }

    public int getRingProgressColor() {
        return ringProgressColor;
    }

    public int getRingProgressSecondColor() {
        return ringProgressSecondColor;
    }

    public int getRingRadius() {
        return ringRadius;
    }

    public int getRingWidth() {
        return ringWidth;
    }

    public int getStartAngle() {
        return startAngle;
    }

    public int getTextColor() {
        return textColor;
    }

    public int getTextSize() {
        return textSize;
    }

    public boolean isClockwise() {
        return isClockwise;
    }

    public boolean isDecimal() {
        return isDecimal;
    }

    public boolean isRound() {
        return isRound;
    }

    public boolean isShowPercentText() {
        return isShowPercentText;
    }

    public boolean isUseAnimation() {
        return isUseAnimation;
    }

    public CircleProgressOfSleep setOnCircleProgressInter(OnCircleProgressInter onCircleProgressInter) {
        // Replaces any previous listener; a single listener is held.
        this.onCircleProgressInter = onCircleProgressInter;
        return this;
    }
}

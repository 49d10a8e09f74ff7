/*
 * A full-screen View that dims everything behind it, draws a level-cleared card with a button,
 * grows the card in with an overshoot animation and reports a tap on the button. show() stores the
 * level and score, decides whether this was the final level, resizes the card and starts the
 * animator; each animator frame stores a new scale and invalidates, and onDraw draws the card
 * scaled about the view centre. Card and button sizes come from onSizeChanged, so they stay zero
 * until the view is laid out. onTouchEvent undoes the scale on the touch point, hit-tests the same
 * button rectangle onDraw uses, calls the listener and hides the view.
 */
package com.lanlevio.agp.game;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.OvershootInterpolator;

// 继承 View，而非 Dialog
public class WinDialogView extends View {
    /**
     * Starts at 0, so until show() animates it only the unscaled dim background is visible.
     */
    private float scale = 0f; // 动画缩放系数
    private float maxScale = 1f;
    private boolean animating = false;
    /**
     * Set by show(); it picks the card height, the level line, the button label and which listener
     * method a tap calls.
     */
    private boolean isLastLevel = false;
    private int currentLevel;
    private int maxLevel;

    private int score;
    private int viewWidth;
    private int viewHeight;

    // 卡片尺寸属性
    private float cardWidth, cardHeight;
    private float cardX, cardY; // 卡片左上角
    private float cornerRadius = 30f;

    // 按钮尺寸
    private float buttonWidth, buttonHeight = 90f;

    private float elementMargin = 40f;

    private Paint backgroundPaint;
    private Paint cardFillPaint;
    private Paint cardStrokePaint; // 描边
    private Paint titlePaint;
    private Paint subtitlePaint;
    private Paint buttonPaint;
    private Paint glowPaint; // 霓虹光效
    private Paint buttonTextPaint;
    private Paint shadowPaint; // 阴影

    private OnDialogActionListener listener;

    public WinDialogView(Context context) {
        super(context);
        initPaints();
    }

    public WinDialogView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public WinDialogView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    private void initPaints() {
        // 全屏背景 (黑色半透明)
        backgroundPaint = new Paint();
        backgroundPaint.setColor(0xCC000000); // 80% black
        backgroundPaint.setStyle(Paint.Style.FILL);

        // 卡片填充
        cardFillPaint = new Paint();
        cardFillPaint.setStyle(Paint.Style.FILL);
        cardFillPaint.setAntiAlias(true);

        // 卡片描边 (粗线，霓虹色)
        cardStrokePaint = new Paint();
        cardStrokePaint.setStyle(Paint.Style.STROKE);
        cardStrokePaint.setStrokeWidth(4f);
        cardStrokePaint.setAntiAlias(true);

        // 标题文字
        titlePaint = new Paint();
        titlePaint.setColor(0xFFFFFFFF);
        titlePaint.setTextAlign(Paint.Align.CENTER);
        titlePaint.setAntiAlias(true);
        titlePaint.setFakeBoldText(true); // 加粗

        subtitlePaint = new Paint();
        subtitlePaint.setColor(0xCCFFFFFF); // 半透明白色
        subtitlePaint.setTextAlign(Paint.Align.CENTER);
        subtitlePaint.setAntiAlias(true);

        // 按钮
        buttonPaint = new Paint();
        buttonPaint.setStyle(Paint.Style.FILL);
        buttonPaint.setAntiAlias(true);

        buttonTextPaint = new Paint();
        buttonTextPaint.setColor(0xFFFFFFFF);
        buttonTextPaint.setTextAlign(Paint.Align.CENTER);
        buttonTextPaint.setAntiAlias(true);
        buttonTextPaint.setFakeBoldText(true);

        // 发光效果
        glowPaint = new Paint();
        glowPaint.setAntiAlias(true);

        // 阴影
        shadowPaint = new Paint();
        shadowPaint.setColor(0x60000000);
        shadowPaint.setAntiAlias(true);
        shadowPaint.setMaskFilter(new BlurMaskFilter(20, BlurMaskFilter.Blur.NORMAL));
    }

    @Override
    public void onDraw(Canvas canvas) {
        // The dim layer is drawn before canvas.save(), so the animation scale never shrinks it.
        super.onDraw(canvas);

        // 1. 绘制全屏背景遮罩
        canvas.drawRect(0, 0, viewWidth, viewHeight, backgroundPaint);

        // 应用比例动画效果
        canvas.save();
        // The overshoot animator briefly pushes scale above 1, so the card overshoots its final
        // size before settling.
        canvas.scale(scale, scale, viewWidth / 2f, viewHeight / 2f);

        float centerX = viewWidth / 2f;

        // 2. 绘制卡片阴影
        RectF shadowRect = new RectF(cardX + 8, cardY + 8, cardX + cardWidth + 8, cardY + cardHeight + 8);
        // The shadow is the card rectangle moved 8 px right and down, softened by the blur mask on
        // shadowPaint.
        canvas.drawRoundRect(shadowRect, cornerRadius, cornerRadius, shadowPaint);

        // 3. 绘制卡片主体（多层渐变）
        LinearGradient cardGradient = new LinearGradient(
            cardX, cardY,
            cardX, cardY + cardHeight,
            new int[] { 0xFF1A472A, 0xFF2E7D50, 0xFF1A472A },
            new float[] { 0f, 0.3f, 1f },
            Shader.TileMode.CLAMP
        );
        // The gradient is rebuilt from the current card bounds on every draw, so it follows a
        // height change made by show().
        cardFillPaint.setShader(cardGradient);

        RectF cardRect = new RectF(cardX, cardY, cardX + cardWidth, cardY + cardHeight);
        canvas.drawRoundRect(cardRect, cornerRadius, cornerRadius, cardFillPaint);

        // 4. 绘制卡片霓虹边框（绿色光效）
        int neonColor = 0xFF00FF88;
        cardStrokePaint.setColor(neonColor);
        cardStrokePaint.setShadowLayer(15f, 0, 0, neonColor);
        canvas.drawRoundRect(cardRect, cornerRadius, cornerRadius, cardStrokePaint);
        // The glow layer is cleared right after the stroke so later draws with this paint carry no
        // shadow.
        cardStrokePaint.setShadowLayer(0, 0, 0, 0);

        // 5. 绘制星星装饰
        drawStars(canvas, centerX, cardY + cardHeight * 0.15f);

        // 6. 绘制 "恭喜通关!" 标题（带发光效果）
        titlePaint.setTextSize(viewWidth * 0.08f);
        titlePaint.setShadowLayer(10f, 0, 0, 0xFF00FF88);
        titlePaint.setColor(0xFF00FF88);
        // Rows sit at fixed fractions of cardHeight: stars 0.15, title 0.22, level 0.35, score
        // 0.48 and button top 0.75; with viewHeight 2000 and not the last level, cardHeight is
        // 960, cardY 520 and the button top 1240.
        canvas.drawText("恭喜通关!", centerX, cardY + cardHeight * 0.22f, titlePaint);
        titlePaint.setShadowLayer(0, 0, 0, 0);

        // 7. 绘制关卡信息
        subtitlePaint.setTextSize(viewWidth * 0.045f);
        subtitlePaint.setColor(0xFFFFD700);
        subtitlePaint.setShadowLayer(5f, 0, 0, 0x80FFD700);

        // Any level other than the last shows the cleared level counted from 1, so currentLevel 0
        // displays "第 1 关".
        String levelText = isLastLevel ? "全部关卡" : "第 " + (currentLevel + 1) + " 关";
        canvas.drawText(levelText, centerX, cardY + cardHeight * 0.35f, subtitlePaint);
        subtitlePaint.setShadowLayer(0, 0, 0, 0);

        // 8. 绘制得分
        subtitlePaint.setTextSize(viewWidth * 0.06f);
        subtitlePaint.setColor(0xFFFFFFFF);
        canvas.drawText("得分: " + score, centerX, cardY + cardHeight * 0.48f, subtitlePaint);

        // 9. 绘制按钮
        String buttonText = isLastLevel ? "返回首页" : "下一关";
        // onTouchEvent recomputes this 0.75 button top for hit-testing, so both places must change
        // together.
        drawButton(canvas, centerX, cardY + cardHeight * 0.75f, buttonText, 0xFF00CC66);

        canvas.restore();
    }

    /**
     * Draws four glyphs at fixed pixel offsets of 40 and 80 either side of centerX, each with its
     * own size and a glow in its own colour; the offsets do not scale with the screen.
     */
    private void drawStars(Canvas canvas, float centerX, float y) {
        Paint starPaint = new Paint();
        starPaint.setAntiAlias(true);

        String[] stars = { "✦", "✧", "✦", "✧" };
        float[] offsets = { -80f, -40f, 40f, 80f };
        int[] colors = { 0xFFFFD700, 0xFFFFA500, 0xFFFFD700, 0xFFFFA500 };
        float[] sizes = { 30f, 20f, 25f, 22f };

        for (int i = 0; i < stars.length; i++) {
            starPaint.setColor(colors[i]);
            starPaint.setTextSize(sizes[i]);
            starPaint.setShadowLayer(8f, 0, 0, colors[i]);
            canvas.drawText(stars[i], centerX + offsets[i], y, starPaint);
        }
        starPaint.setShadowLayer(0, 0, 0, 0);
    }

    /**
     * y is the button's top edge; the box is centred on centerX and the label baseline sits at 65%
     * of buttonHeight.
     */
    private void drawButton(Canvas canvas, float centerX, float y, String text, int baseColor) {
        float btnX = centerX - buttonWidth / 2;

        // 按钮阴影
        RectF shadowRect = new RectF(btnX + 3, y + 3, btnX + buttonWidth + 3, y + buttonHeight + 3);
        canvas.drawRoundRect(shadowRect, 25, 25, shadowPaint);

        // 按钮渐变
        LinearGradient btnGradient = new LinearGradient(
            btnX, y, btnX, y + buttonHeight,
            new int[] { lighten(baseColor, 40), baseColor, darken(baseColor, 30) },
            new float[] { 0f, 0.3f, 1f },
            Shader.TileMode.CLAMP
        );
        buttonPaint.setShader(btnGradient);

        RectF btnRect = new RectF(btnX, y, btnX + buttonWidth, y + buttonHeight);
        canvas.drawRoundRect(btnRect, 25, 25, buttonPaint);

        // 按钮高光边框
        Paint highlightPaint = new Paint();
        highlightPaint.setColor(0x80FFFFFF);
        highlightPaint.setStyle(Paint.Style.STROKE);
        highlightPaint.setStrokeWidth(2f);
        highlightPaint.setAntiAlias(true);
        canvas.drawRoundRect(btnRect, 25, 25, highlightPaint);

        // 按钮文字
        buttonTextPaint.setTextSize(viewWidth * 0.045f);
        buttonTextPaint.setShadowLayer(5f, 0, 2f, 0x80000000);
        canvas.drawText(text, centerX, y + buttonHeight * 0.65f, buttonTextPaint);
        buttonTextPaint.setShadowLayer(0, 0, 0, 0);
    }

    /**
     * Adds amount to each RGB channel, clamping at 255, and keeps the original alpha.
     */
    private int lighten(int color, int amount) {
        int r = Math.min(255, Color.red(color) + amount);
        int g = Math.min(255, Color.green(color) + amount);
        int b = Math.min(255, Color.blue(color) + amount);
        return Color.argb(Color.alpha(color), r, g, b);
    }

    /**
     * Subtracts amount from each RGB channel, clamping at 0, and keeps the original alpha.
     */
    private int darken(int color, int amount) {
        int r = Math.max(0, Color.red(color) - amount);
        int g = Math.max(0, Color.green(color) - amount);
        int b = Math.max(0, Color.blue(color) - amount);
        return Color.argb(Color.alpha(color), r, g, b);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // viewWidth and viewHeight must be stored before fitCardHeight runs, because it reads
        // viewHeight.
        viewWidth = w;
        viewHeight = h;

        // 计算卡片尺寸
        cardWidth = w * 0.85f;

        // 计算卡片位置（居中）
        cardX = (w - cardWidth) / 2;
        // Width 1000 gives cardWidth 850, cardX 75 and, below, buttonWidth 595.
        fitCardHeight();

        buttonWidth = cardWidth * 0.7f;
    }

    /**
     * The height follows isLastLevel, so show() calls this again whenever it updates the flag; the
     * card stays centred.
     */
    private void fitCardHeight() {
        // For viewHeight 2000 this gives an 800-high card at y 600 on the last level, otherwise
        // 960 high at y 520.
        cardHeight = isLastLevel ? viewHeight * 0.40f : viewHeight * 0.48f;
        cardY = (viewHeight - cardHeight) / 2;
    }

    public void show(int currentLevel, int maxLevel, int score) {
        this.currentLevel = currentLevel;
        this.maxLevel = maxLevel;
        this.score = score;
        // currentLevel counts from 0, so with maxLevel 10 only currentLevel 9 or higher counts as
        // last; with maxLevel 0 any currentLevel from -1 up does.
        this.isLastLevel = currentLevel >= maxLevel - 1;
        // Runs before the view becomes visible so the first frame already has the height for the
        // new flag.
        fitCardHeight();
        this.setVisibility(View.VISIBLE);

        // Every call starts a fresh animator, so scale runs again from 0.
        startEntryAnimation();
    }

    public void hide() {
        this.setVisibility(View.GONE);
    }

    private void startEntryAnimation() {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(400);
        // Runs 0 to 1 over 400 ms; the overshoot interpolator with tension 1.2 goes past 1 near
        // the end, then settles exactly at 1.
        animator.setInterpolator(new OvershootInterpolator(1.2f));
        animator.addUpdateListener(animation -> {
            scale = (float) animation.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            float centerX = viewWidth / 2f;
            float centerY = viewHeight / 2f;

            // 反向计算缩放后的触摸坐标
            float s = (scale > 0) ? scale : 1f;
            // Inverts canvas.scale about the centre: with scale 0.5 and centre x 500, a tap at 600
            // maps back to 700 in card coordinates.
            float touchX = (event.getX() - centerX) / s + centerX;
            float touchY = (event.getY() - centerY) / s + centerY;

            // 判断触摸点是否在按钮区域
            float buttonY = cardY + cardHeight * 0.75f; // 逻辑对齐 draw 方法

            // Matches btnX in drawButton, so the hit box is the unscaled button rectangle, bounds
            // inclusive.
            float btnX = centerX - buttonWidth / 2;

            // 简单的矩形碰撞检测
            if (touchX >= btnX && touchX <= btnX + buttonWidth &&
                    touchY >= buttonY && touchY <= buttonY + buttonHeight) {
                if (listener != null) {
                    if (isLastLevel) {
                        listener.onReturnHome();
                    } else {
                        // Passes the index after the one just cleared.
                        listener.onNextLevel(currentLevel + 1);
                    }
                }
                // The view hides after the listener runs, whether or not a listener is set.
                hide();
                return true;
            }
            // Taps outside the button are still consumed so views underneath the overlay never
            // receive them.
            return true; // 消费事件，防止点击穿透
        }
        // Every other action is consumed as well, which keeps the whole gesture on this view.
        return true;
    }

    // 事件监听接口
    public interface OnDialogActionListener {
        void onNextLevel(int nextLevel);
        void onReturnHome();
    }

    /**
     * With a null listener a button tap just hides the view.
     */
    public void setOnDialogActionListener(OnDialogActionListener listener) {
        this.listener = listener;
    }

}

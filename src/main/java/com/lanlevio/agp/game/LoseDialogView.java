/*
 * Shows a failure card over a dimmed screen, with a restart and a home button, and reports the
 * choice to a DialogListener. show stores the message, makes the view visible and animates scale
 * from 0 to 1; each animation frame triggers onDraw, which scales the card about the view center.
 * onSizeChanged derives the card and button geometry that both onDraw and onTouchEvent use. The
 * touch handler maps each touch back through the current scale before hit-testing. Choosing a
 * button hides the view and then calls the listener.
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

/**
 * 失败弹窗
 * 包含警告图标、立体弹窗、缩放弹出动画
 */
public class LoseDialogView extends View {
	
	private Paint overlayPaint;
	private Paint cardFillPaint;
	private Paint cardBorderPaint;
	private Paint titleTextPaint;
	private Paint messageTextPaint;
	private Paint buttonPaint;
	private Paint buttonTextPaint;
	/**
	 * The blur mask makes the card and button shadows spread about 20 px beyond their rectangles.
	 */
	private Paint shadowPaint;
	
	private int viewWidth;
	private int viewHeight;
	
	/**
	 * Set in onSizeChanged: the card is 85% of the width and 42% of the height, centered; at
	 * 1080x1920 it is 918x806.4 with its top-left corner at 81, 556.8.
	 */
	private float cardWidth;
	private float cardHeight;
	private float cardLeft;
	private float cardTop;
	private float cornerRadius = 30f;
	
	/**
	 * Each button is 40% of the view width, while buttonHeight stays a fixed 90 px.
	 */
	private float buttonWidth;
	private float buttonHeight = 90f;
	
	private String message;
	private DialogListener listener;
	
	/**
	 * Zoom factor of the card, driven by the enter animation; it starts at 0, so only the overlay
	 * shows until show runs.
	 */
	private float scale = 0f;
	private boolean shown = false;
	
	public interface DialogListener {
		void onRestart();
		void onHome();
	}
	
	public LoseDialogView(Context context) {
		super(context);
		initPaints();
	}
	
	public LoseDialogView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaints();
	}
	
	public LoseDialogView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initPaints();
	}
	
	private void initPaints() {
		overlayPaint = new Paint();
		overlayPaint.setColor(0xDD000000);
		overlayPaint.setStyle(Paint.Style.FILL);
		
		cardFillPaint = new Paint();
		cardFillPaint.setStyle(Paint.Style.FILL);
		cardFillPaint.setAntiAlias(true);
		
		cardBorderPaint = new Paint();
		cardBorderPaint.setStyle(Paint.Style.STROKE);
		cardBorderPaint.setStrokeWidth(4);
		cardBorderPaint.setAntiAlias(true);
		
		titleTextPaint = new Paint();
		titleTextPaint.setColor(0xFFFFFFFF);
		titleTextPaint.setTextAlign(Paint.Align.CENTER);
		titleTextPaint.setAntiAlias(true);
		titleTextPaint.setFakeBoldText(true);
		
		messageTextPaint = new Paint();
		messageTextPaint.setColor(0xCCFFFFFF);
		messageTextPaint.setTextAlign(Paint.Align.CENTER);
		messageTextPaint.setAntiAlias(true);
		
		buttonPaint = new Paint();
		buttonPaint.setStyle(Paint.Style.FILL);
		buttonPaint.setAntiAlias(true);
		
		buttonTextPaint = new Paint();
		buttonTextPaint.setColor(0xFFFFFFFF);
		buttonTextPaint.setTextAlign(Paint.Align.CENTER);
		buttonTextPaint.setAntiAlias(true);
		buttonTextPaint.setFakeBoldText(true);
		
		shadowPaint = new Paint();
		shadowPaint.setColor(0x60000000);
		shadowPaint.setAntiAlias(true);
		shadowPaint.setMaskFilter(new BlurMaskFilter(20, BlurMaskFilter.Blur.NORMAL));
	}
	
	/**
	 * msg is drawn as a single line with drawText, so it is not wrapped to the card width.
	 */
	public void show(String msg) {
		this.message = msg;
		this.setVisibility(VISIBLE);
		startEnterAnimation();
	}
	
	public void hide() {
		// Only changes visibility; scale keeps its last value until the next show restarts the
		// animation from 0.
		this.setVisibility(GONE);
	}
	
	private void startEnterAnimation() {
		ValueAnimator anim = ValueAnimator.ofFloat(0f, 1f);
		anim.setDuration(400);
		// The overshoot interpolator lets scale run past 1 near the end of the 400 ms before it
		// settles at 1, which gives the pop-out effect.
		anim.setInterpolator(new OvershootInterpolator(1.2f));
		anim.addUpdateListener(animation -> {
			scale = (Float) animation.getAnimatedValue();
			invalidate();
		});
		anim.start();
	}
	
	@Override
	public void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		this.viewWidth = w;
		this.viewHeight = h;
		
		this.cardWidth = w * 0.85f;
		this.cardHeight = h * 0.42f;
		this.cardLeft = (w - cardWidth) / 2f;
		this.cardTop = (h - cardHeight) / 2f;
		
		this.buttonWidth = w * 0.40f;
	}
	
	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		// The overlay is drawn before canvas.scale, so it fills the whole view while only the card
		// zooms.
		canvas.drawRect(0, 0, viewWidth, viewHeight, overlayPaint);
		
		canvas.save();
		// The pivot is the view center, which is also the card center, so the card grows outward
		// from its middle; restore at the end undoes the scale.
		canvas.scale(scale, scale, viewWidth / 2f, viewHeight / 2f);
		
		float cx = viewWidth / 2f;
		
		canvas.drawRoundRect(new RectF(cardLeft + 8, cardTop + 8, cardLeft + cardWidth + 8, cardTop + cardHeight + 8),
				cornerRadius, cornerRadius, shadowPaint);
		
		// Rebuilt on each draw because it depends on cardTop and cardHeight.
		LinearGradient cardGradient = new LinearGradient(
			cardLeft, cardTop, cardLeft, cardTop + cardHeight,
			new int[]{ 0xFF4A1A1A, 0xFF8B2500, 0xFF4A1A1A },
			new float[]{ 0f, 0.3f, 1f },
			Shader.TileMode.CLAMP
		);
		cardFillPaint.setShader(cardGradient);
		RectF cardRect = new RectF(cardLeft, cardTop, cardLeft + cardWidth, cardTop + cardHeight);
		canvas.drawRoundRect(cardRect, cornerRadius, cornerRadius, cardFillPaint);
		
		cardBorderPaint.setColor(0xFFFF6B35);
		// A shadow layer in the stroke color makes the border glow; it is cleared right after so
		// later uses of the paint have no glow.
		cardBorderPaint.setShadowLayer(15, 0, 0, 0xFFFF6B35);
		canvas.drawRoundRect(cardRect, cornerRadius, cornerRadius, cardBorderPaint);
		cardBorderPaint.setShadowLayer(0, 0, 0, 0);
		
		float iconY = cardTop + cardHeight * 0.12f;
		drawWarningIcons(canvas, cx, iconY);
		
		titleTextPaint.setTextSize(viewWidth * 0.08f);
		titleTextPaint.setShadowLayer(10, 0, 0, 0xFFFF6B35);
		titleTextPaint.setColor(0xFFFF6B35);
		canvas.drawText("游戏失败", cx, cardTop + cardHeight * 0.28f, titleTextPaint);
		titleTextPaint.setShadowLayer(0, 0, 0, 0);
		
		messageTextPaint.setTextSize(viewWidth * 0.045f);
		messageTextPaint.setColor(0xFFFFAAAA);
		canvas.drawText(message, cx, cardTop + cardHeight * 0.42f, messageTextPaint);
		
		messageTextPaint.setTextSize(viewWidth * 0.038f);
		messageTextPaint.setColor(0xFFAAAAAA);
		canvas.drawText("不要气馁，再试一次!", cx, cardTop + cardHeight * 0.52f, messageTextPaint);
		
		// Buttons start at 68% of the card height; at 1080x1920 btnY is about 1105.2, the left
		// button spans x 98 to 530 and the right one 550 to 982, leaving a 20 px gap centered on
		// cx. onTouchEvent repeats these values and must match them.
		float btnY = cardTop + cardHeight * 0.68f;
		float spacing = 20f;
		
		float leftBtnX = cx - spacing/2 - buttonWidth;
		drawButton(canvas, leftBtnX, btnY, "重新开始", 0xFFFF6B35);
		
		float rightBtnX = cx + spacing/2;
		drawButton(canvas, rightBtnX, btnY, "返回首页", 0xFF666666);
		
		canvas.restore();
	}
	
	private void drawWarningIcons(Canvas canvas, float cx, float y) {
		Paint iconPaint = new Paint();
		iconPaint.setAntiAlias(true);
		iconPaint.setColor(0xFFFF6B35);
		iconPaint.setTextSize(50);
		iconPaint.setShadowLayer(10, 0, 0, 0xFFFF6B35);
		
		// iconPaint keeps the default left alignment, so cx - 40 and cx + 40 are the left edges of
		// the two glyphs, and its fixed 50 px size does not follow the view width.
		canvas.drawText("⚠", cx - 40, y, iconPaint);
		canvas.drawText("⚠", cx + 40, y, iconPaint);
		iconPaint.setShadowLayer(0, 0, 0, 0);
	}
	
	private void drawButton(Canvas canvas, float x, float y, String text, int color) {
		canvas.drawRoundRect(new RectF(x + 3, y + 3, x + buttonWidth + 3, y + buttonHeight + 3),
				25, 25, shadowPaint);
		
		// Lighter top, base color at 30% of the height, darker bottom.
		LinearGradient btnGradient = new LinearGradient(
			x, y, x, y + buttonHeight,
			new int[]{ lighten(color, 30), color, darken(color, 20) },
			new float[]{ 0f, 0.3f, 1f },
			Shader.TileMode.CLAMP
		);
		buttonPaint.setShader(btnGradient);
		
		RectF btnRect = new RectF(x, y, x + buttonWidth, y + buttonHeight);
		canvas.drawRoundRect(btnRect, 25, 25, buttonPaint);
		
		Paint borderPaint = new Paint();
		borderPaint.setColor(0x60FFFFFF);
		borderPaint.setStyle(Paint.Style.STROKE);
		borderPaint.setStrokeWidth(2);
		borderPaint.setAntiAlias(true);
		canvas.drawRoundRect(btnRect, 25, 25, borderPaint);
		
		buttonTextPaint.setTextSize(viewWidth * 0.04f);
		buttonTextPaint.setShadowLayer(5, 0, 2, 0x80000000);
		// The text baseline is at 65% of the 90 px height, i.e. 58.5 px below the button top.
		canvas.drawText(text, x + buttonWidth / 2, y + buttonHeight * 0.65f, buttonTextPaint);
		buttonTextPaint.setShadowLayer(0, 0, 0, 0);
	}
	
	/**
	 * Raises each RGB channel by amount, capping at 255 and keeping alpha; 0xFF666666 lightened by
	 * 30 becomes 0xFF848484.
	 */
	private int lighten(int color, int amount) {
		int r = Math.min(255, Color.red(color) + amount);
		int g = Math.min(255, Color.green(color) + amount);
		int b = Math.min(255, Color.blue(color) + amount);
		return Color.argb(Color.alpha(color), r, g, b);
	}
	
	/**
	 * Lowers each RGB channel by amount, flooring at 0; 0xFF666666 darkened by 20 gives
	 * 0xFF525252.
	 */
	private int darken(int color, int amount) {
		int r = Math.max(0, Color.red(color) - amount);
		int g = Math.max(0, Color.green(color) - amount);
		int b = Math.max(0, Color.blue(color) - amount);
		return Color.argb(Color.alpha(color), r, g, b);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			float cx = viewWidth / 2f;
			float cy = viewHeight / 2f;
			// A scale of 0 would divide by zero, so 1 is used until the animation has produced a
			// value.
			float actualScale = scale > 0 ? scale : 1f;
			
			// 将触点换算回缩放前的坐标
			float touchX = (event.getX() - cx) / actualScale + cx;
			// E.g. with scale 0.5 and cx 540, a touch at x 300 maps to (300 - 540) / 0.5 + 540 =
			// 60, the unscaled layout position under the finger.
			float touchY = (event.getY() - cy) / actualScale + cy;
			
			float btnY = cardTop + cardHeight * 0.68f;
			float spacing = 20f;
			
			float leftBtnX = cx - spacing/2 - buttonWidth;
			float rightBtnX = cx + spacing/2;
			
			// The hit test runs only on ACTION_DOWN, so a press on a button acts at once without
			// waiting for release.
			if (touchX >= leftBtnX && touchX <= leftBtnX + buttonWidth && touchY >= btnY && touchY <= btnY + buttonHeight) {
				// hide runs before the callback, so the listener sees the dialog already gone.
				hide();
				if (listener != null) listener.onRestart();
				return true;
			}
			if (touchX >= rightBtnX && touchX <= rightBtnX + buttonWidth && touchY >= btnY && touchY <= btnY + buttonHeight) {
				hide();
				if (listener != null) listener.onHome();
				return true;
			}
		}
		// Every touch is consumed, including those outside the buttons, so views beneath get no
		// touches while this view is visible.
		return true;
	}
	
	public void setOnDialogActionListener(DialogListener listener) {
		this.listener = listener;
	}
}

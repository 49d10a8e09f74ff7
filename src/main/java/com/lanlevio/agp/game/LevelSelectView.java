/*
 * Draws a full-screen level picker on a Canvas and turns a tap into a level index for a
 * LevelSelectListener. onSizeChanged stores the view size and rebuilds the background gradient.
 * onDraw then paints the background, glows, title, five stacked buttons and a blinking hint, each
 * placed as a fraction of that size. The button layout is computed twice, in drawLevelButtons and
 * in getLevelAt, so the two must change together. A level is chosen only when ACTION_DOWN and
 * ACTION_UP land on the same button.
 */
package com.lanlevio.agp.game;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;
import android.view.MotionEvent;
import android.view.View;

import app.game.ui.LevelText;

/**
 * 关卡选择界面
 * 包含渐变背景、光晕、立体关卡按钮
 */
public class LevelSelectView extends View {
	
	/**
	 * textPaint is shared by the title, button and hint text, so each drawing step sets its own
	 * size and color and clears any shadow layer it adds before the next step uses it.
	 */
	private Paint backgroundPaint;
	private Paint buttonPaint;
	private Paint textPaint;
	private Paint shadowPaint;
	private Paint accentPaint;
	
	/**
	 * Set to 1080x1920 in the constructor and replaced by onSizeChanged; every layout position is
	 * a fraction of these two values.
	 */
	private int screenWidth;
	private int screenHeight;
	/**
	 * Button index from the last ACTION_DOWN, or -1 when the press missed every button or the
	 * gesture has ended.
	 */
	private int pressedIndex = -1;
	private long pressTime = 0;
	
	private LevelSelectListener listener;
	
	public interface LevelSelectListener {
		void onLevelSelected(int level);
	}
	
	public LevelSelectView(Context context) {
		super(context);
		screenWidth = 1080;
		screenHeight = 1920;
		initPaints();
	}
	
	private void initPaints() {
		textPaint = new Paint();
		textPaint.setColor(0xFFFFFFFF);
		textPaint.setTextAlign(Paint.Align.CENTER);
		textPaint.setAntiAlias(true);
		
		backgroundPaint = new Paint();
		backgroundPaint.setStyle(Paint.Style.FILL);
		
		buttonPaint = new Paint();
		buttonPaint.setStyle(Paint.Style.FILL);
		buttonPaint.setAntiAlias(true);
		
		shadowPaint = new Paint();
		shadowPaint.setColor(0x40000000);
		shadowPaint.setAntiAlias(true);
		
		accentPaint = new Paint();
		accentPaint.setAntiAlias(true);
	}
	
	/**
	 * The gradient spans exactly screenHeight, so it must be rebuilt whenever the height changes;
	 * until onSizeChanged first runs, backgroundPaint has no shader.
	 */
	private void updateBackgroundShader() {
		LinearGradient gradient = new LinearGradient(
			0, 0, 0, screenHeight,
			new int[]{ 0xFF1A1A2E, 0xFF16213E, 0xFF0F3460, 0xFF1A1A2E },
			new float[]{ 0f, 0.3f, 0.7f, 1f },
			Shader.TileMode.CLAMP
		);
		backgroundPaint.setShader(gradient);
	}
	
	@Override
	public void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		screenWidth = w;
		screenHeight = h;
		updateBackgroundShader();
	}
	
	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		canvas.drawRect(0, 0, screenWidth, screenHeight, backgroundPaint);
		
		drawGlows(canvas);
		drawTitle(canvas);
		drawLevelButtons(canvas);
		drawHint(canvas);
	}
	
	private void drawGlows(Canvas canvas) {
		Paint glowPaint = new Paint();
		glowPaint.setAntiAlias(true);
		
		int[] glowColors = { 0x40FFFFFF, 0x30FFFF00, 0x2000FFAA };
		// Glow centers are fractions of the view size, but each radius is glowRadius times 3 px
		// whatever the size, e.g. 9, 6 and 12 px.
		float[] glowX = { screenWidth * 0.15f, screenWidth * 0.85f, screenWidth * 0.5f };
		float[] glowY = { screenHeight * 0.35f, screenHeight * 0.45f, screenHeight * 0.38f };
		float[] glowRadius = { 3f, 2f, 4f };
		
		for (int i = 0; i < 3; i++) {
			RadialGradient glow = new RadialGradient(
				glowX[i], glowY[i], glowRadius[i] * 3,
				new int[]{ glowColors[i], 0x00000000 },
				null,
				Shader.TileMode.CLAMP
			);
			glowPaint.setShader(glow);
			canvas.drawCircle(glowX[i], glowY[i], glowRadius[i] * 3, glowPaint);
		}
	}
	
	private void drawTitle(Canvas canvas) {
		float titleY = screenHeight * 0.1f;
		float centerX = screenWidth / 2f;
		
		textPaint.setTextSize(screenWidth * 0.09f);
		textPaint.setColor(0x80000000);
		// Fake bold is never switched off, so the button and hint text drawn later with textPaint
		// are bold too.
		textPaint.setFakeBoldText(true);
		// An offset copy in translucent black, drawn before the colored title, acts as a drop
		// shadow 3 px down and right.
		canvas.drawText("迷宫寻光者", centerX + 3, titleY + 3, textPaint);
		
		textPaint.setTextSize(screenWidth * 0.09f);
		textPaint.setColor(0xFF00FFAA);
		textPaint.setShadowLayer(15, 0, 0, 0xFF00FFAA);
		canvas.drawText("迷宫寻光者", centerX, titleY, textPaint);
		// Clearing the glow keeps it off the subtitle drawn next.
		textPaint.setShadowLayer(0, 0, 0, 0);
		
		textPaint.setTextSize(screenWidth * 0.04f);
		textPaint.setColor(0xFFFFD700);
		textPaint.setShadowLayer(5, 0, 0, 0x80FFD700);
		canvas.drawText("选择关卡开始冒险", centerX, screenHeight * 0.155f, textPaint);
		textPaint.setShadowLayer(0, 0, 0, 0);
		
		Paint lineP = new Paint();
		lineP.setColor(0x4000FFAA);
		lineP.setStrokeWidth(2);
		canvas.drawLine(screenWidth * 0.25f, screenHeight * 0.185f,
				screenWidth * 0.75f, screenHeight * 0.185f, lineP);
	}
	
	private void drawLevelButtons(Canvas canvas) {
		// At 1080x1920 each button is 864x192 px starting at x 108; the first top is at 422.4 and
		// each next one 215.04 px lower (192 plus a 23.04 gap).
		float buttonWidth = screenWidth * 0.8f;
		float buttonHeight = screenHeight * 0.1f;
		float gap = screenHeight * 0.012f;
		float startY = screenHeight * 0.22f;
		float startX = (screenWidth - buttonWidth) / 2f;
		
		// Index i pairs a color, a star string and LevelText.names[i] and descriptions[i]; the
		// loop reads indexes 0 to 4.
		int[] levelColors = { 0xFF4CAF50, 0xFF8BC34A, 0xFFFFC107, 0xFFFF9800, 0xFFF44336 };
		String[] stars = { "★", "★★", "★★★", "★★★★", "★★★★★" };
		
		for (int i = 0; i < 5; i++) {
			float y = startY + i * (buttonHeight + gap);
			
			// The shadow is the same rounded rect shifted 4 px down and right, drawn first so the
			// button covers all but its edge.
			canvas.drawRoundRect(new RectF(startX + 4, y + 4, startX + buttonWidth + 4, y + buttonHeight + 4),
					20, 20, shadowPaint);
			
			// A vertical gradient from a lighter top through the base color to a darker bottom
			// gives the raised look; for 0xFF4CAF50 the top is RGB 106,205,110 and the bottom
			// 56,155,60.
			LinearGradient btnGradient = new LinearGradient(
				startX, y, startX, y + buttonHeight,
				new int[]{ lighten(levelColors[i], 30), levelColors[i], darken(levelColors[i], 20) },
				new float[]{ 0f, 0.5f, 1f },
				Shader.TileMode.CLAMP
			);
			buttonPaint.setShader(btnGradient);
			
			RectF buttonRect = new RectF(startX, y, startX + buttonWidth, y + buttonHeight);
			canvas.drawRoundRect(buttonRect, 20, 20, buttonPaint);
			
			Paint borderPaint = new Paint();
			borderPaint.setColor(0x60FFFFFF);
			borderPaint.setStyle(Paint.Style.STROKE);
			borderPaint.setStrokeWidth(2);
			borderPaint.setAntiAlias(true);
			canvas.drawRoundRect(buttonRect, 20, 20, borderPaint);
			
			textPaint.setTextSize(screenWidth * 0.05f);
			textPaint.setColor(0xFFFFFFFF);
			textPaint.setShadowLayer(4, 2, 2, 0x80000000);
			// The three text lines sit at 35%, 58% and 82% of the button height, measured to the
			// text baseline, since textPaint only centers horizontally.
			canvas.drawText(LevelText.names[i], screenWidth / 2f, y + buttonHeight * 0.35f, textPaint);
			
			textPaint.setTextSize(screenWidth * 0.035f);
			textPaint.setColor(0xFFFFD700);
			textPaint.setShadowLayer(3, 1, 1, 0x80000000);
			canvas.drawText(stars[i], screenWidth / 2f, y + buttonHeight * 0.58f, textPaint);
			
			textPaint.setTextSize(screenWidth * 0.035f);
			textPaint.setColor(0xCCFFFFFF);
			textPaint.setShadowLayer(2, 1, 1, 0x60000000);
			canvas.drawText(LevelText.descriptions[i], screenWidth / 2f, y + buttonHeight * 0.82f, textPaint);
			
			// Reset so the next loop pass and drawHint start without a shadow.
			textPaint.setShadowLayer(0, 0, 0, 0);
		}
	}
	
	private void drawHint(Canvas canvas) {
		float hintY = screenHeight * 0.92f;
		
		// Brightness flips every 800 ms based on wall-clock time, so the hint blinks without any
		// stored state.
		boolean blink = (System.currentTimeMillis() / 800) % 2 == 0;
		int hintColor = blink ? 0xFF888888 : 0xFF555555;
		
		textPaint.setTextSize(screenWidth * 0.04f);
		textPaint.setColor(hintColor);
		textPaint.setShadowLayer(3, 0, 2, 0x40000000);
		canvas.drawText("点击关卡开始游戏", screenWidth / 2f, hintY, textPaint);
		textPaint.setShadowLayer(0, 0, 0, 0);
		// Schedules the next redraw at the next 800 ms boundary, e.g. after 500 ms when the clock
		// is 300 ms into a period; because onDraw calls this each time, the view keeps redrawing
		// itself.
		postInvalidateDelayed(800 - System.currentTimeMillis() % 800);
	}
	
	/**
	 * Adds amount to each RGB channel, capping at 255 and keeping alpha; the red 0xFF in
	 * 0xFFFFC107 stays 255.
	 */
	private int lighten(int color, int amount) {
		int r = Math.min(255, Color.red(color) + amount);
		int g = Math.min(255, Color.green(color) + amount);
		int b = Math.min(255, Color.blue(color) + amount);
		return Color.argb(Color.alpha(color), r, g, b);
	}
	
	/**
	 * Subtracts amount from each RGB channel, flooring at 0 and keeping alpha.
	 */
	private int darken(int color, int amount) {
		int r = Math.max(0, Color.red(color) - amount);
		int g = Math.max(0, Color.green(color) - amount);
		int b = Math.max(0, Color.blue(color) - amount);
		return Color.argb(Color.alpha(color), r, g, b);
	}
	
	// 返回触点所在关卡按钮的下标，未命中返回 -1
	private int getLevelAt(int x, int y) {
		// This must match the geometry in drawLevelButtons; bounds are inclusive, and a point in
		// the gap between buttons falls through to -1.
		float buttonWidth = screenWidth * 0.8f;
		float buttonHeight = screenHeight * 0.1f;
		float gap = screenHeight * 0.012f;
		float startY = screenHeight * 0.22f;
		float startX = (screenWidth - buttonWidth) / 2f;
		
		for (int i = 0; i < 5; i++) {
			float top = i * (buttonHeight + gap) + startY;
			if (x >= startX && x <= startX + buttonWidth && y >= top && y <= top + buttonHeight) {
				return i;
			}
		}
		return -1;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning true on ACTION_DOWN is what lets the view receive the ACTION_UP of the same
		// gesture.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			pressedIndex = getLevelAt((int) event.getX(), (int) event.getY());
			pressTime = System.currentTimeMillis();
			invalidate();
			return true;
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			int level = getLevelAt((int) event.getX(), (int) event.getY());
			// Fires only when the release lands on the same button as the press, so sliding off a
			// button, or onto another one, selects nothing.
			if (level == pressedIndex && pressedIndex >= 0 && listener != null) {
				listener.onLevelSelected(pressedIndex);
			}
			pressedIndex = -1;
			invalidate();
			return true;
		} else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
			// A cancelled gesture clears the press without notifying the listener.
			pressedIndex = -1;
			invalidate();
		}
		return true;
	}
	
	public void setLevelSelectListener(LevelSelectListener listener) {
		this.listener = listener;
	}
}

/*
 * Draws a four-way cross of rounded buttons around a centre square and turns touches into a
 * direction vector for a single listener. onSizeChanged computes every button rectangle from the
 * view height, and onTouchEvent sets each pressed flag by hit-testing the current touch point.
 * notifyDirection sums the flags into dx and dy and scales diagonals to unit length. onDraw paints
 * the frame and buttons from the same rectangles and flags, so touches and drawing match nothing
 * until the first layout has filled the rectangles.
 */
package com.lanlevio.agp.game;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Кастомный D-Pad для управления игроком
 */
public class DpadView extends View {

    /**
     * Only chooses the arrow shape in drawButton; the listener receives numbers, not these values.
     */
    public enum Direction {
        UP, DOWN, LEFT, RIGHT
    }

    // Интерфейс слушателя направления
    public interface DirectionListener {
        /**
         * Receives components in [-1, 1]: -1 means left or up and +1 means right or down. Both are
         * 0 when nothing is pressed, and each is ±1/√2 on a diagonal.
         */
        void onDirectionChanged(float directionX, float directionY);
    }

    /**
     * Holds a single listener; a later setDpadListener replaces it, and null stops notifications.
     */
    private DirectionListener listener;

    // Размеры кнопок (не используются)
    private static final float BUTTON_SIZE = 70f;
    private static final float ARROW_SIZE = 35f;
    private static final float ARROW_INSET = 10f;

    private Paint normalPaint;      // Обычное состояние - тёмный полупрозрачный
    private Paint pressedPaint;     // Нажатое состояние - зелёный
    private Paint arrowPaint;       // Цвет стрелок
    private Paint backgroundPaint;  // Фон d-pad
    private Paint outlinePaint;     // Обводка

    // Прямоугольники для кнопок
    private RectF upRect = new RectF();
    private RectF downRect = new RectF();
    private RectF leftRect = new RectF();
    private RectF rightRect = new RectF();
    private RectF frameRect = new RectF();

    // Состояния нажатия
    private boolean upPressed = false;
    private boolean downPressed = false;
    private boolean leftPressed = false;
    private boolean rightPressed = false;

    // Размеры для рисования
    private float buttonSize;
    private float gap;
    private float centerX;

    public DpadView(Context context) {
        super(context);
        initPaints();
    }

    public DpadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public DpadView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    /**
     * Every constructor calls this, so the paints exist before any measure, draw or touch.
     */
    private void initPaints() {
        setBackgroundColor(0x00000000);  // Прозрачный фон

        normalPaint = new Paint();
        normalPaint.setColor(0xCC222233);  // Полупрозрачный тёмный
        normalPaint.setStyle(Paint.Style.FILL);
        normalPaint.setAntiAlias(true);

        pressedPaint = new Paint();
        pressedPaint.setColor(0xFF00CC88);  // Зелёный когда нажата
        pressedPaint.setStyle(Paint.Style.FILL);
        pressedPaint.setAntiAlias(true);

        arrowPaint = new Paint();
        arrowPaint.setColor(0xFFFFFFFF);  // Белые стрелки
        arrowPaint.setStyle(Paint.Style.FILL);
        arrowPaint.setAntiAlias(true);

        backgroundPaint = new Paint();
        backgroundPaint.setColor(0x33FFFFFF);  // Фон D-pad
        backgroundPaint.setStyle(Paint.Style.FILL);
        backgroundPaint.setAntiAlias(true);

        outlinePaint = new Paint();
        outlinePaint.setColor(0xFF00CC88);  // Обводка
        outlinePaint.setStyle(Paint.Style.STROKE);
        outlinePaint.setStrokeWidth(3);
        outlinePaint.setAntiAlias(true);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);

        // Желаемая высота D-pad - 200dp
        int minHeight = (int) (200 * getContext().getResources().getDisplayMetrics().density);

        // Width takes whatever size the parent offers. Height asks for 200dp (400 px at density
        // 2.0), and resolveSize lets an EXACTLY spec or a smaller AT_MOST spec override it.
        int measuredWidth = resolveSize(widthSize, widthMeasureSpec);
        int measuredHeight = resolveSize(minHeight, heightMeasureSpec);

        setMeasuredDimension(measuredWidth, measuredHeight);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // Размер кнопки подходит для джойстика
        buttonSize = h * 0.28f;
        // Sizes depend only on height: buttonSize is 0.28h and the arm gap is 0.042h, so a wide
        // view just centres the cross horizontally.
        float padding = buttonSize * 0.5f;  // Полуширина рамки

        // Расстояние между элементами D-pad
        float cross = buttonSize * 0.15f;
        float halfButton = buttonSize / 2f;

        // Центр D-pad по горизонтали
        centerX = w / 2f;

        // Верхний край крестовины, выровненной по центру по вертикали
        float doubleCross = cross * 2f;
        // Three buttons plus two gaps take 0.924h, and the rest is split equally above and below.
        // For h = 400 this gives buttonSize 112, cross 16.8 and top 15.2, so the up button spans y
        // 15.2–127.2, the middle row 144–256 and the down button 272.8–384.8.
        float top = (h - (buttonSize * 3f + doubleCross)) / 2f;

        // Квадрат в центре
        float frameY = top + buttonSize + cross;
        // Because padding is half a button, the centre square is exactly one button wide and sits
        // in the middle row between the left and right buttons.
        frameRect.set(centerX - padding, frameY, centerX + padding, buttonSize + frameY);

        // Кнопка "вверх"
        upRect.set(centerX - halfButton, top, centerX + halfButton, buttonSize + top);

        // Кнопка "вниз"
        downRect.set(centerX - halfButton, buttonSize * 2f + top + doubleCross,
                centerX + halfButton, buttonSize * 3f + top + doubleCross);

        // Кнопка "влево"
        leftRect.set(centerX - buttonSize - halfButton - cross, top + buttonSize + cross,
                centerX - halfButton - cross, buttonSize * 2f + top + cross);

        // Кнопка "вправо"
        rightRect.set(centerX + halfButton + cross, top + buttonSize + cross,
                centerX + buttonSize + halfButton + cross, top + buttonSize * 2f + cross);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // getAction() is not masked, so a second finger's pointer down or up actions match neither
        // branch. In that case the flags keep their values, but the redraw and notification below
        // still run.
        int action = event.getAction();

        // Each down or move recomputes all four flags from this one point. Sliding between buttons
        // therefore switches direction, and a point in a gap or on the centre square clears every
        // flag.
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
            // Проверяем какая кнопка была нажата
            leftPressed = leftRect.contains(event.getX(), event.getY());
            rightPressed = rightRect.contains(event.getX(), event.getY());
            upPressed = upRect.contains(event.getX(), event.getY());
            downPressed = downRect.contains(event.getX(), event.getY());

        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            upPressed = false;
            downPressed = false;
            leftPressed = false;
            rightPressed = false;
        }

        // The listener is told on every event handled here, even when no flag changed.
        invalidate();
        notifyDirection();

        // Consuming every event keeps the rest of the gesture coming to this view, including the
        // final UP or CANCEL that clears the flags.
        return true;
    }

    private void notifyDirection() {
        float dx = 0, dy = 0;
        // Opposite flags cancel, so left and right pressed together give dx = 0.
        if (leftPressed) dx -= 1;
        if (rightPressed) dx += 1;
        if (upPressed) dy -= 1;
        if (downPressed) dy += 1;

        // Нормализуем для диагонального движения
        if (dx != 0 && dy != 0) {
            // Dividing by √2 keeps the vector at length 1: left plus up gives (-0.707, -0.707)
            // instead of (-1, -1).
            float normalize = (float) Math.sqrt(2);
            dx /= normalize;
            dy /= normalize;
        }

        if (listener != null) {
            listener.onDirectionChanged(dx, dy);
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Рисуем фон D-pad (квадрат в центре)
        float cornerRadius = 20f;
        // The frame's fill and outline are drawn first, so the buttons drawn after them sit on
        // top.
        canvas.drawRoundRect(frameRect, cornerRadius, cornerRadius, backgroundPaint);
        canvas.drawRoundRect(frameRect, cornerRadius, cornerRadius, outlinePaint);

        // Рисуем кнопки
        drawButton(canvas, upRect, upPressed, Direction.UP);
        drawButton(canvas, downRect, downPressed, Direction.DOWN);
        drawButton(canvas, leftRect, leftPressed, Direction.LEFT);
        drawButton(canvas, rightRect, rightPressed, Direction.RIGHT);
    }

    private void drawButton(Canvas canvas, RectF rect, boolean pressed, Direction direction) {
        // Выбираем цвет фона
        Paint bgPaint = pressed ? pressedPaint : normalPaint;
        // A fresh copy on each call, so darkening a pressed button's arrow never changes the
        // shared arrowPaint.
        Paint currentArrowPaint = new Paint(arrowPaint);

        // Меняем цвет стрелки при нажатии
        if (pressed) {
            currentArrowPaint.setColor(0xFF1A1A25);  // Тёмная стрелка
        }

        // Рисуем скруглённую кнопку
        canvas.drawRoundRect(rect, 15, 15, bgPaint);
        canvas.drawRoundRect(rect, 15, 15, outlinePaint);

        // Рисуем треугольную стрелку
        float cx = rect.centerX();
        float cy = rect.centerY();
        // The arrow half-size is 0.35 of a button, or 39.2 for a 112 button. Each triangle puts
        // its tip size away from the button centre and its base 0.6·size away on the opposite
        // side, 2·size wide.
        float size = buttonSize * 0.35f;

        Path path = new Path();

        switch (direction) {
            case UP:
                path.moveTo(cx, cy - size);
                path.lineTo(cx - size, cy + size * 0.6f);
                path.lineTo(cx + size, cy + size * 0.6f);
                break;
            case DOWN:
                path.moveTo(cx, cy + size);
                path.lineTo(cx - size, cy - size * 0.6f);
                path.lineTo(cx + size, cy - size * 0.6f);
                break;
            case LEFT:
                path.moveTo(cx - size, cy);
                path.lineTo(cx + size * 0.6f, cy - size);
                path.lineTo(cx + size * 0.6f, cy + size);
                break;
            case RIGHT:
                path.moveTo(cx + size, cy);
                path.lineTo(cx - size * 0.6f, cy - size);
                path.lineTo(cx - size * 0.6f, cy + size);
                break;
        }

        path.close();
        canvas.drawPath(path, currentArrowPaint);
    }

    public void setDpadListener(DirectionListener listener) {
        this.listener = listener;
    }

    /**
     * Сбросить все нажатия
     */
    public void reset() {
        // Clears the flags outside any touch gesture and still notifies, so the listener receives
        // (0, 0) straight away.
        upPressed = false;
        downPressed = false;
        leftPressed = false;
        rightPressed = false;
        invalidate();
        notifyDirection();
    }
}

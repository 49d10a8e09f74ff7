/*
 * Holds one pickup at a fixed centre with a type, a collected flag and animation state that
 * update() advances and draw() renders. Each update adds the elapsed time, turns the item 1.5
 * degrees and recomputes a sine pulse. draw() reads that state to size a radial glow and a
 * type-specific shape, and draws nothing once the item is flagged as collected. Collision code
 * reads the centre and a fixed radius that ignores the pulse.
 */
package com.lanlevio.agp.game;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RadialGradient;
import android.graphics.Shader;

/**
 * Представляет предмет, который игрок может собирать
 */
public class Collectible {

    public static enum Type {
        LIGHT_FRAGMENT,
        HOURGLASS,
        SPEED_POTION
    }

    private float x;              // Центр X
    private float y;              // Центр Y
    private Type type;            // Тип предмета
    private boolean collected;     // Собран ли предмет
    /**
     * In degrees, as Canvas.rotate expects, and advanced by a fixed step per update rather than by
     * elapsed time.
     */
    private float rotation;        // Угол вращения для анимации
    private float pulseScale;      // Масштаб пульсации
    private long elapsedTime;      // Время с момента создания

    public Collectible(float x, float y, Type type) {
        this.x = x;
        this.y = y;
        this.type = type;
        this.collected = false;
        this.rotation = 0;
        this.pulseScale = 1.0f;
        this.elapsedTime = 0;
    }

    public float getCenterX() {
        return x;
    }

    public float getCenterY() {
        return y;
    }

    public Type getType() {
        return type;
    }

    public boolean isCollected() {
        return collected;
    }

    public void setCollected(boolean collected) {
        this.collected = collected;
    }

    /**
     * Обновить анимацию предмета
     */
    public void update(long deltaTime) {
        elapsedTime += deltaTime;
        // The turn is per call and not scaled by deltaTime, so the spin speed follows how often
        // update() is called.
        rotation += 1.5f;  // Вращение на каждом обновлении
        // The pulse stays within 0.85 to 1.15 and repeats every 2π/0.004 ≈ 1571 units of
        // elapsedTime; at elapsedTime 393 the sine argument is about 1.57, which gives the peak of
        // 1.15.
        pulseScale = 1.0f + 0.15f * (float) Math.sin(elapsedTime * 0.004f);  // Пульсация
    }

    /**
     * Нарисовать предмет
     */
    public void draw(Canvas canvas) {
        // Only drawing stops here; update() keeps animating a collected item.
        if (collected) return;  // Не рисуем собранные предметы

        Paint paint = new Paint();
        paint.setAntiAlias(true);

        // Цвет зависит от типа
        int color = getColor();

        // Рисуем фоновое свечение
        paint.setShader(new RadialGradient(
            x, y,
            12.0f * 3 * pulseScale,
            new int[]{(0x80FFFFFF & color), (0x40FFFFFF & color), 0x00000000},
            new float[]{0, 0.6f, 1},
            Shader.TileMode.CLAMP
        ));
        // The glow radius is three base radii scaled by the pulse: 36 at rest and 30.6 to 41.4
        // over a pulse. The gradient stops keep the type's RGB but replace its opaque alpha with
        // 0x80 and then 0x40, before fading to fully transparent at the edge.
        canvas.drawCircle(x, y, 12.0f * 3 * pulseScale, paint);

        // Рисуем предмет
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL);
        // The shape's half-extent is 14.4 at rest, for example 16.56 at the pulse peak of 1.15.
        float size = 12.0f * 1.2f * pulseScale;

        // Each helper sets its own colour and style on the shared paint, so the order of calls
        // inside a helper decides what each primitive is drawn with.
        switch (type) {
            case LIGHT_FRAGMENT:
                drawLightFragment(canvas, paint, size);
                break;
            case HOURGLASS:
                drawHourglass(canvas, paint, size);
                break;
            case SPEED_POTION:
                drawSpeedPotion(canvas, paint, size);
                break;
        }
    }

    private void drawLightFragment(Canvas canvas, Paint paint, float size) {
        // Ромб с вращением
        canvas.save();
        // Rotates about the item's centre; save and restore keep the rotation from affecting later
        // drawing on the same canvas.
        canvas.rotate(rotation, x, y);

        // Внешний ромб (белый)
        paint.setColor(0xFFFFFFFF);
        // Double-brace initialisation builds each path in an anonymous Path subclass. The
        // diamond's tips lie size away from the centre on both axes, and the inner diamond is
        // scaled to 0.7 of that.
        Path path = new Path() {{
            moveTo(x, y - size);
            lineTo(x + size, y);
            lineTo(x, y + size);
            lineTo(x - size, y);
            close();
        }};
        canvas.drawPath(path, paint);

        // Внутренний ромб (жёлтый)
        paint.setColor(0xFFFFD700);
        path = new Path() {{
            moveTo(x, y - size * 0.7f);
            lineTo(x + size * 0.7f, y);
            lineTo(x, y + size * 0.7f);
            lineTo(x - size * 0.7f, y);
            close();
        }};
        canvas.drawPath(path, paint);

        canvas.restore();
    }

    private void drawHourglass(Canvas canvas, Paint paint, float size) {
        paint.setColor(0xFF4488FF);  // Синий оттенок
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(3);

        // Рисуем контур песочных часов
        canvas.drawLine(x - size, y - size * 0.8f, x + size, y - size * 0.8f, paint);
        // Two triangles meet tip to tip at the centre, with their bases 0.8·size above and below
        // it; a filled dot of radius 4 is then drawn on the join.
        canvas.drawLine(x - size, y - size * 0.8f, x, y, paint);
        canvas.drawLine(x + size, y - size * 0.8f, x, y, paint);

        canvas.drawLine(x - size, y + size * 0.8f, x + size, y + size * 0.8f, paint);
        canvas.drawLine(x - size, y + size * 0.8f, x, y, paint);
        canvas.drawLine(x + size, y + size * 0.8f, x, y, paint);

        paint.setStyle(Paint.Style.FILL);
        canvas.drawCircle(x, y, 4, paint);
    }

    private void drawSpeedPotion(Canvas canvas, Paint paint, float size) {
        paint.setColor(0xFFFF4488);  // Красный оттенок
        paint.setStyle(Paint.Style.FILL);

        // Круглая часть
        canvas.drawCircle(x, y + size * 0.3f, size * 0.9f, paint);

        // Горлышко
        paint.setStrokeWidth(3);
        paint.setStyle(Paint.Style.STROKE);
        // The body circle's top is at y + 0.3·size − 0.9·size = y − 0.6·size, so both neck sides
        // start there at x ± 0.35·size and run to y − 0.5·size, where a crossbar joins them.
        canvas.drawLine(x - size * 0.35f, y + size * 0.3f - size * 0.9f, x - size * 0.35f, y - size * 0.5f, paint);
        canvas.drawLine(x + size * 0.35f, y + size * 0.3f - size * 0.9f, x + size * 0.35f, y - size * 0.5f, paint);
        canvas.drawLine(x - size * 0.35f, y - size * 0.5f, x + size * 0.35f, y - size * 0.5f, paint);

        // Молния внутри
        paint.setColor(0xFFFFFFFF);
        paint.setStyle(Paint.Style.FILL);
        canvas.save();
        // The bolt turns at 0.3 of the item's rotation and pivots on the item's centre, not on the
        // body circle's centre.
        canvas.rotate(rotation * 0.3f, x, y);
        Path lightning = new Path() {{
            moveTo(x + 2, y - size * 0.5f);
            lineTo(x - size * 0.3f, y + size * 0.1f);
            lineTo(x + size * 0.1f, y + size * 0.1f);
            lineTo(x - 2, y + size * 0.5f);
            lineTo(x + size * 0.3f, y - size * 0.1f);
            lineTo(x - size * 0.1f, y - size * 0.1f);
            close();
        }};
        canvas.drawPath(lightning, paint);
        canvas.restore();
    }

    /**
     * Supplies the glow colour and the paint colour set before each helper; the default branch
     * covers no current enum value.
     */
    private int getColor() {
        switch (type) {
            case LIGHT_FRAGMENT:
                return 0xFFFFD700;  // Золото
            case HOURGLASS:
                return 0xFF4488FF;  // Синий
            case SPEED_POTION:
                return 0xFFFF4488;  // Красный
            default:
                return 0xFFFFFFFF;
        }
    }

    /**
     * Получить радиус для проверки столкновения
     */
    public float getRadius() {
        // A constant 12 that ignores pulseScale, so the hit area stays the same size while the
        // drawn item grows and shrinks.
        return 12.0f;
    }
}

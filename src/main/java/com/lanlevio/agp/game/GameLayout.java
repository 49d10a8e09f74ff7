package com.lanlevio.agp.game;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Главный layout, объединяющий GameView и DpadView
 */
public class GameLayout extends FrameLayout implements DpadView.DirectionListener {

    private GameView gameView;
    private DpadView dpadView;

    // Текущее направление от D-pad
    private float directionX = 0;
    private float directionY = 0;

    // Слушатель событий касания
    private View.OnTouchListener touchListener;

    public GameLayout(Context context) {
        super(context);
        setupView();
    }

    public GameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupView();
    }

    private void setupView() {
        setWillNotDraw(false);
    }

    /**
     * Children are created once. This guard lets both the posted call and onSizeChanged arrive
     * without duplicates.
     */
    private void createChildViews() {
        // Проверяем, не созданы ли уже
        if (gameView != null) {
            return;
        }

        // Ширина не используется
        if (getWidth() > 0) {
            getWidth();
        }

        // Если высота ещё неизвестна, используем стандартную
        int h = getHeight() > 0 ? getHeight() : 1920;

        // Создаем игровое поле на весь экран
        gameView = new GameView(getContext());
        LayoutParams gameParams = new LayoutParams(
            LayoutParams.MATCH_PARENT,
            LayoutParams.MATCH_PARENT
        );
        gameView.setLayoutParams(gameParams);
        // Index 0 puts gameView beneath dpadView, so dpadView receives touches over its area
        // first.
        addView(gameView, 0);

        // Создаем D-pad снизу
        dpadView = new DpadView(getContext());
        LayoutParams dpadParams = new LayoutParams(
            LayoutParams.MATCH_PARENT,
            (int)(h * 0.20f),  // 20% высоты
            android.view.Gravity.BOTTOM | android.view.Gravity.CENTER_HORIZONTAL
        );
        dpadView.setLayoutParams(dpadParams);
        dpadView.setDpadListener(this);
        addView(dpadView);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Ждем пока view будет измерен
        if (getWidth() > 0 && getHeight() > 0) {
            createChildViews();
        } else {
            // Ждем следующего layout'а
            post(this::createChildViews);
        }
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // Создаем дочерние view если еще не созданы
        if (gameView == null) {
            // Posted, not called: views added during a layout pass would stay 0x0.
            post(this::createChildViews);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Не перехватываем события - их получают дочерние view
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Пропускаем события касания ТОЛЬКО DpadView
        if (dpadView != null) {
            // This is reached only for touches no child consumed. The result from dpadView is
            // ignored and the layout always claims the gesture.
            dpadView.onTouchEvent(event);
        }
        return true;
    }

    /**
     * Колбэк от D-pad при изменении направления
     */
    @Override
    public void onDirectionChanged(float directionX, float directionY) {
        this.directionX = directionX;
        this.directionY = directionY;

        // Передаём направление в GameView
        if (gameView != null) {
            // Before the children exist, the direction is stored but not forwarded.
            gameView.setExternalDirection(directionX, directionY);
        }
    }

    /**
     * Сброс игры
     */
    public void reset() {
        if (gameView != null) {
            gameView.pauseGame();
        }

        directionX = 0;
        directionY = 0;
        if (dpadView != null) {
            // dpadView.reset calls back onDirectionChanged(0, 0), which also forwards zero to
            // gameView.
            dpadView.reset();
        }
    }

    /**
     * Пауза/Возобновление
     */
    public void onPause() {
        if (gameView != null) {
            gameView.pauseGame();
        }
    }

    public void onResume() {
        if (gameView != null) {
            gameView.startGame();
        }
    }

    /**
     * Получить DpadView для доступа
     */
    public DpadView getDpadView() {
        return dpadView;
    }

    /**
     * Получить GameView для доступа
     */
    public GameView getGameView() {
        return gameView;
    }

    /**
     * Остановка игры
     */
    public void onStop() {
        if (gameView != null) {
            gameView.stopGame();
        }
    }
}

package com.lanlevio.agp;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.lanlevio.agp.game.DpadView;
import com.lanlevio.agp.game.GameView;
import com.lanlevio.agp.game.LoseDialogView;
import com.lanlevio.agp.game.WinDialogView;
import com.lanlevio.app.R;

import lib.common.core.data.ProgressManager;
import lib.common.core.util.WindowHelper;
import lib.display.bar.ImmersiveHelper;

/**
 * Hosts one game level. GameView reports results through GameCallback, and the win and lose
 * overlays sit above the layout.
 */
public class GameActivity extends AppCompatActivity implements GameView.GameCallback {

    public static final String EXTRA_LEVEL = "extra_level";

    private GameView gameView;
    private DpadView dpadView;
    private ProgressManager progressManager;   // 进度管理器

    private int level; // 关卡
    private WinDialogView winDialog;  // 通关弹窗
    private LoseDialogView loseDialog;  // 失败弹窗
    private final Runnable delayedStart = this::resumeGame;

    /**
     * The static helpers let the anonymous dialog listeners change the level and reach gameView;
     * setLevel returns the level it was given.
     */
    public static int setLevel(GameActivity activity, int level) {
        activity.level = level;
        return level;
    }

    public static GameView getGameView(GameActivity activity) {
        return activity.gameView;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);



        WindowHelper.apply(this);

        ImmersiveHelper.setup(this);

        setContentView(R.layout.activity_game_layout);

        // 初始化进度管理器
        progressManager = new ProgressManager(this);


        // Defaults to 0 when absent. The key must match MainActivity.EXTRA_LEVEL.
        level = getIntent().getIntExtra(EXTRA_LEVEL,0);
        // 初始化游戏
        gameView = findViewById(R.id.gameView);
        gameView.setDifficulty(level);
        // Pairs with the d-pad listener below, which passes its direction to setExternalDirection.
        gameView.enableExternalControl();
        gameView.setCallback(this);

        // 初始化方向键
        dpadView = findViewById(R.id.dpadView);
        dpadView.setDpadListener(this::onDpadDirection);


        // 通关弹窗
        winDialog = new WinDialogView(this);
        winDialog.setVisibility(View.GONE);

        winDialog.setOnDialogActionListener(new WinDialogView.OnDialogActionListener() {
            @Override
            public void onReturnHome() {
                finish();

            }
            @Override
            public void onNextLevel(int level) {

                // The level field is updated before restarting because onScoreUpdate shows it in
                // the next win dialog.
                setLevel(GameActivity.this, level);
                getGameView(GameActivity.this).setDifficulty(level);

                getGameView(GameActivity.this).startGame();
            }
        });

        // 失败弹窗
        loseDialog = new LoseDialogView(this);
        loseDialog.setVisibility(View.GONE);
        loseDialog.setOnDialogActionListener(new LoseDialogView.DialogListener() {
            @Override
            public void onHome() {
                finish();
            }

            @Override
            public void onRestart() {
                getGameView(GameActivity.this).startGame();
            }
        });

        // The overlays go into the first child of the content frame, so the layout root must be a
        // FrameLayout or the cast fails. The lose dialog is added last and draws above the win
        // dialog.
        FrameLayout content = findViewById(android.R.id.content);
        FrameLayout root = (FrameLayout) content.getChildAt(0);

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT
        );
        root.addView(winDialog, params);
        root.addView(loseDialog, params);

        // 检查传感器可用性
        if (!gameView.isSensorSupported()) {
            Toast.makeText(this, "使用方向键控制", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onLevelComplete(int score) {
        // Game callbacks are moved onto the UI thread before any dialog is touched.
        runOnUiThread(() -> onScoreUpdate(score));
    }

    @Override
    public void onGameEnd(int reason) {
        runOnUiThread(()->{showEndMessage(reason);});
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (gameView != null) {
            gameView.stopGame();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if(gameView != null){
            gameView.removeCallbacks(delayedStart);
            gameView.pauseGame();
        }
        // 重置方向键
        if (dpadView != null) {
            // Clears d-pad state so a direction held at pause time does not carry over.
            dpadView.reset();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // 延迟重新启动游戏
        if (gameView != null) {
            // onResume also runs after onCreate, so the first startGame comes from here, 100 ms
            // after resume.
            gameView.postDelayed(delayedStart, 100);
        }

    }
    private void onDpadDirection(float x, float y) {
        if (gameView != null) {
            gameView.setExternalDirection(x, y);
        }
    }

    private void showEndMessage(int code) {
        // 显示提示信息
        String msg = (code == 0) ? "时间耗尽!" : "被暗影守卫抓住了!";
        loseDialog.show(msg);
    }

    @Override
    public void onFragmentCollected() {
        // 片段收集
    }

    @Override
    public void onHourglassCollected() {
        // 延时器收集
    }

    @Override
    public void onSpeedPotionCollected() {
        // 加速药水收集
    }


    /**
     * The score is saved to progress before the win dialog shows it.
     */
    private void onScoreUpdate(int score) {

                        // 更新进度
        progressManager.updateProgress(score);
        winDialog.show(level,5,score);
    }

    private void resumeGame() {
        gameView.startGame();
    }

}

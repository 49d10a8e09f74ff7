package com.lanlevio.agp;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.lanlevio.agp.game.LevelSelectView;
import com.lanlevio.app.R;

import lib.common.core.util.DialogHelper;
import lib.common.core.util.WindowHelper;
import lib.display.bar.ImmersiveHelper;

public class MainActivity extends AppCompatActivity {

    /**
     * Must equal GameActivity.EXTRA_LEVEL, because GameActivity reads the extra through its own
     * constant.
     */
    public static final String EXTRA_LEVEL = "extra_level";
    private LevelSelectView levelSelectView;  // 关卡选择视图
    private ImageView tipImage;
    private FrameLayout container;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        ImmersiveHelper.setup(this);

        WindowHelper.apply(this);

        setContentView(R.layout.activity_main);

        initViews();
    }

    private void initViews() {
        // 初始化UI组件
        tipImage = findViewById(R.id.ivAgeTip);
        container = findViewById(R.id.flContainer);

        // 创建并显示关卡选择
        levelSelectView = new LevelSelectView(this);
        levelSelectView.setLevelSelectListener(this::startGame);
        // Clearing first keeps exactly one selector in the container if initViews runs again.
        container.removeAllViews();
        container.addView(levelSelectView);

        tipImage.setOnClickListener(this::onTipClicked);

    }

    /**
     * Each chosen level opens a new GameActivity. This screen stays underneath, so leaving the
     * game returns here.
     */
    private void startGame(int level) {
        Intent intent = new Intent(this, GameActivity.class);
        intent.putExtra(EXTRA_LEVEL, level);
        startActivity(intent);
    }

    private void onTipClicked(View v) {
        DialogHelper.showTipDialog(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Window settings are applied again on every return to the foreground.
        WindowHelper.apply(this);
    }

}

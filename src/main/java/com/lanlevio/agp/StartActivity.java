package com.lanlevio.agp;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.lanlevio.agp.event.AdLoadEvent;
import com.lanlevio.app.R;

import lib.common.core.listener.PrivacyListener;
import lib.common.core.ad.AdInitializer;
import lib.common.core.ad.AdManager;
import lib.common.core.util.DialogHelper;
import lib.common.core.util.WindowHelper;
import lib.display.bar.ImmersiveHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Launch screen. The first run shows the privacy dialog; later runs go to an ad or to
 * MainActivity. It registers with EventBus to hear ad events.
 */
public class StartActivity extends AppCompatActivity {

    private boolean firstStart;
    private AlertDialog privacyDialog;
    private SharedPreferences prefs;      // 首次启动标记SharedPreferences
    private FrameLayout splashContainer; // App启动图


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);

        ImmersiveHelper.setup(this);

        WindowHelper.apply(this);

        // The guard is needed because EventBus throws if the same subscriber registers twice.
        if(!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
        // 初始化启动图
        splashContainer = findViewById(R.id.splashContainer);
        // 检查是否第一次启动
        prefs = getSharedPreferences("NB_FIRST_START", MODE_PRIVATE);
        // A missing key counts as a first start.
        firstStart = prefs.getBoolean("FIRST_START", true);

        if (!firstStart) {
            // 非第一次启动，直接进入主页面
            checkAdAndNavigate();

        } else{
            // 第一次启动显示隐私政策对话框
            privacyDialog = DialogHelper.showPrivacyDialog(this, new PrivacyListener() {
                @Override
                public void onExit() {
                    finish();

                }

                @Override
                public void onAgree() {
                    // 标记不再是第一次启动
                    prefs.edit().putBoolean("FIRST_START", false).apply();
                    // firstStart is still true here, so this launch skips the ad and goes straight
                    // to MainActivity.
                    proceed(StartActivity.this);
                }

                @Override
                public void onProtocolClick() {
                    Intent intent = new Intent(StartActivity.this, ProtocolActivity.class);
                    startActivity(intent);
                }

                @Override
                public void privacyClick() {
                    Intent intent = new Intent(StartActivity.this, PrivacyActivity.class);
                    startActivity(intent);
                }
            });
        }
    }
    private void checkAdAndNavigate(){
        // 1. 初始化广告
        AdInitializer.getInstance().init(getApplicationContext());

        // 2. 判断是否需要启动广告
        if (AdManager.getInstance().getAdMode() == 1) {
            if (!firstStart) {
                // 非首次启动时显示广告
                AdManager.getInstance().showAd(this);
            } else {
                goToMain();
            }
        } else {
            // 模式 != 1，跳过广告
            goToMain();
        }
    }

    private void goToMain() {
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        // finish() removes this screen from the back stack, so Back from MainActivity does not
        // return here.
        finish();
    }
    public static void proceed(StartActivity activity) {
        activity.checkAdAndNavigate();
    }


    public FrameLayout getSplashContainer() {
        return splashContainer;
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAdLoadEvent(AdLoadEvent event) {
        // Only type value 2 navigates; other event types are ignored here.
        switch (event.getAdTypeValue()){
            case 2:
               goToMain();
                break;
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate.
        EventBus.getDefault().unregister(this);
    }
}

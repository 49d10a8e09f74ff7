/*
 * Shows the privacy policy screen: after the base setup it lays the content under a transparent
 * status bar, keeps the screen on, then sets the policy layout.
 */
package com.lanlevio.agp;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.lanlevio.app.R;

import lib.common.core.util.WindowHelper;
import lib.display.bar.ImmersiveHelper;

/**
 * Shows the privacy policy.
 */
public class PrivacyActivity extends AppCompatActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ImmersiveHelper.setup(this);

        WindowHelper.apply(this);

        setContentView(R.layout.activity_privacy);
    }
}

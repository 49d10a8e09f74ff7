package com.lanlevio.agp;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.lanlevio.app.R;

import lib.common.core.util.WindowHelper;
import lib.display.bar.ImmersiveHelper;

/**
 * Links to the privacy and user agreement pages.
 */
public class SettingsActivity extends AppCompatActivity {
    private RelativeLayout rlPrivate;
    private RelativeLayout rlUser;
    private RelativeLayout rlVersion;
    private TextView tvVersion;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ImmersiveHelper.setup(this);

        WindowHelper.apply(this);

        setContentView(R.layout.activity_settings);

        rlPrivate = findViewById(R.id.rlPrivate);
        rlUser = findViewById(R.id.rlUser);
        rlVersion = findViewById(R.id.rlVersion);
        tvVersion = findViewById(R.id.tvVersion);
        // The version label is a fixed string, not read from the package.
        tvVersion.setText("v1.0");
        rlPrivate.setOnClickListener(this::openPrivacy);
        rlUser.setOnClickListener(this::openProtocol);
    }

    private void openPrivacy(View view) {
        Intent intent = new Intent(this, PrivacyActivity.class);
        startActivity(intent);
    }

    private void openProtocol(View view) {
        Intent intent = new Intent(this, ProtocolActivity.class);
        startActivity(intent);
    }
}

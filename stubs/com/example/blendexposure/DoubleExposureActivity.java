// Stands in for com.example.blendexposure.DoubleExposureActivity of the maker's double exposure
// module (not available). Its two buttons ask the home page (local broadcasts
// "src_select_from_gallery" / "dst_select_from_gallery") to open the picker for one side; the picker
// comes back here with that side's path, which is shown. "Blend" shows both on ExposureChangeActivity.
// No blending engine is rebuilt.
package com.example.blendexposure;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.image.singleselector.ShowProductionImageActivity;

import java.util.ArrayList;

public class DoubleExposureActivity extends ShowProductionImageActivity {
    public static final String EXTRA_SRC_PATH = "src_path";
    public static final String EXTRA_DST_PATH = "dst_path";

    private String srcPath;
    private String dstPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addButton("Source", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LocalBroadcastManager.getInstance(DoubleExposureActivity.this).sendBroadcast(new Intent("src_select_from_gallery"));
            }
        });
        addButton("Target", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LocalBroadcastManager.getInstance(DoubleExposureActivity.this).sendBroadcast(new Intent("dst_select_from_gallery"));
            }
        });
        addButton("Blend", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (srcPath != null && dstPath != null) {
                    Intent intent = new Intent(DoubleExposureActivity.this, ExposureChangeActivity.class);
                    intent.putStringArrayListExtra(EXTRA_IMAGE_PATHS, chosenPaths());
                    startActivity(intent);
                }
            }
        });
        readPaths(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        readPaths(intent);
    }

    private void readPaths(Intent intent) {
        if (intent.getStringExtra(EXTRA_SRC_PATH) != null) {
            srcPath = intent.getStringExtra(EXTRA_SRC_PATH);
        }
        if (intent.getStringExtra(EXTRA_DST_PATH) != null) {
            dstPath = intent.getStringExtra(EXTRA_DST_PATH);
        }
        showImages(chosenPaths());
    }

    private ArrayList<String> chosenPaths() {
        ArrayList<String> paths = new ArrayList<>();
        if (srcPath != null) {
            paths.add(srcPath);
        }
        if (dstPath != null) {
            paths.add(dstPath);
        }
        return paths;
    }
}

// Stands in for com.collage.photolib.collage.PuzzleActivity of the maker's collage module (not
// available): it shows the selected images; no collage engine is rebuilt. Its reselect button
// answers the caller's request 19 with result 17 and action "reselect_image_Action", which sends
// the caller back to the picker.
package com.collage.photolib.collage;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.image.singleselector.ShowProductionImageActivity;

import java.util.ArrayList;

public class PuzzleActivity extends ShowProductionImageActivity {
    private static final int REQUEST_CODE = 19;
    private static final int RESULT_RESELECT = 17;

    public static void start(Activity activity, ArrayList<String> paths) {
        Intent intent = new Intent(activity, PuzzleActivity.class);
        intent.putStringArrayListExtra(EXTRA_IMAGE_PATHS, paths);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addButton("Reselect", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_RESELECT, new Intent("reselect_image_Action"));
                finish();
            }
        });
    }
}

// Stands in for com.gallery.imageselector.ImageSelectorActivity, the multi-image picker of the
// maker's gallery module (not available). It lists the device's images (as the single picker
// does), a tap selects or unselects one, and "Done" returns RESULT_OK with the chosen paths as the
// ArrayList<String> extra "select_result". The selection is kept in selectedImages until the caller
// clears it.
package com.gallery.imageselector;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.image.singleselector.ImageProductionActivity;

import java.util.ArrayList;

public class ImageSelectorActivity extends ImageProductionActivity {
    public static ArrayList<String> selectedImages = new ArrayList<>();

    public static void openForResult(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, ImageSelectorActivity.class), requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Button doneButton = new Button(this);
        doneButton.setText("Done");
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectedImages.size() > 0) {
                    Intent data = new Intent();
                    data.putStringArrayListExtra("select_result", new ArrayList<>(selectedImages));
                    setResult(RESULT_OK, data);
                    finish();
                }
            }
        });
        root.addView(doneButton, 0);
    }

    @Override
    protected boolean isChosen(String path) {
        return selectedImages.contains(path);
    }

    @Override
    protected void onImageClick(String path) {
        if (!selectedImages.remove(path)) {
            selectedImages.add(path);
        }
        adapter.notifyDataSetChanged();
    }
}

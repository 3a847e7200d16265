// Stands in for com.edit.imageeditlibrary.editimage.EditImageActivity of the maker's image editor
// module (not available): it shows the image to edit; no editing engine is rebuilt.
package com.edit.imageeditlibrary.editimage;

import android.app.Activity;
import android.content.Intent;

import com.image.singleselector.ShowProductionImageActivity;

public class EditImageActivity extends ShowProductionImageActivity {
    public static final String EXTRA_OUTPUT_PATH = "output_path";
    public static final String EXTRA_MODE = "mode";

    /** Opens the editor on inputPath; outputPath and mode are handed on as they are given. */
    public static void a(Activity activity, String inputPath, String outputPath, String mode) {
        Intent intent = new Intent(activity, EditImageActivity.class);
        intent.putExtra(EXTRA_IMAGE_PATH, inputPath);
        intent.putExtra(EXTRA_OUTPUT_PATH, outputPath);
        intent.putExtra(EXTRA_MODE, mode);
        activity.startActivity(intent);
    }
}

// Stands in for com.edit.imageeditlibrary.editimage.EditImageActivity of the maker's image editor
// module (not available): it shows the image to edit; no editing engine is rebuilt.
package com.edit.imageeditlibrary.editimage;

import android.app.Activity;
import android.content.Intent;

import com.image.singleselector.ShowProductionImageActivity;

public class EditImageActivity extends ShowProductionImageActivity {

    /** Opens the editor on inputPath; outputPath and mode are not used (nothing is saved). */
    public static void a(Activity activity, String inputPath, String outputPath, String mode) {
        Intent intent = new Intent(activity, EditImageActivity.class);
        intent.putExtra(EXTRA_IMAGE_PATH, inputPath);
        activity.startActivity(intent);
    }
}

// Stands in for com.picture.squarephoto.SquarePhotoActivity of the maker's square-photo module (not
// available): it shows the picked image, and its reselect button asks the home page (local
// broadcast "instagram_reselect_photo") to open the picker again.
package com.picture.squarephoto;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.image.singleselector.ShowProductionImageActivity;

public class SquarePhotoActivity extends ShowProductionImageActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addButton("Reselect", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LocalBroadcastManager.getInstance(SquarePhotoActivity.this).sendBroadcast(new Intent("instagram_reselect_photo"));
                finish();
            }
        });
    }
}

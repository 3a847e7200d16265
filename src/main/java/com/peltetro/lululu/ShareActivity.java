/*
 * Shows a just-saved picture and lets the user share it. The picture's path and the camera flag
 * come from the launching intent. A downscaled, upright bitmap is decoded for the image view. The
 * share button hands the file to a chooser through ACTION_SEND. The bitmap is kept in a field so
 * onDestroy can recycle it. The back view and system back both go through onBackPressed, which
 * adds the slide-out animation only when the camera opened this screen.
 */
package com.peltetro.lululu;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.ixlalor.camerax.R;
import com.peltetro.lululu.util.FileUtil;
import com.peltetro.lululu.util.ShareAppsQuery;

import java.io.File;

/**
 * Shows the picture just saved (extra "extra_output") and offers to share it. "enter_from_camera"
 * tells that the camera's preview screen opened it, so leaving slides back to the camera.
 */
public class ShareActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Null when the intent has no "extra_output"; fileExists then returns false, so nothing is
     * decoded or shared.
     */
    private String imagePath;
    private boolean enterFromCamera;
    private Bitmap bitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
        imagePath = getIntent().getStringExtra("extra_output");
        enterFromCamera = getIntent().getBooleanExtra("enter_from_camera", false);
        findViewById(R.id.share_back).setOnClickListener(this);
        findViewById(R.id.share_button).setOnClickListener(this);
        if (FileUtil.fileExists(imagePath)) {
            // The picture is read at most about 2048 px on its longer side, turned upright.
            BitmapFactory.Options options = new BitmapFactory.Options();
            // This first decode only fills outWidth and outHeight and returns no bitmap.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(imagePath, options);
            options.inSampleSize = 1;
            // Doubles the sample size until the longer side divided by it is at most 2048; for a
            // 4000x3000 file, 4000/1 is too big and 4000/2 = 2000 is not, so inSampleSize ends at
            // 2.
            while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > 2048) {
                options.inSampleSize *= 2;
            }
            options.inJustDecodeBounds = false;
            // Null when the file cannot be decoded; the image view is then left as the layout made
            // it.
            bitmap = BitmapFactory.decodeFile(imagePath, options);
            if (bitmap != null) {
                bitmap = ShareAppsQuery.rotateBitmap(ShareAppsQuery.getImageRotation(this, imagePath), bitmap);
                ((ImageView) findViewById(R.id.share_picture)).setImageBitmap(bitmap);
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.share_button) {
            // Checked again at click time so that a file removed after onCreate is not offered to
            // other apps.
            if (!FileUtil.fileExists(imagePath)) {
                return;
            }
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("image/*");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                intent.putExtra(Intent.EXTRA_STREAM, FileUtil.getUriForFile(this, imagePath));
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(imagePath)));
            }
            startActivity(Intent.createChooser(intent, getResources().getString(R.string.lululu_share)));
        } else if (id == R.id.share_back) {
            onBackPressed();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after super has finished the activity, so activity_out replaces the default exit
        // animation, and only when the camera opened this screen.
        if (enterFromCamera) {
            overridePendingTransition(0, R.anim.activity_out);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check covers a missing or undecodable file, and isRecycled keeps a second
        // recycle from happening.
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
            bitmap = null;
        }
    }
}

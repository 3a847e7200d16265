// Stands in for com.image.singleselector.ImageProductionActivity, the single-image picker of the
// maker's selector module (not available). It lists the device's images; a tap hands the image on
// to the screen that the home page's route flags (default SharedPreferences) ask for.
package com.image.singleselector;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.cutout.CutOutActivity;
import com.edit.imageeditlibrary.editimage.EditImageActivity;
import com.example.blendexposure.DoubleExposureActivity;
import com.photo.adjustbody.AdjustLegActivity;
import com.picture.squarephoto.SquarePhotoActivity;

import java.io.File;
import java.util.ArrayList;

import image.beauty.com.imagebeauty.BeautyActivity;

public class ImageProductionActivity extends Activity {
    protected final ArrayList<String> devicePaths = new ArrayList<>();
    protected LinearLayout root;
    protected GridView grid;
    protected ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        grid = new GridView(this);
        grid.setNumColumns(3);
        adapter = new ArrayAdapter<String>(this, 0, devicePaths) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                ImageView imageView = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(ImageProductionActivity.this);
                int size = parent.getWidth() / 3;
                imageView.setLayoutParams(new GridView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size > 0 ? size : 300));
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                imageView.setAlpha(isChosen(getItem(position)) ? 0.4f : 1.0f);
                Glide.with(ImageProductionActivity.this).load(new File(getItem(position))).into(imageView);
                return imageView;
            }
        };
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onImageClick(devicePaths.get(position));
            }
        });
        root.addView(grid, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
        String permission = Build.VERSION.SDK_INT >= 33 ? "android.permission.READ_MEDIA_IMAGES" : Manifest.permission.READ_EXTERNAL_STORAGE;
        if (Build.VERSION.SDK_INT >= 23 && checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{permission}, 1);
        } else {
            loadImages();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        loadImages();
    }

    /** The device's images, newest first. */
    protected void loadImages() {
        devicePaths.clear();
        try {
            Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Images.Media.DATA}, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    String path = cursor.getString(0);
                    if (path != null && new File(path).exists()) {
                        devicePaths.add(path);
                    }
                }
                cursor.close();
            }
        } catch (Exception e) {
        }
        adapter.notifyDataSetChanged();
    }

    protected boolean isChosen(String path) {
        return false;
    }

    protected void onImageClick(String path) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        if (prefs.getBoolean("from_homepage_edit", false)) {
            EditImageActivity.a(this, path, "", "single_image_to_edit");
            finish();
            return;
        }
        if (prefs.getBoolean("from_homepage_double_exposure_src", false) || prefs.getBoolean("from_homepage_double_exposure_dst", false)) {
            // Back to the double exposure screen under this one, which shows the picked side.
            Intent intent = new Intent(this, DoubleExposureActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.putExtra(prefs.getBoolean("from_homepage_double_exposure_src", false) ? DoubleExposureActivity.EXTRA_SRC_PATH : DoubleExposureActivity.EXTRA_DST_PATH, path);
            startActivity(intent);
            finish();
            return;
        }
        Class<?> target = ShowProductionImageActivity.class;
        if (prefs.getBoolean("from_homepage_cutout", false)) {
            target = CutOutActivity.class;
        } else if (prefs.getBoolean("from_homepage_beautify", false)) {
            target = BeautyActivity.class;
        } else if (prefs.getBoolean("from_homepage_adjustbody", false)) {
            target = AdjustLegActivity.class;
        } else if (prefs.getBoolean("from_homepage_instagram", false) || prefs.getBoolean("from_homepage_instagram_reselect_photo", false)) {
            target = SquarePhotoActivity.class;
        }
        Intent intent = new Intent(this, target);
        intent.putExtra(ShowProductionImageActivity.EXTRA_IMAGE_PATH, path);
        startActivity(intent);
        // The gallery route comes back to the list; the other screens go back to the home page.
        if (target != ShowProductionImageActivity.class) {
            finish();
        }
    }
}

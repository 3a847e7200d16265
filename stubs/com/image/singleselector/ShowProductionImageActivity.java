// Stands in for com.image.singleselector.ShowProductionImageActivity of the maker's single-image
// selector module (not available): it shows the image or images it is given and goes back on BACK.
// The other modules' screens in stubs/ extend it, as each of them only has to show its images.
package com.image.singleselector;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ShowProductionImageActivity extends Activity {
    /** Extras read by every viewer: one path, or a list of paths. */
    public static final String EXTRA_IMAGE_PATH = "image_path";
    public static final String EXTRA_IMAGE_PATHS = "image_paths";

    protected LinearLayout bar;
    protected LinearLayout images;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        bar = new LinearLayout(this);
        TextView title = new TextView(this);
        title.setText(getTitle());
        title.setTextSize(18);
        title.setPadding(24, 24, 24, 24);
        bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        root.addView(bar);
        ScrollView scrollView = new ScrollView(this);
        images = new LinearLayout(this);
        images.setOrientation(LinearLayout.VERTICAL);
        scrollView.addView(images);
        root.addView(scrollView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
        ArrayList<String> paths = getIntent().getStringArrayListExtra(EXTRA_IMAGE_PATHS);
        if (paths == null) {
            paths = new ArrayList<>();
            if (getIntent().getStringExtra(EXTRA_IMAGE_PATH) != null) {
                paths.add(getIntent().getStringExtra(EXTRA_IMAGE_PATH));
            }
        }
        showImages(paths);
    }

    protected void showImages(List<String> paths) {
        images.removeAllViews();
        for (String path : paths) {
            images.addView(showImage(path));
        }
    }

    protected ImageView showImage(String path) {
        ImageView imageView = new ImageView(this);
        imageView.setAdjustViewBounds(true);
        imageView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        imageView.setTag(path);
        Glide.with(this).load(new File(path)).into(imageView);
        return imageView;
    }

    protected Button addButton(String text, View.OnClickListener listener) {
        Button button = new Button(this);
        button.setText(text);
        button.setOnClickListener(listener);
        bar.addView(button);
        return button;
    }
}

// Stands in for image.beauty.com.imagebeauty.BeautyActivity of the maker's beautify module (not
// available): it shows the picked image and asks the home page for its face points (local
// broadcast "beauty_function_face_detect_points" with the file and the size and place it is shown
// at); the answer arrives through setFaceDetectPoints. No beautify engine is rebuilt.
package image.beauty.com.imagebeauty;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.image.singleselector.ShowProductionImageActivity;

import java.util.ArrayList;

import image.beauty.com.imagebeauty.model.BeautyPoint;

public class BeautyActivity extends ShowProductionImageActivity {
    /** The contour points of the last face detection, in view coordinates; empty when none. */
    public static volatile ArrayList<BeautyPoint> faceDetectPoints = new ArrayList<>();

    public static void setFaceDetectPoints(ArrayList<BeautyPoint> points) {
        faceDetectPoints = points;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final String path = getIntent().getStringExtra(EXTRA_IMAGE_PATH);
        if (path == null) {
            return;
        }
        images.post(new Runnable() {
            @Override
            public void run() {
                // The image is shown at the full width of the list, its height kept in proportion.
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(path, options);
                float width = images.getWidth();
                float height = options.outWidth > 0 ? width * options.outHeight / options.outWidth : 0;
                Intent intent = new Intent("beauty_function_face_detect_points");
                intent.putExtra("beauty_face_detect_file_path", path);
                intent.putExtra("beauty_face_detect_image_width", width);
                intent.putExtra("beauty_face_detect_image_height", height);
                intent.putExtra("beauty_face_detect_image_left", 0f);
                intent.putExtra("beauty_face_detect_image_top", 0f);
                LocalBroadcastManager.getInstance(BeautyActivity.this).sendBroadcast(intent);
            }
        });
    }
}

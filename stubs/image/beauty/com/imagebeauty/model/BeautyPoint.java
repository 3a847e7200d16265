// Stands in for image.beauty.com.imagebeauty.model.BeautyPoint of the maker's beautify module (not
// available): one face contour point in view coordinates.
package image.beauty.com.imagebeauty.model;

public class BeautyPoint {
    public float x;
    public float y;

    public BeautyPoint(float x, float y) {
        this.x = x;
        this.y = y;
    }
}

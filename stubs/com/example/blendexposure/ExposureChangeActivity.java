// Stands in for com.example.blendexposure.ExposureChangeActivity of the maker's double exposure
// module (not available): it shows the two images to blend; no blending engine is rebuilt.
package com.example.blendexposure;

import com.image.singleselector.ShowProductionImageActivity;

public class ExposureChangeActivity extends ShowProductionImageActivity {
}

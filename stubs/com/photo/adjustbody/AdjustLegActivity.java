// Stands in for com.photo.adjustbody.AdjustLegActivity of the maker's body-adjust module (not
// available): it shows the picked image; no reshaping engine is rebuilt.
package com.photo.adjustbody;

import com.image.singleselector.ShowProductionImageActivity;

public class AdjustLegActivity extends ShowProductionImageActivity {
}

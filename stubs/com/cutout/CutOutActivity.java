// Stands in for com.cutout.CutOutActivity of the maker's cutout module (not available): it shows
// the picked image; no cutout engine is rebuilt.
package com.cutout;

import com.image.singleselector.ShowProductionImageActivity;

public class CutOutActivity extends ShowProductionImageActivity {
}

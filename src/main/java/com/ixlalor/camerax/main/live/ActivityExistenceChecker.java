/*
 * Reports whether any one of sixteen listed activity classes is currently held in the activity
 * stack, by asking the utilcode ActivityUtils helper about each class in turn. The class keeps no
 * state and offers only this static query.
 */
package com.ixlalor.camerax.main.live;

import com.cutout.CutOutActivity;
import com.edit.imageeditlibrary.editimage.EditImageActivity;
import com.edit.imageeditlibrary.editimage.FilterShop.FilterShopActivity;
import com.example.blendexposure.DoubleExposureActivity;
import com.example.blendexposure.ExposureChangeActivity;
import com.image.singleselector.ImageProductionActivity;
import com.image.singleselector.ShowProductionImageActivity;
import com.ixlalor.camerax.main.ui.CameraHomePageActivity;
import com.ixlalor.camerax.main.ui.CoolCameraMainActivity;
import com.ixlalor.camerax.main.ui.CoolCameraSettingsActivity;
import com.ixlalor.camerax.main.ui.CoolCameraShowPictureActivity;
import com.ixlalor.camerax.main.ui.CoolCameraShowVideoActivity;
import com.photo.adjustbody.AdjustLegActivity;
import com.picture.squarephoto.SquarePhotoActivity;
import com.peltetro.lululu.ShareActivity;

import image.beauty.com.imagebeauty.BeautyActivity;

public final class ActivityExistenceChecker {

    /**
     * Returns true as soon as one class is found, because the || chain short-circuits and skips
     * the later lookups. It returns false only when none of the sixteen classes is in the stack or
     * when a lookup throws.
     */
    public static boolean isAnyActivityExist() {
        try {
            // To cover another screen, add one more clause to this chain. The order of the clauses
            // changes only how many lookups run, not the result.
            return com.blankj.utilcode.util.ActivityUtils.isActivityExistsInStack( CameraHomePageActivity.class )
                    || com.blankj.utilcode.util.ActivityUtils.isActivityExistsInStack( CoolCameraMainActivity.class )
                    || com.blankj.utilcode.util.ActivityUtils.isActivityExistsInStack( CoolCameraShowVideoActivity.class )
                    || com.blankj.utilcode.util.ActivityUtils.isActivityExistsInStack( CoolCameraShowPictureActivity.class )
                    || com.blankj.utilcode.util.ActivityUtils.isActivityExistsInStack( CoolCameraSettingsActivity.class )
                    || com.blankj.utilcode.util.ActivityUtils.isActivityExistsInStack( ImageProductionActivity.class )
                    || com.blankj.utilcode.util.ActivityUtils.isActivityExistsInStack( ShowProductionImageActivity.class )
                    || com.blankj.utilcode.util.ActivityUtils.isActivityExistsInStack( EditImageActivity.class )
                    || com.blankj.utilcode.util.ActivityUtils.isActivityExistsInStack( ShareActivity.class )
                    || com.blankj.utilcode.util.ActivityUtils.isActivityExistsInStack( FilterShopActivity.class )
                    || com.blankj.utilcode.util.ActivityUtils.isActivityExistsInStack( CutOutActivity.class )
                    || com.blankj.utilcode.util.ActivityUtils.isActivityExistsInStack( BeautyActivity.class )
                    || com.blankj.utilcode.util.ActivityUtils.isActivityExistsInStack( AdjustLegActivity.class )
                    || com.blankj.utilcode.util.ActivityUtils.isActivityExistsInStack( SquarePhotoActivity.class )
                    || com.blankj.utilcode.util.ActivityUtils.isActivityExistsInStack( DoubleExposureActivity.class )
                    || com.blankj.utilcode.util.ActivityUtils.isActivityExistsInStack( ExposureChangeActivity.class );
        } catch ( Exception ignored ) {
            // Any exception from the lookups is reported as false. A caller therefore cannot tell
            // a failed check from an empty stack, and treats both as no listed activity being
            // present.
            return false;
        }
    }
}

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

    public static boolean isAnyActivityExist() {
        try {
            return com.blankj.utilcode.util.a.a( CameraHomePageActivity.class )
                    || com.blankj.utilcode.util.a.a( CoolCameraMainActivity.class )
                    || com.blankj.utilcode.util.a.a( CoolCameraShowVideoActivity.class )
                    || com.blankj.utilcode.util.a.a( CoolCameraShowPictureActivity.class )
                    || com.blankj.utilcode.util.a.a( CoolCameraSettingsActivity.class )
                    || com.blankj.utilcode.util.a.a( ImageProductionActivity.class )
                    || com.blankj.utilcode.util.a.a( ShowProductionImageActivity.class )
                    || com.blankj.utilcode.util.a.a( EditImageActivity.class )
                    || com.blankj.utilcode.util.a.a( ShareActivity.class )
                    || com.blankj.utilcode.util.a.a( FilterShopActivity.class )
                    || com.blankj.utilcode.util.a.a( CutOutActivity.class )
                    || com.blankj.utilcode.util.a.a( BeautyActivity.class )
                    || com.blankj.utilcode.util.a.a( AdjustLegActivity.class )
                    || com.blankj.utilcode.util.a.a( SquarePhotoActivity.class )
                    || com.blankj.utilcode.util.a.a( DoubleExposureActivity.class )
                    || com.blankj.utilcode.util.a.a( ExposureChangeActivity.class );
        } catch ( Exception ignored ) {
            return false;
        }
    }
}

/*
 * Opens a gallery selection for the activity covering all media types (ofAll). It returns the
 * selection model for the caller to set further options.
 */
package com.torravia.waterv5.utils;

import android.app.Activity;

import com.luck.picture.lib.PictureSelectionModel;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;

public class Utils {
    /**
     * 图片和视频的选择器
     */
    public static PictureSelectionModel getVideoSelector(Activity activity) {
        return PictureSelector.create(activity).openGallery(PictureMimeType.ofAll());
    }
}

/* Stand-in for PictureSelector 2's PictureMimeType (see PictureSelector). */
package com.luck.picture.lib.config;

public final class PictureMimeType {
    private PictureMimeType() {
    }

    /** Images and videos. */
    public static int ofAll() {
        return 0;
    }
}

// Stand-in for the PictureSelector image picker: the kinds of media it can pick (images only
// here). Not the vendor's code.
package com.luck.picture.lib.config;

public final class PictureMimeType {
    public static final int TYPE_IMAGE = 1;

    public static int ofImage() {
        return TYPE_IMAGE;
    }
}

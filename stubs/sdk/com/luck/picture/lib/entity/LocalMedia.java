// Stand-in for the PictureSelector image picker: one picked image, as a file path.
// Not the vendor's code.
package com.luck.picture.lib.entity;

public class LocalMedia {
    private final String path;

    public LocalMedia(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}

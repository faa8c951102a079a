// Stand-in for the PictureSelector image picker: the picker's settings, ending in forResult,
// which opens the gallery or the camera. Only maxSelectNum changes what the stand-in does
// (more than one allows picking several); the rest is kept as given. Not the vendor's code.
package com.luck.picture.lib;

public final class PictureSelectionModel {
    private final PictureSelector selector;
    private final int mimeType;
    private final boolean camera;
    private int maxSelectNum = 1;
    private int imageSpanCount;
    private int selectionMode;
    private boolean previewImage;
    private boolean isCamera;
    private boolean zoomAnim;
    private boolean compress;
    private int compressMode;

    PictureSelectionModel(PictureSelector selector, int mimeType, boolean camera) {
        this.selector = selector;
        this.mimeType = mimeType;
        this.camera = camera;
    }

    public PictureSelectionModel maxSelectNum(int maxSelectNum) {
        this.maxSelectNum = maxSelectNum;
        return this;
    }

    public PictureSelectionModel imageSpanCount(int imageSpanCount) {
        this.imageSpanCount = imageSpanCount;
        return this;
    }

    public PictureSelectionModel selectionMode(int selectionMode) {
        this.selectionMode = selectionMode;
        return this;
    }

    public PictureSelectionModel previewImage(boolean previewImage) {
        this.previewImage = previewImage;
        return this;
    }

    public PictureSelectionModel isCamera(boolean isCamera) {
        this.isCamera = isCamera;
        return this;
    }

    public PictureSelectionModel isZoomAnim(boolean zoomAnim) {
        this.zoomAnim = zoomAnim;
        return this;
    }

    public PictureSelectionModel compress(boolean compress) {
        this.compress = compress;
        return this;
    }

    public PictureSelectionModel compressMode(int compressMode) {
        this.compressMode = compressMode;
        return this;
    }

    public void forResult(int requestCode) {
        if (camera) {
            selector.startCamera(requestCode);
        } else {
            selector.startGallery(maxSelectNum, requestCode);
        }
    }
}

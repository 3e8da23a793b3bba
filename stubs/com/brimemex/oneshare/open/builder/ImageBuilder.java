// Stand-in for the share SDK (outside code, not rebuilt): an image share; the image is a path,
// a URL or a Bitmap.
package com.brimemex.oneshare.open.builder;

public class ImageBuilder extends AbstractOneShareBuilder {
    public Object imagePath;
    public boolean onlyShareImage;
    public String url;

    public ImageBuilder withImagePath(Object imagePath) {
        this.imagePath = imagePath;
        return this;
    }

    public ImageBuilder withOnlyShareImage(boolean onlyShareImage) {
        this.onlyShareImage = onlyShareImage;
        return this;
    }

    public ImageBuilder withUrl(String url) {
        this.url = url;
        return this;
    }

    @Override
    public String missing() {
        return imagePath == null || "".equals(imagePath) ? "no image" : null;
    }
}

// Stand-in for the share SDK (outside code, not rebuilt): a Weibo super-group share of an image.
package com.brimemex.oneshare.open.builder;

import android.text.TextUtils;

public class ImageSuperGroupBuilder extends ImageBuilder {
    public String sgName;
    public String secName;
    public String sgExtParam;

    public ImageSuperGroupBuilder withSgName(String sgName) {
        this.sgName = sgName;
        return this;
    }

    public ImageSuperGroupBuilder withSecName(String secName) {
        this.secName = secName;
        return this;
    }

    public ImageSuperGroupBuilder withSgExtParam(String sgExtParam) {
        this.sgExtParam = sgExtParam;
        return this;
    }

    @Override
    public String missing() {
        return TextUtils.isEmpty(sgName) ? "no super group" : super.missing();
    }
}

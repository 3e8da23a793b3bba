// Stand-in for the share SDK (outside code, not rebuilt): a Weibo super-group share of a text.
package com.brimemex.oneshare.open.builder;

import android.text.TextUtils;

public class TextSuperGroupBuilder extends TextBuilder {
    public String sgName;
    public String secName;
    public String sgExtParam;

    public TextSuperGroupBuilder withSgName(String sgName) {
        this.sgName = sgName;
        return this;
    }

    public TextSuperGroupBuilder withSecName(String secName) {
        this.secName = secName;
        return this;
    }

    public TextSuperGroupBuilder withSgExtParam(String sgExtParam) {
        this.sgExtParam = sgExtParam;
        return this;
    }

    @Override
    public String missing() {
        return TextUtils.isEmpty(sgName) ? "no super group" : super.missing();
    }
}

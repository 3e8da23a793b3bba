// Stand-in for the share SDK (outside code, not rebuilt): a Weibo super-group share of a web page.
package com.brimemex.oneshare.open.builder;

import android.text.TextUtils;

public class WebSuperGroupBuilder extends WebPageBuilder {
    public String sgName;
    public String secName;
    public String sgExtParam;

    public WebSuperGroupBuilder withSgName(String sgName) {
        this.sgName = sgName;
        return this;
    }

    public WebSuperGroupBuilder withSecName(String secName) {
        this.secName = secName;
        return this;
    }

    public WebSuperGroupBuilder withSgExtParam(String sgExtParam) {
        this.sgExtParam = sgExtParam;
        return this;
    }

    @Override
    public String missing() {
        return TextUtils.isEmpty(sgName) ? "no super group" : super.missing();
    }
}

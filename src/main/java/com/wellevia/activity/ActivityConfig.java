package com.wellevia.activity;

import java.util.Map;

/**
 * 活动SDK配置, handed to ActivitySDK.init. The request methods read the signature, channel and
 * media ids; the web screen reads the size, position, background, touch and bar settings.
 */
public class ActivityConfig {

    /**
     * appId -> signature of the requests sent for that appId.
     */
    public Map<String, String> mSignatureInfo;
    public String mChannelId;
    public String mMediaId;
    public boolean serviceEnable;
    /**
     * Size and position of the web screen in px; a size of 0 fills the screen.
     */
    public int mWidth;
    public int mHeight;
    public int mX;
    public int mY;
    /**
     * Background colour such as "#80000000"; empty keeps the screen transparent.
     */
    public String mBgColorHex;
    public boolean canTouchOutside;
    /**
     * 0 shows no bar, any other value shows the bar with back, refresh and close.
     */
    public int barStyle;
    public ActivitySDK.OnJsActionListener mOnJsActionListener;
    /**
     * 0 reads the material config from the home host, any other value from the abroad host.
     */
    public int mAreaType;
    /**
     * Comma-separated actIds that the material check leaves out.
     */
    public String mActIdConfig;
}

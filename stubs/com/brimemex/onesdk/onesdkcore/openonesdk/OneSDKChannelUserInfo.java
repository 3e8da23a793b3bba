// Stand-in for the OneSDK framework (outside code): the channel user's real-name facts that a
// channel uploads to the framework.
package com.brimemex.onesdk.onesdkcore.openonesdk;

public class OneSDKChannelUserInfo {
    private String channelUid;
    private String oneUid;
    private int realNameAuth;
    private int age;
    private boolean adult;
    private String birthday;
    private int sex;

    public OneSDKChannelUserInfo setChannelUid(String channelUid) {
        this.channelUid = channelUid;
        return this;
    }

    public OneSDKChannelUserInfo setOneUid(String oneUid) {
        this.oneUid = oneUid;
        return this;
    }

    public OneSDKChannelUserInfo setRealNameAuth(int realNameAuth) {
        this.realNameAuth = realNameAuth;
        return this;
    }

    public OneSDKChannelUserInfo setAge(int age) {
        this.age = age;
        return this;
    }

    public OneSDKChannelUserInfo setAdult(boolean adult) {
        this.adult = adult;
        return this;
    }

    public String getChannelUid() { return channelUid; }

    public String getOneUid() { return oneUid; }

    public int getRealNameAuth() { return realNameAuth; }

    public int getAge() { return age; }

    public boolean getAdult() { return adult; }

    public String getBirthday() { return birthday; }

    public int getSex() { return sex; }
}

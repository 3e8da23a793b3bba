// Stand-in for the vivo store SDK (outside code): the account callback of login and logout.
package com.vivo.unionsdk.open;

public interface VivoAccountCallback {
    void onVivoAccountLogin(String userName, String openid, String authtoken);

    void onVivoAccountLoginCancel();

    void onVivoAccountLogout(int code);
}

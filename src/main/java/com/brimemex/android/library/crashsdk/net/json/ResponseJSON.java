/*
 * Filled by Gson: keys missing from the reply leave code at 0, data null, status false and msw 0,
 * so callers must check data before use.
 */
package com.brimemex.android.library.crashsdk.net.json;

/**
 * 崩溃服务器的应答：{"code":0,"data":{"status":true,"msw":7}}
 */
public class ResponseJSON {

    private int code;
    private Data data;

    public int getCode() {
        return code;
    }

    public Data getData() {
        return data;
    }

    /**
     * Used when logging a reply; data prints through its own toString, or as null.
     */
    @Override
    public String toString() {
        return "ResponseJSON{code=" + code + ", data=" + data + "}";
    }

    public static class Data {

        //监控是否开启
        private boolean status;
        //各项开关，见 SwitchConfig
        private int msw;

        public boolean getStatus() {
            return status;
        }

        public int getMsw() {
            return msw;
        }

        @Override
        public String toString() {
            return "Data{status=" + status + ", msw=" + msw + "}";
        }
    }
}

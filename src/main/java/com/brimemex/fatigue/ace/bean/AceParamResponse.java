/*
 * Gson fills this from the reply. AceParamRequest treats code 0 as success, and data is null
 * whenever the reply has no data object, so check it before reading enabled, gameId or aceAppKey.
 */
package com.brimemex.fatigue.ace.bean;

/**
 * The fatigue server's answer with the ACE parameters, read by Gson.
 */
public class AceParamResponse {
    private int code;
    private String msg;
    private AceParam data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public AceParam getData() {
        return data;
    }

    public static class AceParam {
        private boolean enabled;
        private int gameId;
        private String aceAppKey;

        public boolean isEnabled() {
            return enabled;
        }

        public int getGameId() {
            return gameId;
        }

        public String getAceAppKey() {
            return aceAppKey;
        }
    }
}

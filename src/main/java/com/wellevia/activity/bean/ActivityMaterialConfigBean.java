/*
 * Parsed material config: a list of details, each naming an activity by actId, the servers and OS
 * type it applies to, board type, production and ignore flags, its url, and an optional
 * ServerBoardInfo with server-side board content, error text and status. No setters exist, so
 * every value comes from deserialization or stays at its default.
 */
package com.wellevia.activity.bean;

import java.util.List;

/**
 * 物料配置 (boardMaterialConfig.json / serverBoardMaterialConfig.json)
 */
public class ActivityMaterialConfigBean {

    /**
     * Stays null when nothing assigns it, so callers need a null check before iterating.
     */
    private List<ActivityMaterialDetailBean> details;

    public List<ActivityMaterialDetailBean> getDetails() {
        return details;
    }

    public static class ActivityMaterialDetailBean {
        private String actId;
        private String serverIds;
        private String osType;
        private int boardType;
        private int isProd;
        private int ignoreFlag;
        /**
         * The board page of this entry.
         */
        private String url;
        private ServerBoardInfo serverBoardInfo;

        public String getActId() {
            return actId;
        }

        public String getServerIds() {
            return serverIds;
        }

        public String getOsType() {
            return osType;
        }

        public int getBoardType() {
            return boardType;
        }

        public int getIsProd() {
            return isProd;
        }

        public int getIgnoreFlag() {
            return ignoreFlag;
        }

        public String getUrl() {
            return url;
        }

        public ServerBoardInfo getServerBoardInfo() {
            return serverBoardInfo;
        }

        /**
         * Prints only the selection fields; url and serverBoardInfo are left out, so large board
         * content never lands in logs.
         */
        @Override
        public String toString() {
            return "{actId=" + actId + ", serverIds=" + serverIds + ", osType=" + osType + ", boardType=" + boardType
                    + ", isProd=" + isProd + ", ignoreFlag=" + ignoreFlag + "}";
        }
    }

    /**
     * Nested under one detail; when the source has no such part, the getter for it returns null
     * rather than an empty object.
     */
    public static class ServerBoardInfo {
        private String serverBoardContent;
        private String errorContent;
        private int serverStatus;

        public String getServerBoardContent() {
            return serverBoardContent;
        }

        public String getErrorContent() {
            return errorContent;
        }

        public int getServerStatus() {
            return serverStatus;
        }
    }
}

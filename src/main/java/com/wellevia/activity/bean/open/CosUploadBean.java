package com.wellevia.activity.bean.open;

/**
 * 上传参数. uuid tags the upload in the callbacks and the report; businessType picks the path
 * rule; uploadUrl, when set, is the path prefix used instead of the one the server gives.
 */
public class CosUploadBean {
    public String uuid;
    public String appId;
    public String businessType;
    public String filePath;
    public String uploadUrl;
    public String waterMark;
    public String watermarkRuleExtend;

    @Override
    public String toString() {
        return "CosUploadBean{uuid='" + uuid + "', appId='" + appId + "', businessType='" + businessType
                + "', filePath='" + filePath + "', uploadUrl='" + uploadUrl + "', waterMark='" + waterMark + "'}";
    }
}

package com.wellevia.activity.bean.open;

/**
 * 上传路径规则 of one business type, as the upload url service gives it: the storage host, the
 * bucket's acl (0 public), the cloud type (1 AWS), whether the url is to be reported
 * (isUploadUrl 1), isMustUpload, and the watermark settings (gravity, dx, dy, dissolve, blogo).
 */
public class CosUploadPathRule {
    private String businessType;
    private String host;
    private int bucketAcl;
    private int cloudType;
    private int isMustUpload;
    private int isUploadUrl;
    private String gravity;
    private String dx;
    private String dy;
    private String dissolve;
    private String blogo;

    public String getBusinessType() {
        return businessType;
    }

    public String getHost() {
        return host;
    }

    public int getBucketAcl() {
        return bucketAcl;
    }

    public int getCloudType() {
        return cloudType;
    }

    public int getIsMustUpload() {
        return isMustUpload;
    }

    public int getIsUploadUrl() {
        return isUploadUrl;
    }

    public String getGravity() {
        return gravity;
    }

    public String getDx() {
        return dx;
    }

    public String getDy() {
        return dy;
    }

    public String getDissolve() {
        return dissolve;
    }

    public String getBlogo() {
        return blogo;
    }
}

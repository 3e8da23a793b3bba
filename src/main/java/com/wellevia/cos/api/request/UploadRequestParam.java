/*
 * Carries the per-upload settings that CosCosImp validates and passes to upload and encode tasks.
 * It is built only through Builder, whose values the private constructor copies into its own
 * fields and into the fields inherited from BaseRequestParam. Empty businessFolder and apiType
 * become "0", and tmpSecret becomes signResult. Builder(UploadRequestParam) reads every value
 * back, so a caller can derive a changed copy. watermark and awsMode can still be changed after
 * building.
 */
package com.wellevia.cos.api.request;

import android.text.TextUtils;

import com.wellevia.cos.config.RuleConfig;

public class UploadRequestParam extends BaseRequestParam {
    private String uid;
    private String watermark;
    private boolean awsMode;
    private int bucketAcl;

    private UploadRequestParam(Builder builder) {
        uid = builder.uid;
        cosPath = builder.cosPath;
        // The builder already defaults both fields to "0", but a setter can overwrite that with
        // null or ""; this restores "0", so setApiType("") still yields apiType "0".
        businessFolder = TextUtils.isEmpty(builder.businessFolder) ? "0" : builder.businessFolder;
        apiType = TextUtils.isEmpty(builder.apiType) ? "0" : builder.apiType;
        uniFileName = builder.uniFileName;
        // The builder's tmpSecret is stored as the inherited signResult, which is why the copying
        // Builder reads it back through getSignResult.
        signResult = builder.tmpSecret;
        absolutePath = builder.absolutePath;
        ruleConfig = builder.ruleConfig;
        fileCommonInfo = builder.fileCommonInfo;
        bucketAcl = builder.bucketAcl;
        watermark = builder.watermark;
        awsMode = builder.awsMode;
        appId = builder.appId;
        appKey = builder.appKey;
    }

    public String getUid() {
        return uid;
    }

    public int getBucketAcl() {
        return bucketAcl;
    }

    public String getWatermark() {
        return watermark;
    }

    public boolean isAwsMode() {
        return awsMode;
    }

    /**
     * awsMode and watermark stay writable after build; the other fields can only be changed by
     * building a new instance.
     */
    public void setAwsMode(boolean awsMode) {
        this.awsMode = awsMode;
    }

    public void setWatermark(String watermark) {
        this.watermark = watermark;
    }

    public static final class Builder {

        private String uid;
        private String cosPath;
        //业务标识,默认为0
        private String businessFolder = "0";
        private String uniFileName;
        private String apiType = "0";
        private String tmpSecret;
        private String absolutePath;
        private RuleConfig ruleConfig;
        private FileCommonInfo fileCommonInfo;
        private int bucketAcl;
        private String watermark;
        private boolean awsMode;
        private String appId;
        private String appKey;

        /**
         * @param cosPath 上传文件在COS上的路径名称
         */
        public Builder(String uid, String cosPath) {
            this.uid = uid;
            this.cosPath = cosPath;
        }

        /**
         * The source request must be non-null; ruleConfig and fileCommonInfo are copied as
         * references, so the new request shares those objects with the source.
         */
        public Builder(UploadRequestParam uploadRequestParam) {
            this.uid = uploadRequestParam.getUid();
            this.businessFolder = uploadRequestParam.getBusinessFolder();
            this.apiType = uploadRequestParam.getApiType();
            this.uniFileName = uploadRequestParam.getUniFileName();
            this.cosPath = uploadRequestParam.getCosPath();
            this.tmpSecret = uploadRequestParam.getSignResult();
            this.absolutePath = uploadRequestParam.getAbsolutePath();
            this.ruleConfig = uploadRequestParam.getRuleConfig();
            this.fileCommonInfo = uploadRequestParam.getFileCommonInfo();
            this.bucketAcl = uploadRequestParam.getBucketAcl();
            this.watermark = uploadRequestParam.getWatermark();
            this.awsMode = uploadRequestParam.isAwsMode();
            this.appId = uploadRequestParam.getAppId();
            this.appKey = uploadRequestParam.getAppKey();
        }

        /**
         * Each call builds a new instance from the builder's current values, so one builder can
         * produce several requests.
         */
        public UploadRequestParam build() {
            return new UploadRequestParam(this);
        }

        public Builder setAbsolutePath(String val) {
            absolutePath = val;
            return this;
        }

        public Builder setApiType(String val) {
            apiType = val;
            return this;
        }

        public Builder setAppId(String val) {
            appId = val;
            return this;
        }

        public Builder setAppKey(String val) {
            appKey = val;
            return this;
        }

        public Builder setBucketAcl(int val) {
            bucketAcl = val;
            return this;
        }

        public Builder setBusinessFolder(String val) {
            businessFolder = val;
            return this;
        }

        public Builder setCosPath(String val) {
            cosPath = val;
            return this;
        }

        public Builder setFileCommonInfo(FileCommonInfo val) {
            fileCommonInfo = val;
            return this;
        }

        /**
         * Sets awsMode, the flag that isAwsMode returns on the built request.
         */
        public Builder setIsAswMode(boolean isAwsMode) {
            awsMode = isAwsMode;
            return this;
        }

        public Builder setRuleConfig(RuleConfig val) {
            ruleConfig = val;
            return this;
        }

        public Builder setTmpSecret(String val) {
            tmpSecret = val;
            return this;
        }

        public Builder setUniFileName(String val) {
            uniFileName = val;
            return this;
        }

        public Builder setWaterMark(String val) {
            watermark = val;
            return this;
        }
    }
}

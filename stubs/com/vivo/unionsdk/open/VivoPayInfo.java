// Stand-in for the vivo store SDK (outside code): one payment's order, kept by field name.
package com.vivo.unionsdk.open;

import java.util.LinkedHashMap;
import java.util.Map;

public class VivoPayInfo {
    private final Map<String, String> fields = new LinkedHashMap<>();

    public String get(String name) {
        return fields.get(name);
    }

    @Override
    public String toString() {
        return fields.toString();
    }

    public static class Builder {
        private final VivoPayInfo info = new VivoPayInfo();

        private Builder set(String name, String value) {
            info.fields.put(name, value);
            return this;
        }

        public Builder setAppId(String v) { return set("appId", v); }

        public Builder setCpOrderNo(String v) { return set("cpOrderNo", v); }

        public Builder setProductName(String v) { return set("productName", v); }

        public Builder setProductDesc(String v) { return set("productDesc", v); }

        public Builder setOrderAmount(String v) { return set("orderAmount", v); }

        public Builder setVivoSignature(String v) { return set("vivoSignature", v); }

        public Builder setExtUid(String v) { return set("extUid", v); }

        public Builder setNotifyUrl(String v) { return set("notifyUrl", v); }

        public Builder setRoleLevel(String v) { return set("roleLevel", v); }

        public Builder setVipLevel(String v) { return set("vipLevel", v); }

        public Builder setBalance(String v) { return set("balance", v); }

        public Builder setParty(String v) { return set("party", v); }

        public Builder setRoleId(String v) { return set("roleId", v); }

        public Builder setRoleName(String v) { return set("roleName", v); }

        public Builder setServerName(String v) { return set("serverName", v); }

        public Builder setExtInfo(String v) { return set("extInfo", v); }

        public VivoPayInfo build() {
            return info;
        }
    }
}

/* Stand-in for the Tencent COS XML SDK (not served): the service settings the app builds; the stand-in's store is named by cs.cos.url (CosXmlService). */
package com.tencent.cos.xml;

public class CosXmlServiceConfig {

    public static class Builder {

        public Builder setRegion(String region) {
            return this;
        }

        public Builder isHttps(boolean https) {
            return this;
        }

        public CosXmlServiceConfig builder() {
            return new CosXmlServiceConfig();
        }
    }
}

/*
 * Holds organisation-code options; each ResultBean is one option that pairs a value with the text
 * displayed for it.
 */
package com.sylarix.cs.ui.regist;

/**
 * 机构编码列表（/sso/orglist 的 result 项）
 */
public class JGBMBean {

    public static class ResultBean {
        private String value;
        private String display;

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }

        public String getDisplay() {
            return display;
        }

        public void setDisplay(String display) {
            this.display = display;
        }
    }
}

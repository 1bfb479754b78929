/*
 * Holds only the info object of the reply, with getters and no setters or constructor, so its
 * fields stay null unless a reflection-based reader fills them.
 */
package com.sylarix.cs.ui.personinfo.recogniserecorde;

/**
 * 身份证识别结果: the Gson model of the /Ocr/Verification reply ({state, message, info{...}}).
 */
public class OcrBean {

    /**
     * Null when the reply has no info object.
     */
    private Info info;

    public Info getInfo() { return info; }

    public static class Info {
        private String name;
        private String gender;
        private String number;
        private String address;
        /**
         * The birth date is kept as three separate strings, year, month and day.
         */
        private String year;
        private String month;
        private String day;

        public String getName() { return name; }
        public String getGender() { return gender; }
        public String getNumber() { return number; }
        public String getAddress() { return address; }
        public String getYear() { return year; }
        public String getMonth() { return month; }
        public String getDay() { return day; }
    }
}

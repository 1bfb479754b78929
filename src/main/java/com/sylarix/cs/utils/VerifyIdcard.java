/*
 * Checks 15- and 18-digit identity numbers against a stated birthday and sex, and computes their
 * mod-11 check character. verifyIdCard and IdCardGetBir first widen a 15-digit number through
 * uptoeighteen, which inserts "19" before the two-digit year and appends the character from
 * getVerify. Both then read the birth date at positions 6–13 and the sex digit at position 16.
 * verifyIdCard also requires the birth date to fall before getSystemDate's day. checkFiftenIdCard
 * validates 15-digit numbers by its own month, day and leap-year rules through LeapYear, without
 * the 18-digit path.
 */
package com.sylarix.cs.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 身份证校验
 */

public class VerifyIdcard {

    /**
     * Formats now as yyyy-MM-dd and parses it back through java.sql.Date.valueOf, so the result
     * holds today at midnight and compares with a birth date by day only; any exception yields
     * null.
     */
    public static Date getSystemDate() {
        Date currentDate = null; // 定义当前系统时间的变量
        try {
            SimpleDateFormat tempSimpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");

            currentDate = java.sql.Date
                    .valueOf(tempSimpleDateFormat.format(new java.util.Date())); // 获得系统时间
        } catch (Exception ex) {
            return null;
        }
        return currentDate;
    }

    /**
     * Returns true only when each check passes in turn: length, digits, sex digit against sexsign,
     * a birth date before today that is real on the calendar, birth date against birthday, then
     * the check character. An exception inside the try, such as a null birthday or sexsign or a
     * non-digit being parsed, becomes false; a null idcard throws at the length call, which is
     * outside the try.
     */
    public boolean verifyIdCard(String idcard, String birthday, String sexsign) {
        String verifyCode = null; // 校验码
        Date dateOne = null;
        String sex = null;

        // A 15-digit number is widened first, so all later offsets assume the 18-character layout.
        if (idcard.length() == 15) {
            idcard = uptoeighteen(idcard);
        }
        if (idcard.length() != 18) {
            return false;
        }

        try {
            // 验证身份证中是否全部数字
            String myreg = "\\d{17}";
            Pattern myregpatt = Pattern.compile(myreg);
            Matcher myregmat = myregpatt.matcher(idcard);
            // find() needs 17 consecutive digits somewhere in the 18 characters; a non-digit in a
            // substring parsed later throws and ends in false.
            if (!myregmat.find()) {
                return false;
            }

            // 取身份证前面的数字
            String yyyy = idcard.substring(6, 10);
            String MM = idcard.substring(10, 12);
            String dd = idcard.substring(12, 14);

            sex = idcard.substring(16, 17);
            // An odd sex digit fails for "女" and an even one fails for "男"; any other sexsign
            // passes this step with either parity.
            if (Integer.parseInt(sex) % 2 == 1 && sexsign.equals("女")) {
                return false;
            }
            if (Integer.parseInt(sex) % 2 == 0 && sexsign.equals("男")) {
                return false;
            }

            // 身份证号码中的日期提取出来，校验是否正确的日期格式
            long bir = Long.parseLong(idcard.substring(6, 14));
            Date moment = getSystemDate();
            // valueOf rolls a day past the month's end into the next month, and the digit
            // comparison below catches this.
            dateOne = (Date) java.sql.Date.valueOf(yyyy + "-" + MM + "-" + dd);

            // 比较当前时间
            int result = moment.compareTo(dateOne);
            // The result must be positive, so a birth date equal to or after today fails.
            if (!(result > 0)) {
                return false;
            }
            // 比较日期数字
            String yeay_mouth_day = dateOne.toString().substring(0, 4) // yyyy
                    + dateOne.toString().substring(5, 7) // MM
                    + dateOne.toString().substring(8); // dd
            long yeay_mouth_day2 = Long.parseLong(yeay_mouth_day);
            // The rebuilt yyyyMMdd is compared with the raw digits. For example, digits 19900230
            // give 1990-03-02, and since 19900302 > 19900230 the method returns false.
            if (yeay_mouth_day2 > bir) {
                return false;
            }
            // 验证生日是否一致

            String births = "";
            // A hyphen after the first character selects the yyyy-MM-dd form; otherwise birthday
            // must be the 8 digits yyyyMMdd.
            if (birthday.indexOf("-") > 0) {
                births = yyyy + "-" + MM + "-" + dd;
            } else {
                births = idcard.substring(6, 14);
            }

            if (!births.equals(birthday)) {
                return false;
            }

            // 验证校验位
            verifyCode = idcard.substring(17);
            // Compares the 18th character with the value computed from the first 17; a lower-case
            // x does not equal "X".
            return verifyCode != null && verifyCode.equals(getVerify(idcard.substring(0, 17)));

        } catch (Exception ex) {
            return false;
        }
    }

    /**
     * Returns the birth date as yyyy-MM-dd followed by "1" when the sex digit is odd or "0" when
     * it is even, so 1983-01-31 with an odd digit gives "1983-01-311". There is no length or
     * check-character validation; a short input, a non-digit or an unparsable date makes a call
     * throw, and the method returns null.
     */
    public String IdCardGetBir(String idcard) {
        String sexss = null;
        Date dateOne = null;
        String sex = null;

        if (idcard.length() == 15) {
            idcard = uptoeighteen(idcard);
        }

        try {
            String myreg = "\\d{17}";
            Pattern myregpatt = Pattern.compile(myreg);
            Matcher myregmat = myregpatt.matcher(idcard);

            // 取身份证前面的数字
            String yyyy = idcard.substring(6, 10);
            String MM = idcard.substring(10, 12);
            String dd = idcard.substring(12, 14);

            sex = idcard.substring(16, 17);
            if (Integer.parseInt(sex) % 2 == 1) {
                sexss = "1";
            }
            if (Integer.parseInt(sex) % 2 == 0) {
                sexss = "0";
            }

            // 身份证号码中的日期提取出来，校验是否正确的日期格式
            long bir = Long.parseLong(idcard.substring(6, 14));
            Date moment = getSystemDate();
            dateOne = (Date) java.sql.Date.valueOf(yyyy + "-" + MM + "-" + dd);

            String returnBir = yyyy + "-" + MM + "-" + dd + sexss;

            return returnBir;

        } catch (Exception ex) {
            return null;
        }
    }

    /**
     * Each of 17 digits is multiplied by its weight in wi, the products are summed, and the sum
     * mod 11 is mapped through vi, with remainder 2 giving "X"; an 18-character input is first cut
     * to 17. For example, seventeen 1s sum the first 17 weights to 100, 100 % 11 = 1, and vi[1] =
     * 0, so the result is "0".
     */
    public String getVerify(String eightcardid) {
        int[] wi = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2, 1};// 加权因子
        int[] vi = {1, 0, 88, 9, 8, 7, 6, 5, 4, 3, 2};// 身份证验证位值，余数为2时为X
        int[] ai = new int[18];
        int remaining = 0;

        try {
            if (eightcardid.length() == 18) {
                eightcardid = eightcardid.substring(0, 17);
            }

            // Any other length skips the sum and leaves remaining at 0, so vi[0] is returned; a
            // non-digit makes parseInt throw and yields null.
            if (eightcardid.length() == 17) {
                int sum = 0;
                for (int i = 0; i < 17; i++) {
                    String k = eightcardid.substring(i, i + 1);
                    ai[i] = Integer.parseInt(k);
                }

                for (int i = 0; i < 17; i++) {
                    sum = sum + wi[i] * ai[i];
                }
                remaining = sum % 11;
            }
            return remaining == 2 ? "X" : String.valueOf(vi[remaining]);
        } catch (Exception ex) {
            return null;
        }
    }

    /**
     * Takes the first 6 digits, then "19", then digits 6–14, then getVerify's check character, so
     * a two-digit year 83 becomes 1983. Input shorter than 15 characters throws
     * StringIndexOutOfBoundsException.
     */
    public String uptoeighteen(String fifteencardid) {
        String eightcardid = fifteencardid.substring(0, 6);
        eightcardid += "19";
        eightcardid = eightcardid + fifteencardid.substring(6, 15);
        eightcardid = eightcardid + getVerify(eightcardid);
        return eightcardid;
    }


    /**
     * 身份证校验，验证15位身份证号码的出生日期与性别
     *
     * @param idCard   身份证号
     * @param birthday 出生日期
     * @param sex      性别代码
     * @return 是否通过校验
     */
    public boolean checkFiftenIdCard(String idCard, String birthday, String sex) {
        // 获取当前年月日
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy");
        Date sdDate = new Date();
        int systemYear = Integer.parseInt(sdf.format(sdDate).toString());
        sdf = new SimpleDateFormat("MM");
        int systemMonth = Integer.parseInt(sdf.format(sdDate).toString());
        sdf = new SimpleDateFormat("DD");
        int systemDay = Integer.parseInt(sdf.format(sdDate).toString());

        int i = 0;
        int id_length = 0;
        id_length = idCard.length();
        String id = idCard;
        int yyyy, mm, dd;

        // Only the empty and wrong-length cases are rejected before the 15-digit branch; an
        // 18-character number skips all later checks and reaches return true.
        if (id_length == 0) {
            return false;
        } else {
            if (id_length != 15 && id_length != 18) {
                return false;
            }

            // 判断身份证号的每一位是否是数字
            if (id_length == 15) {
                for (i = 0; i < id_length; i++) {
                    if (idCard.charAt(i) < '0'
                            || idCard.charAt(i) > '9') {
                        return false;
                    }
                }
                // 判断输入的出生日期是否是合法的
                yyyy = Integer.parseInt("19" + id.substring(6, 8));
                mm = Integer.parseInt(id.substring(8, 10));
                dd = Integer.parseInt(id.substring(10, 12));
                // 判断月份的规范性
                if (mm > 12 || mm <= 0) {
                    return false;
                }
                // 判断日期的规范性
                if (dd > 31 || dd <= 0) {
                    return false;
                }

                // 再次规范日期
                if (((mm == 4) || (mm == 6) || (mm == 9) || (mm == 11))
                        && dd > 30) {
                    return false;
                }
                // February's limit depends on LeapYear: 1900 is not a leap year, so 1900-02-29
                // fails, while 2000-02-29 passes.
                if (mm == 2) {
                    if (LeapYear(yyyy)) {
                        if (dd > 29) {
                            return false;
                        }
                    } else {
                        if (dd > 28) {
                            return false;
                        }
                    }
                }
                // 开始验证出生日期和录入的日期
                String births = "";
                // With a hyphen, birthday must be 19YY-MM-DD; otherwise it must be the six digits
                // YYMMDD, not eight.
                if (birthday.indexOf("-") > 0) {
                    births = yyyy + "-" + id.substring(8, 10) + "-" + id.substring(10, 12);
                } else {
                    births = id.substring(6, 12);
                }
                if (!births.equals(birthday)) {
                    return false;
                }
                // 验证性别
                if (Integer.parseInt(id.substring(13, 15)) % 2 == 0) {
                    if (sex.equals("0")) {
                        return false;
                    }
                } else {
                    if (sex.equals("1")) {
                        return false;
                    }
                }

            }
        }
        return true;

    }

    /**
     * Gregorian rule: divisible by 4 and not by 100, or divisible by 400.
     */
    boolean LeapYear(int y) {
        int x = y;
        return ((x % 4 == 0) && (x % 100 != 0)) || ((x % 400 == 0));
    }


    /**
     * Runs verifyIdCard on a fixed sample and prints a line of plus signs when it passes, or
     * asterisks otherwise.
     */
    public static void main(String[] args) {

        String idCard = "210311830131211";

        VerifyIdcard verifyIdCard = new VerifyIdcard();
        boolean flag = verifyIdCard.verifyIdCard(idCard, "1983-01-31", "1");

        if (flag) {
            System.out.println("+++++++++++++++++++");
        } else {
            System.out.println("*********************");
        }
    }

}

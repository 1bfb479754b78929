/*
 * Converts numeric primitives and numeric strings to text, giving "0" for zero, null or blank
 * input, and turns Y/N flags into Chinese yes/no words; every method is static and stands alone.
 */
package com.sylarix.cs.utils;

public class ChgData
{
    public static String chgData(byte jB)
    {
        String strReturn;

        // For whole-number types String.valueOf(0) is already "0", so both branches give the same
        // text.
        if (jB == 0)
        {
            strReturn = "0";
        }
        else
        {
            strReturn = String.valueOf(jB);
        }

        return strReturn;
    }

    public static String chgData(short js)
    {
        String strReturn;

        if (js == 0)
        {
            strReturn = "0";
        }
        else
        {
            strReturn = String.valueOf(js);
        }

        return strReturn;
    }

    public static String chgData(int ji)
    {
        String strReturn;

        if (ji == 0)
        {
            strReturn = "0";
        }
        else
        {
            strReturn = String.valueOf(ji);
        }

        return strReturn;
    }

    public static String chgData(long jL)
    {
        String strReturn;

        if (jL == 0)
        {
            strReturn = "0";
        }
        else
        {
            strReturn = String.valueOf(jL);
        }

        return strReturn;
    }

    public static String chgData(float jF)
    {
        String strReturn;

        // Both 0.0f and -0.0f compare equal to 0 and give "0" rather than "0.0" or "-0.0"; NaN
        // fails the test and gives "NaN".
        if (jF == 0)
        {
            strReturn = "0";
        }
        else
        {
            strReturn = String.valueOf(jF);
        }

        return strReturn;
    }

    public static String chgData(double jD)
    {
        String strReturn;

        if (jD == 0)
        {
            strReturn = "0";
        }
        else
        {
            strReturn = String.valueOf(jD);
        }

        return strReturn;
    }

    public static String chgNumericStr(String NumericStr)
    {
        if (NumericStr == null)
        {
            return "0";
        }
        else if (!NumericStr.trim().equals("") && NumericStr.length() != 0)
        {
            return NumericStr;
        }
        else
        {
            return "0";
        }
    }

    /**
     * 得到一个String型Y/N的中文意思
     * @param sBoolean String
     * @return String
     */
    public static String getBooleanDescribe(String sBoolean)
    {
        // Values other than Y, y, N or n come back unchanged, and a null argument throws
        // NullPointerException at the first equals call.
        String strReturn = sBoolean;

        if (sBoolean.equals("Y") || sBoolean.equals("y"))
        {
            strReturn = "是";
        }
        else if (sBoolean.equals("N") || sBoolean.equals("n"))
        {
            strReturn = "否";
        }

        return strReturn;
    }


}

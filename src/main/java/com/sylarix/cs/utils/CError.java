/*
 * Holds one error's class, method and message; buildErr fills them in from its caller and adds the
 * error to the caller's mErrors.
 */
package com.sylarix.cs.utils;

/**
 * 一条错误信息
 */
public class CError {
    public String moduleName;
    public String functionName;
    public String errorMessage;

    /**
     * 生成一条错误信息并加入调用者的 mErrors
     */
    public static void buildErr(Object caller, String msg) {
        CError tError = new CError();
        tError.moduleName = caller.getClass().getSimpleName();
        tError.functionName = Thread.currentThread().getStackTrace()[2].getMethodName();
        tError.errorMessage = msg;
        // mErrors must be a public CErrors field; otherwise the exception is caught and only
        // printed.
        try {
            ((CErrors) caller.getClass().getField("mErrors").get(caller)).addOneError(tError);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}

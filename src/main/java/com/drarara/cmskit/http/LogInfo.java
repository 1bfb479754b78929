/*
 * Assembles a JSON log entry from device identifiers, an optional JSON-serialized object, the
 * caller's text and a stack trace. These are wrapped in an AppLogBean together with the app
 * version, a timestamp, a device summary and fixed company and client-type labels. Every helper
 * reads the context from the YcoreCMSClient singleton.
 */
package com.drarara.cmskit.http;

import android.os.Build;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.drarara.cmskit.bean.AppLogBean;
import com.drarara.cmskit.manage.YcoreCMSClient;
import com.drarara.cmskit.util.AppUtils;
import com.drarara.cmskit.util.ConstUtils;
import com.drarara.cmskit.util.DateUtil;
import com.drarara.cmskit.util.IOUtils;
import com.drarara.cmskit.util.MathUtils;
import com.drarara.cmskit.util.PhoneUtil;
import com.drarara.cmskit.util.PhoneUtils;
import com.drarara.cmskit.util.SDCardUtils;

import java.io.ByteArrayOutputStream;
import java.io.PrintWriter;
import java.util.Date;

public class LogInfo {

  private static final String separate = "|";

  public static String logInfo(Object object,
                            String messages,
                            Throwable throwable) {
    // Any exception while building the entry, from a helper or from serialization, makes the
    // method return an empty string instead of throwing.
    try {
      StringBuilder builder = new StringBuilder();
      // The pieces are joined without separators, so messages follows directly after the user-info
      // newline and the stack text follows messages.
      builder.append(getUserInfo(object))
          .append(messages)
          .append(getExceptionStack(throwable));

      AppUtils.AppInfo appInfo = AppUtils.getAppInfo(
          YcoreCMSClient.getInstance().
              getContext());

      AppLogBean appLogBean = new AppLogBean();
      appLogBean.setAppVersion(appInfo != null ? appInfo.getVersionName() : "");
      appLogBean.setCompany("tax_master");
      appLogBean.setMessages(builder.toString());
      appLogBean.setDate(
          DateUtil.date2Str(new Date(), DateUtil.FORMAT_YMDHMS));
      appLogBean.setPhoneType(getAppInfo());
      appLogBean.setClientType("ycore_android");
      return JSON.toJSONString(appLogBean);

    } catch (Exception e) {
      return "";
    }
  }

  /**
   * 获取手机型号及系统信息
   *
   * @return
   */
  private static String getAppInfo() {
    AppUtils.AppInfo appInfo = AppUtils.getAppInfo(
        YcoreCMSClient.getInstance()
            .getContext());
    StringBuilder builder = new StringBuilder();
    // Produces Android|<version>|<release>|<model>|Size:<free space>MB, with the free space
    // formatted by MathUtils.twoDec. Missing app info leaves the version empty.
    builder.append("Android")
        .append(separate)
        .append(appInfo == null ? "" : appInfo.getVersionName())
        .append(separate)
        .append(android.os.Build.VERSION.RELEASE)
        .append(separate)
        .append(Build.MODEL)
        .append(separate)
        .append("Size:")
        .append(MathUtils.twoDec(SDCardUtils.getFreeSpace(ConstUtils.MemoryUnit.MB)))
        .append(ConstUtils.MemoryUnit.MB.name());
    // Every space is stripped from the whole string, so a model such as "ABC 5" appears as "ABC5".
    return builder.toString().replaceAll(" ", "");
  }

  /**
   * 获取IMEI 手机号及用户信息
   *
   * @param object
   *
   * @return
   */
  private static String getUserInfo(Object object) {
    StringBuilder builder = new StringBuilder();
    // "Android" is followed directly by the IMEI part with no separator, then a newline. A
    // non-null object adds its JSON on a second line.
    builder.append("Android")
        .append(getPhoneIMEI())
        .append("\n");
    if (object == null) {
      return builder.toString();
    }
    builder.append(JSON.toJSONString(object))
        .append("\n");
    return builder.toString();
  }

  /**
   * 获取手机IMEI值和手机号
   *
   * @return
   */
  private static String getPhoneIMEI() {
    try {
      String imei = PhoneUtils.getPhoneIMEI(
          YcoreCMSClient.getInstance()
              .getContext());
      String phone = PhoneUtil.getMobilePhoneNumber(
          YcoreCMSClient.getInstance()
              .getContext());
      // A failure reading either value yields an empty string, so the user line then holds just
      // "Android".
      return imei + separate +
          phone;
    } catch (Exception e) {
      return "";
    }

  }

  private static String getExceptionStack(Throwable e) {
    if (e == null) {
      return "";
    }
    ByteArrayOutputStream baos = null;
    PrintWriter printWriter = null;
    String str;
    try {
      baos = new ByteArrayOutputStream();
      printWriter = new PrintWriter(baos, true);
      e.printStackTrace(printWriter);
      // A non-empty message is put before the printed trace, separated by a space; otherwise only
      // the trace is returned.
      if (!TextUtils.isEmpty(e.getMessage())) {
        str = e.getMessage() + " " + baos.toString();
      } else {
        str = baos.toString();
      }
    } catch (Exception ex) {
      // If printing fails, the original message and the secondary exception's message are joined
      // instead.
      str = e.getMessage() + " " + ex.getMessage();
    } finally {
      if (baos != null) {
        IOUtils.close(baos);
      }
      if (printWriter != null) {
        IOUtils.close(printWriter);
      }
    }

    return str;
  }
}

/*
 * Keeps one lazily created CosClient per process that holds appid and region strings. It also
 * reads a hex-encoded value from the product.properties asset and decodes it with CommonUtils.
 */
package com.sylarix.cs.ui.watch.list.tencent;

import android.content.Context;

import com.sylarix.cs.utils.CommonUtils;

import java.io.InputStream;
import java.util.Properties;

public class CosClient {

    private static byte[] syncObj=new byte[0];
    private static CosClient myCosClient;

    private String appid;
    private String region;

    public String getAppid() {
        return appid;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    /**
     * Creation is guarded by a lock on syncObj, so concurrent callers get the same instance.
     */
    public static CosClient getInstence() {
        synchronized (syncObj) {
            if (myCosClient == null) {
                myCosClient = new CosClient();
            }
            return myCosClient;
        }
    }

    public void init(Context context){

    }

    /**
     * Returns null if opening or loading the asset fails. If decoding throws, it returns the raw
     * property text already read.
     */
    public String getStringByproperties(Context mContext, String key){
        Properties readprops = new Properties();
        String result = null;
        try{
        InputStream inputStream = mContext.getAssets().open("product.properties");
        try {
            readprops.load(inputStream);
        } finally {
            inputStream.close();
        }
        result = readprops.getProperty( key );
        result = CommonUtils.decodeStr(CommonUtils.parseHexStr2Byte(result));
        }
        catch(Exception e){
            e.printStackTrace();
            System.out.println("抛异常");
            return result;
        }
        return result;
    }
}

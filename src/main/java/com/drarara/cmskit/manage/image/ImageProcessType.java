/*
 * Lists the image operations the CMS supports, each paired with a numeric type and the URL
 * parameter string for that operation. YcoreImageProcessManage passes a constant to build the
 * request URL and treats BASE_INFO and EXIF_INFO as info queries whose answer is JSON.
 */
package com.drarara.cmskit.manage.image;

/**
 * <pre>
 *     desc  :图片处理的类型
 * </pre>
 */
public enum ImageProcessType {
    BASE_INFO(0, "imageInfo"),
    EXIF_INFO(1, "exif"),
    BASE_PROCESS(2, "imageView"),
    ADVANCED_PROCESS(3, "imageMogr"),
    SLIM_PROCESS(4, "imageslim"),
    ROUND_PROCESS(5, "roundPic"),
    WATER_MARK_PROCESS(6, "watermark");
    int type;
    String urlParam;

    ImageProcessType(int type, String urlParam) {
        this.type = type;
        this.urlParam = urlParam;
    }


    public int getType() {
        return type;
    }

    /**
     * The constants are shared singletons, so calling a setter changes the value for every later
     * user of that constant.
     */
    public void setType(int type) {
        this.type = type;
    }

    public String getUrlParam() {
        return urlParam;
    }

    public void setUrlParam(String urlParam) {
        this.urlParam = urlParam;
    }
}

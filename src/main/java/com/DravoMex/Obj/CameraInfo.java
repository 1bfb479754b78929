/*
 * Holds the camera's last reported state and its P2P login values, and derives the video size from
 * the resolution code.
 */
package com.DravoMex.Obj;

/**
 * The camera as last reported by it. The P2P UID and the AV login come from the settings
 * cs.camera.uid, cs.camera.user and cs.camera.pwd (the camera's hotspot belongs to that UID).
 */
public class CameraInfo {
    /**
     * Read from the system properties once, when the object is built; setP2pID can replace it
     * later.
     */
    private String p2pID = System.getProperty("cs.camera.uid", "");
    /**
     * The login values are final, so a property changed after construction does not affect an
     * existing instance.
     */
    private final String conn_username = System.getProperty("cs.camera.user", "admin");
    private final String conn_pwd = System.getProperty("cs.camera.pwd", "admin");
    private String mac = "";
    private String firmwareVersion = "";
    /**
     * Defaults to 3, so an instance that has never been updated reports 1920x1080.
     */
    private int resolution = 3;
    private int frameRate = 15;
    private int bitRate;
    private boolean isVideoChannelReady;

    public String getP2pID() {
        return p2pID;
    }

    public void setP2pID(String p2pID) {
        this.p2pID = p2pID;
    }

    public String getConn_username() {
        return conn_username;
    }

    public String getConn_pwd() {
        return conn_pwd;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getFirmwareVersion() {
        return firmwareVersion;
    }

    public void setFirmwareVersion(String firmwareVersion) {
        this.firmwareVersion = firmwareVersion;
    }

    public int getResolution() {
        return resolution;
    }

    public void setResolution(int resolution) {
        this.resolution = resolution;
    }

    public int getFrameRate() {
        return frameRate;
    }

    public void setFrameRate(int frameRate) {
        this.frameRate = frameRate;
    }

    public void setBitRate(int bitRate) {
        this.bitRate = bitRate;
    }

    public boolean isVideoChannelReady() {
        return isVideoChannelReady;
    }

    public void setIsVideoChannelReady(boolean ready) {
        isVideoChannelReady = ready;
    }

    /** Resolution 3 is 1080p, 1 is 720p. */
    public int getVideoWidth() {
        // Any value other than 3 gives 1280, not only 1; e.g. resolution 2 yields 1280x720.
        return resolution == 3 ? 1920 : 1280;
    }

    public int getVideoHeight() {
        return resolution == 3 ? 1080 : 720;
    }
}

package com.tutk.IOTC;

/**
 * Stand-in for TUTK's IOTC API (a native P2P library no registry serves): sessions to the
 * stand-in camera of StandInCamera, the device whose UID is the setting cs.camera.uid.
 */
public class IOTCAPIs {
    public static final int IOTC_ER_CAN_NOT_FIND_DEVICE = -19;

    public static void IOTC_Setup_LANConnection_Timeout(int ms) {
    }

    public static void IOTC_Setup_P2PConnection_Timeout(int ms) {
    }

    public static int IOTC_Initialize2(int udpPort) {
        return 0;
    }

    public static int IOTC_DeInitialize() {
        StandInCamera.closeAll();
        return 0;
    }

    /** A session id, or IOTC_ER_CAN_NOT_FIND_DEVICE when no camera has this UID. */
    public static int IOTC_Connect_ByUID(String uid) {
        return StandInCamera.connect(uid);
    }

    public static void IOTC_Session_Close(int sid) {
        StandInCamera.close(sid);
    }
}

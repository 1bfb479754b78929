package com.DravoMex.CameraAPI.connection;

import android.os.Message;

import com.DravoMex.CameraAPI.protocol.CommandInfo;
import com.DravoMex.utils.ByteOperator;
import com.DravoMex.utils.CommonMethod;
import com.DravoMex.utils.Log;
import com.tutk.IOTC.AVAPIs;
import com.tutk.IOTC.IOTCAPIs;

import java.util.HashMap;

/**
 * Process-wide registry of AV connections, keyed by device uid.
 */
public class TUTKAVModel {
    private final static String TAG = "TUTKAVModel ";
    private static TUTKAVModel tutkAVModel = null;
    private static boolean isInitialised = false;
    private static HashMap<String, TUTKAVClient> tutkCollection ;

    private TUTKAVModel(){
        tutkCollection = new HashMap<>();
    }

    public static TUTKAVModel instance() {
        if (tutkAVModel == null) {
            // IOTC is set up before avInitialize. isInitialised records only the IOTC result, and
            // the AV calls run even when it failed.
            isInitialised = (TUTKAVModel.initIOTC() == 0);
            tutkAVModel = new TUTKAVModel();
            Log.d(TAG,"instance TUTK success!  isInitialised=" + isInitialised);
            int ret = AVAPIs.avInitialize(4);
            Log.d(TAG + "instance","AVAPIs.avInitialize(4) ===>" + ret);
            AVAPIs.avClientSetMaxBufSize(100000);
        }
        return tutkAVModel;
    }

    /**
     * Call TUTK IOTC Api to initialiseIOTC, for single instance
     * @return IOTC initialisation result
     */
    private static int initIOTC(){
        IOTCAPIs.IOTC_Setup_LANConnection_Timeout(20000);
        IOTCAPIs.IOTC_Setup_P2PConnection_Timeout(0);

        return IOTCAPIs.IOTC_Initialize2(0);
    }

    /**
     * Deinitialise the AV module and, if that succeeds, the IOTC module
     * @return result of avDeInitialize, or -1 when not initialised
     */
    private static int deInitializeIOTC(){
        Log.d(TAG,"deInitializeIOTC  isInitialised=" + isInitialised);
        if (isInitialised) {
            int res = AVAPIs.avDeInitialize();
            Log.d(TAG,"avDeInitialize =" + res);
            // IOTC is torn down only after the AV layer deinitialises. The flag is cleared even
            // when that fails.
            if(res >= 0){
                int ret = IOTCAPIs.IOTC_DeInitialize();
                Log.d(TAG,"deInitializeTOTC =" +ret);
            }else{
                Log.d(TAG,"avDeInitialize =" + res);
            }
            isInitialised = false ;
            return res ;
        }
        return -1;
    }

    /**
     * Create new connection to TUTK device on a worker thread, the result is reported through callbackControl
     * @return false if a connection for the uid already exists
     */
    public boolean createTUTKAV(final String uid, final String username, final String pwd
            ,final TUTKAVModelCallBack callbackControl, final TUTKAVModelCallBack callbackVideo
            , final TUTKAVModelCallBack callBackAudio, final String deviceMac) {
        Log.d(TAG,"createTUTKAV uid:" + uid);
        // A uid is registered only after init succeeds on the worker thread, so this rejects only
        // connections that already completed; a second in-flight one is stopped at registration (922, -3).
        if(getClient(uid) != null){
            Log.d(TAG,"createTUTKAV connection already exist");
            Message msg = new Message();
            // 922 is the failure reply; arg1 -3 marks the duplicate. The -2 and -1 cases below
            // come from init and carry its ERROR_NUM in arg2.
            msg.what = 922 ; // connection failed
            msg.arg1 = -3 ;
            callbackControl.returnMsg(msg);
            return false ;
        }else{
            final TUTKAVClient tutkClient = new TUTKAVClient(callbackControl, callbackVideo, callBackAudio);

            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    Message msg = new Message();
                    int isOK = tutkClient.init(uid, username, pwd);
                    Log.d(TAG,"fx createTUTK isOK:" + isOK + "  ,uid=" + uid) ;
                    switch (isOK) {
                        case -2:
                            msg.what = 922 ;
                            msg.arg1 = -2 ;
                            msg.arg2 = tutkClient.ERROR_NUM ;
                            break;
                        case -1:
                            msg.what = 922 ;
                            msg.arg1 = -1;
                            msg.arg2 = tutkClient.ERROR_NUM ;
                            break;
                        // This starts a fresh client and thread for the same uid, which reports
                        // its own result to callbackControl.
                        case -12 :
                            // retry the whole connection
                            TUTKAVModel.instance().createTUTKAV(uid, username, pwd,
                                    callbackControl, callbackVideo, callBackAudio, deviceMac);
                            return ;
                        default:
                            if(isOK >= 0){
                                boolean registered;
                                // The map is written from this worker thread and read by the other
                                // methods on their callers' threads.
                                synchronized (tutkCollection) {
                                    registered = tutkCollection.get(uid) == null;
                                    if (registered) {
                                        tutkCollection.put(uid, tutkClient);
                                    }
                                }
                                if (registered) {
                                    msg.what = 921 ; // connection succeeded
                                    msg.arg1 = isOK ;
                                    msg.obj = deviceMac ;
                                } else {
                                    // another connection for this uid completed first
                                    tutkClient.stop();
                                    msg.what = 922 ;
                                    msg.arg1 = -3 ;
                                }
                            }else{
                                // Any other negative result reports 922 with arg1 0 and arg2 5.
                                msg.what = 922 ;
                                msg.arg2 = 5;
                            }
                            break;
                    }
                    callbackControl.returnMsg(msg);
                }
            }) ;
            thread.setName("createTUTK thread");
            thread.start();
        }
        return true ;
    }

    private static TUTKAVClient getClient(String uid) {
        synchronized (tutkCollection) {
            return tutkCollection.get(uid);
        }
    }

    /**
     * Send command to TUTK device
     * @param cmd command
     * @return sending result
     */
    public boolean sendData(final CommandInfo cmd){

        if(cmd == null ){
            Log.d(TAG + "sendData", "cmd is null");
            return false;
        }else{

            if(CommonMethod.isStrNotNull((cmd.getP2pID()))) {

                String uid = cmd.getP2pID();
                TUTKAVClient avClient = getClient(uid);
                if(avClient != null){
                    // The client's current index is copied into the command before sending,
                    // overwriting any value the caller set.
                    cmd.setAvIndex(avClient.getClientIndex());
                    boolean isOK = avClient.sendData(cmd);
                    Log.d(TAG + "sendData", "code=" + cmd.getCode() + "  result=" + isOK + "   data=" + ByteOperator.byteArrayToHexString(cmd.getData()));
                    return isOK ;
                }else{
                    return false;
                }
            }else{
                return false;
            }
        }
    }

    /**
     * Tell TUTK IOTC client is ready to Receive data, to finish the handshake
     * @param uid device uid
     * @return handshake result
     */
    public boolean isReady(String uid){

        TUTKAVClient avClient = getClient(uid);

        if(avClient != null){
            if(avClient.prepareRecieve()) {
                Log.d(TAG, "prepareRecieve: success!");
                return true;
            }
        }else{
            Log.d(TAG,"prepareRecieve: connInfo == null");

        }
        return false;
    }

    /**
     * Stop the connection
     * @param uid device uid
     * @return stop result
     */
    public boolean stop(String uid){

        TUTKAVClient avClient = getClient(uid);
        if(avClient != null){
            if(avClient.stop()){
                // The entry is removed whether or not the client stops cleanly; only a clean stop
                // returns true.
                synchronized (tutkCollection) { tutkCollection.remove(uid); }
                Log.d(TAG,"stop  tutkCollection.remove(uid),uid="+ uid);
                return true;
            }else{
                Log.d(TAG,"stop  avClient.stop(sid, avIndex) is return false");
                synchronized (tutkCollection) { tutkCollection.remove(uid); }
            }
        }else{
            Log.e(TAG,"stop  tutkCollection.get(uid) is null");
        }


        return false;
    }

}

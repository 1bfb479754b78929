/*
 * Builds outgoing camera protocol packets. Each static method packs its arguments into a small
 * payload and passes the command code, payload length and payload to CamProtocolUtils.create,
 * returning the framed bytes. K10002_connectAuth returns null instead when its input is rejected.
 * Replies arrive with the command code plus one and are handled in CommandTreatment.
 */
package com.DravoMex.CameraAPI.protocol;

import com.DravoMex.utils.ByteOperator;
import com.DravoMex.utils.Log;

public class CamCommand {
	private static final String TAG = "CamCommand  ";
	public static final int PARAM_RESOLUTION = 4;
	
	public static final int[] defaultParamKeyList = {
		1,
		2,
		3,
		4,
		5,
		6,
		7,
		8,
		9,
		10,
		11,
		12,
		13,
		14
		
	};
		
	public static byte[] K10000_connectRequest(){
		byte[] data = null;
		return CamProtocolUtils.create(10000, 0, data);
	}
	
	/**
	 * Needs the 16-byte value decrypted from the camera's 10001 reply, and any other length yields
	 * null. The 22-byte payload holds that value, then password bytes from offset 16, then the
	 * video and audio flags at offsets 20 and 21.
	 */
	public static byte[] K10002_connectAuth(byte[] r2, String passWord, boolean videoEnable, boolean audioEnable){
		if(r2 == null || r2.length != 16){
			Log.d(TAG+" K10002_connectAuth", "r2 is null");
			return null;
		}
		byte[] data = new byte[16+6];
		// Passwords under four characters get "1234" appended so that enough bytes exist for the
		// copy below.
		if(passWord.length() < 4)
			passWord += "1234";
		ByteOperator.byteArrayCopy(data, 0, r2, 0, 15);
		ByteOperator.byteArrayCopy(data, 16, (passWord.getBytes()), 0, 3);
		data[16+4] = videoEnable ? (byte)0x1 : 0x0;
		data[16+5] = audioEnable ? (byte)0x1 : 0x0;
		return CamProtocolUtils.create(10002, data.length, data);
	}
	
	public static byte[] K10052_setVideoParam(int bitRate, int resolution,int fps, int horFlip, int verFlip){
		// Bytes 0 and 1 are filled with the bit rate below, and each remaining int is cut to its
		// low byte.
		byte[] data = {0, 0, (byte)resolution, (byte)fps, (byte)horFlip, (byte)verFlip};
		ByteOperator.byteArrayCopy(data, 0, ByteOperator.intTobyteArray2(bitRate), 0, 1);
		return CamProtocolUtils.create(10052, data.length, data);
	}
	
	public static byte[] K10062_setAP_Pwd(String pwd){
		byte[] dataArray = pwd.getBytes();
		// The payload is a type byte, a length byte, then the password bytes.
		byte[] data = new byte[dataArray.length + 1 + 1];
		data[0] = 1; //密码的类型
		data[1] = (byte)dataArray.length;
		ByteOperator.byteArrayCopy(data, 2, dataArray, 0, dataArray.length-1);
		return CamProtocolUtils.create(10062, data.length, data);
	}
	
	public static byte[] K10064_toEncryptAPMode(){
		return CamProtocolUtils.create(10064, 0, null);
	}
	
	public static byte[] K10092_setCameraTime(long time){
		// The time is cast to int first, so only its low 32 bits are sent.
		byte[] data = ByteOperator.intToByteArray( (int)time );
		return CamProtocolUtils.create(10092, 4, data);
	}
	
	public static byte[] K10072_setOSD(boolean isDisplay){
		byte[] data = new byte[1];
		// Display is encoded as 1 and hiding as 2, not 0.
		data[0] = isDisplay ? (byte)0x1 :2;
		return CamProtocolUtils.create(10072, data.length, data);
	}
	
	public static byte[] K10050_getInfo(){
		byte[] data=null;
		return CamProtocolUtils.create(10050, 0, data);
	}
	
	public static byte[] K10300_getBuf(){
		return CamProtocolUtils.create(10300, 0, null);
	}
	
	public static byte[] K10302_setBuf(int size){
		byte[] data = ByteOperator.intToByteArray(size);
		return CamProtocolUtils.create(10302, 1, data);
	}

}

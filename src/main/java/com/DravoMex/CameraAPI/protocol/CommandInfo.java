/*
 * Holds one pending outgoing command: its code, payload, target p2p ID and device MAC, plus send
 * bookkeeping such as timeout, retry count and resend and emergency flags. The expected reply code
 * is set to the command code plus one. ConnectControl.getCmdByAnsNum uses it to match an incoming
 * reply to the command that caused it.
 */
package com.DravoMex.CameraAPI.protocol;

import android.os.Message;

import com.DravoMex.utils.Log;

public class CommandInfo {
	private byte[] data;
	private int code;
	private int avIndex;
	private final int SEND_COMMAND_TIMEOUT = 15;
	private int timeout = SEND_COMMAND_TIMEOUT;
	/**
	 * The static field below is set when the class loads, before any instance field is
	 * initialised, so this starts at 0x0100.
	 */
	private int nIOCtrlType = IOTYPE_USER_DEFINED_START;
	private static int IOTYPE_USER_DEFINED_START = 0x0100;
	private String p2pID;
	private boolean isReSend = false;
	private int responseCode = 0;
	private Message timeoutMessage = null;
	private int count = 0;
	private boolean isEmergency = false;
	private String deviceMac = "";

	public CommandInfo(int code, byte[] data, String p2pID, String deviceMac) {
		this.code = code;
		// Example: command 10002 expects reply 10003. setCode later leaves this value unchanged.
		responseCode = code + 1;
		this.data = data;
		this.p2pID = p2pID;
		this.deviceMac = deviceMac;
		Log.d("CommandInfo", "new command, code=" + code + " deviceMac="
				+ deviceMac);
	}

	public byte[] getData() {
		return data;
	}

	public void setData(byte[] data) {
		this.data = data;
	}

	public int getTimeout() {
		return timeout;
	}

	public void setTimeout(int timeout) {
		this.timeout = timeout;
	}

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public int getAvIndex() {
		return avIndex;
	}

	public void setAvIndex(int avIndex) {
		this.avIndex = avIndex;
	}

	public int getnIOCtrlType() {
		return nIOCtrlType;
	}

	public String getP2pID() {
		return p2pID;
	}

	public void setP2pID(String p2pID) {
		this.p2pID = p2pID;
	}

	public boolean isReSend() {
		return isReSend;
	}

	public void setReSend(boolean isReSend) {
		this.isReSend = isReSend;
	}

	public int getResponseCode() {
		return responseCode;
	}

	public void setResponseCode(int responseCode) {
		this.responseCode = responseCode;
	}

	public Message getTimeoutMessage() {
		// When no message is stored, each call builds a new one with what set to 10000 and arg1
		// set to the command code.
		if (timeoutMessage == null) {
			Message msg = new Message();
			msg.what = 10000;
			msg.arg1 = code;
			return msg;
		} else
			return timeoutMessage;
	}

	public void setTimeoutMessage(Message timeoutMessage) {
		this.timeoutMessage = timeoutMessage;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public boolean isEmergency() {
		return isEmergency;
	}

	public void setEmergency(boolean isEmergency) {
		this.isEmergency = isEmergency;
	}

	public String getDeviceMac() {
		return deviceMac;
	}

}

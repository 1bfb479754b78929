/*
 * Reassembles the camera's byte stream into packets and acts on each reply. processData appends
 * incoming chunks to a 10 KB buffer and searchHead locates an "HL" header.
 * CamProtocolUtils.checkData then reads the 16-byte header to get the payload length, and each
 * complete packet goes to protocolControl. protocolControl dispatches on the reply code: 10001
 * drives authentication by sending 10002, 10003 fills ConnectControl with camera settings, and
 * other replies are forwarded as Handler messages. The buffer indices persist across calls, so
 * chunks must be fed in arrival order.
 */
package com.DravoMex.CameraAPI.protocol;

import android.os.Handler;

import com.DravoMex.CameraAPI.connection.ConnectControl;
import com.DravoMex.CameraAPI.connection.TUTKAVModel;
import com.DravoMex.utils.ByteOperator;
import com.DravoMex.utils.CommonMethod;
import com.DravoMex.utils.DeviceUtils;
import com.DravoMex.utils.Log;
import com.DravoMex.utils.XXTEA;

import org.json.JSONObject;
import org.json.JSONTokener;

/*
 * 这部分是对接收的数据进行处理
 */
public class CommandTreatment {
	private final String TAG = "CommandTreatment ";
	
	/**
	 * Holds bytes [0, dataLength) received so far; bytes before dataIndex are already processed.
	 */
	private byte[] tempData = new byte[10*1024];
	private byte[] processData;
	final int DATA_SIZE = 10*1024;
	private int dataLength = 0;
	private int dataIndex = 0;
	private Handler handler;

	public CommandTreatment(Handler mHandler) {
		handler = mHandler;
	}
	
	/**
	 * 把新数据放在临时数据的后面，分三种情况：
	 *     1.1数据长度够放，直接放
	 *     1.2数据长度不够放，去掉已处理过的数据后长度还是不够，丢弃旧数据，只保留新数据
	 *     1.3数据长度不够放，去掉已处理过的数据后够放，前移数据，放入新数据
	 * 然后循环查找包头，处理完整的数据包
	 */
	
	public void processData(byte[] data){
		// Unprocessed bytes remain. Example: dataLength is 10000, dataIndex is 9000 and a 500-byte
		// chunk arrives. The 240 free bytes are too few, but the 1000 unprocessed bytes plus 500
		// fit in 10240. So those 1000 bytes move to the front and the chunk follows, leaving
		// dataLength 1500 and dataIndex 0.
		if(dataLength > dataIndex){
			//数据后移
			if(DATA_SIZE - dataLength > data.length){
				System.arraycopy(data, 0, tempData, dataLength, data.length);
				dataLength += data.length;
			}else{
				// If the unprocessed tail plus the chunk still exceeds the buffer, the tail is
				// dropped and only the new chunk is kept.
				if((dataLength - dataIndex) + data.length > DATA_SIZE){
					dataIndex = 0;
					System.arraycopy(data, 0, tempData, 0, data.length);
					dataLength = data.length;
					Log.d(TAG, "processData: 大数据丢弃！");
				}else{
					byte[] subByte = new byte[dataLength - dataIndex];
					System.arraycopy(tempData, dataIndex, subByte, 0, dataLength - dataIndex);
					System.arraycopy(subByte, 0, tempData, 0, dataLength - dataIndex);
					dataLength = subByte.length;
					dataIndex = 0;
					System.arraycopy(data, 0, tempData, dataLength, data.length);
					dataLength += data.length;
					Log.d(TAG, "processData: 数据前移！");
				}
			}
		}else{
			//旧数据已处理完，dataIndex >= dataLength
			dataIndex = 0;
			// Nothing unprocessed remains, so the chunk simply replaces the buffer contents.
			System.arraycopy(data, 0, tempData, 0, data.length);
			dataLength = data.length;
		}
		
		boolean isNext = false;
		do {
			int headIndex = searchHead(tempData, dataIndex, dataLength);
			if(headIndex != -1){
				dataIndex = headIndex;
			}else{
				isNext = false;
				break;
			}
			// A full 16-byte header is needed before the payload length can be read. Otherwise the
			// loop stops with dataIndex on the header and waits for the next chunk.
			if(dataLength - dataIndex >= 16){
				byte[] temp = new byte[16];
				System.arraycopy(tempData, dataIndex, temp, 0, 16);

				int textLength = (int) CamProtocolUtils
						.checkData(temp, true);

				// A packet is dispatched only once its header and whole payload are buffered. A
				// header whose payload is still incomplete ends the loop and is retried when more
				// data arrives.
				if (textLength >= 0 && textLength <= dataLength - dataIndex - 16) {
					processData = new byte[16 + textLength];
					System.arraycopy(tempData, dataIndex, processData, 0, 16 + textLength);
					if (processData instanceof byte[]) {
						protocolControl(processData);
						dataIndex += 16 + textLength;
						isNext = true;
					} else {
						isNext = false;
					}
				} else if (textLength < 0) {
					// A negative length marks the header as invalid, so the scan moves two bytes
					// past the "HL" marker and searches again.
					dataIndex += 2;
					isNext = true;
				} else {
					isNext = false;
				}
			}else{
				isNext = false;
				break;
			}
		} while (isNext);
	}
	
	
	/**
	 * Returns the index of the first 'H' directly followed by 'L' at or after begin, or -1 when
	 * none is found before end - 2.
	 */
	protected int searchHead(byte[] data, int begin, int end) {
		int index = -1;
		for (int i = begin; i < end - 2; i++) {
			if (data[i] == 'H' && data[i + 1] == 'L') {
				return i;
			}
		}
		return index;
	}

	
	private void protocolControl(byte[] res_data) {
		CamProtocolUtils res = CamProtocolUtils.getFromBytes(res_data);
		if(res == null)
			return;
		Log.i(TAG, "protocolControl receive command " + res.getCode());
		switch (res.getCode()) {
		case 10001:
			// data[0]是状态，data[1..16]是摄像机的加密数据
			Log.i(TAG, "protocolControl receive 10001 data:" + ByteOperator.byteArrayToHexString(res.getData()));
			// The status byte and all 16 encrypted bytes must be present.
			if(res.getData() == null || res.getDataLength() < 17)
				return;
			// Status 1 or 3 continues authentication. Any other status is reported to the handler
			// as message 102 with the status in arg2.
			if(res.getData()[0] == 0x01 || res.getData()[0] == 0x3){
				//可以连接
				CommandInfo commandInfo = ConnectControl.getCmdByAnsNum(10001);
				if(commandInfo == null){
					handler.obtainMessage(102,
							10001, -1).sendToTarget();
					return;
				}
				String mac = commandInfo.getDeviceMac();
				
				ConnectControl.instance();
				byte[] cameraEnrB = new byte[16];
				System.arraycopy(res.getData(), 1, cameraEnrB, 0, 16);
				String cameraSecretKey = "FFFFFFFFFFFFFFFF";
				if(!cameraSecretKey.equals("")){
					byte[] cameraKey = null;
					try {
						//通过密钥得到密码
						byte[] cameraSecretkB = cameraSecretKey.getBytes();
						// The key and the camera bytes are both byte-reversed before XXTEA
						// decryption, and the result is reversed back. If decryption throws,
						// cameraKey stays null and K10002_connectAuth returns null.
						byte[] cameraSecretkBInverted 		= ByteOperator.reverseByteArray(cameraSecretkB);
						byte[] cameraEnrBInverted 			= ByteOperator.reverseByteArray(cameraEnrB);
						byte[] cameraValidationResultBInverted 	= XXTEA.decrypt(cameraEnrBInverted, cameraSecretkBInverted);
						cameraKey = ByteOperator.reverseByteArray(cameraValidationResultBInverted);
					} catch (Exception e) {
						e.printStackTrace();
						Log.d(TAG, " protocolControl 10001 encrypt exception: " + e.getMessage());
					}
					//发送K10002数据
					CommandInfo cmdInfo = new CommandInfo(10002, CamCommand.K10002_connectAuth(cameraKey, DeviceUtils.getUniqueId(), true, true), ConnectControl.instance().getP2pID(), mac);
					if(cmdInfo.getResponseCode() > 0) {
						ConnectControl.cameraCmd.add(cmdInfo);
						Log.d(TAG, "10002 接收信息的队列一共有："+ConnectControl.cameraCmd.size());
					}
					boolean ret = TUTKAVModel.instance().sendData(cmdInfo);
					if(!ret){
						Log.i(TAG, "10002 发送失败");
						handler.obtainMessage(25007).sendToTarget();
					}
				}else {
					// -2代表密钥错误
					handler.obtainMessage(102, 10001, -2).sendToTarget();
					Log.d(TAG, "protocolControl command 10001 failed");
				}
			}else if(res.getData()[0] == 0x02){
				Log.i(TAG, "protocolControl camera is updating");
				handler.obtainMessage(102, 10001, 2).sendToTarget();
			}else if(res.getData()[0] == 0x04){
				Log.i(TAG, "protocolControl camera is checking enr");
				handler.obtainMessage(102, 10001, 4).sendToTarget();
			}else{
				//命令异常
				Log.d(TAG, "protocolControl receive unknown command");
				handler.obtainMessage(102, 10001, res.getData()[0]).sendToTarget();
			}
			break;

		case 10003:
			Log.d(TAG, "protocolControl command 10003:"+ByteOperator.byteArrayToHexString(res.getData()));
			// Failures are reported as message 102 with a code in arg2: 0 for no data, 1 for no
			// pending 10002 command, 2 for unreadable JSON, 3 for empty cameraInfo, 4 for an error
			// reading cameraInfo, 5 when the video channel is not ready, 1023 when connectionRes
			// is 3, and 6 otherwise.
			if (res.getData() == null) {
				handler.obtainMessage(102, 10003, 0)
						.sendToTarget();
				Log.i(TAG, "protocolControl command 10003 getProtocolText() null");
			} else {
				CommandInfo cmd10002 = ConnectControl
						.getCmdByAnsNum(10003);
				if (cmd10002 == null) {
					handler.obtainMessage(
							102,
							10003, 1)
							.sendToTarget();
					Log.i(TAG, "protocolControl command 10003 cmd10002 null");
				} else {
					String cameraInfoString = "";
					int connectResault = 0;
					
					try {
						JSONTokener jsonTParser = new JSONTokener(new String(res.getData()));
						JSONObject jsonObj = (JSONObject) jsonTParser.nextValue();
						connectResault = jsonObj.getInt("connectionRes");
						if (connectResault == 1) {// 成功
							cameraInfoString = jsonObj.getString("cameraInfo");
						}
					} catch (Exception e) {
						e.printStackTrace();
						handler.obtainMessage(
								102,
								10003, 2)
								.sendToTarget();
						Log.i(TAG, "protocolControl command 10003 failed");
						return;
					}
					
					if (connectResault == 1) {// 成功

						ConnectControl mControl = ConnectControl.instance();

						try {
							if (!CommonMethod.isStrNotNull(cameraInfoString)) {
								// 摄像机信息为null
								handler.obtainMessage(
										102,
										10003, 3)
										.sendToTarget();
								Log.i(TAG, "protocolControl command 10003 cameraInfoString is null");
								return;
							}
							
							// cameraInfo holds the JSON strings videoParm, basicInfo and
							// channelResquestResult. A parse error inside one of them is only
							// printed, so the matching ConnectControl values keep their old state.
							// A missing key at this level goes to the outer catch.
							JSONTokener jsonTParser = new JSONTokener(cameraInfoString);
							JSONObject jsonObj = (JSONObject) jsonTParser.nextValue();
							String videoParm = jsonObj.getString("videoParm");
							try {
								JSONTokener jsonTParser1 = new JSONTokener(videoParm);
								JSONObject jsonObj1 = (JSONObject) jsonTParser1.nextValue();
								mControl.setBitRate(Integer.parseInt(jsonObj1.getString("bitRate")));
								mControl.setResolution(Integer.parseInt(jsonObj1.getString("resolution")));
								mControl.setFrameRate(Integer.parseInt(jsonObj1.getString("fps")));
							} catch (Exception e1) {
								e1.printStackTrace();
							}
							String basicInfo = jsonObj.getString("basicInfo");
							try {
								JSONTokener jsonTParser3 = new JSONTokener(basicInfo);
								JSONObject jsonObj3 = (JSONObject) jsonTParser3.nextValue();
								mControl.setFirmwareVersion(jsonObj3.getString("firmware"));
								mControl.setMac(jsonObj3.getString("mac"));
							} catch (Exception e2) {
								e2.printStackTrace();
							}
							String mChannelResquestResult = jsonObj.getString("channelResquestResult");
							try {
								JSONTokener jsonTParser4 = new JSONTokener(
										mChannelResquestResult);
								JSONObject jsonObj4 = (JSONObject) jsonTParser4
										.nextValue();
								mControl.setIsVideoChannelReady(jsonObj4.getString(
										"video").equals("1") ? true
										: false);
							} catch (Exception e3) {
								e3.printStackTrace();
							}
							
							// Success is reported as message 21002 with arg1 1 and the
							// ConnectControl instance as obj.
							if(mControl.isVideoChannelReady()){
								handler.obtainMessage(21002, 1, -1, mControl).sendToTarget();
								Log.i(TAG, "protocolControl connect success");
							}else{
								Log.i(TAG, "protocolControl open channel failed. v="+mControl.isVideoChannelReady());
								handler.obtainMessage(102, 10003, 5)
								.sendToTarget();
								Log.i(TAG, "protocolControl command 10003 failed");
							}
							break;
						} catch (Exception e) {
							e.printStackTrace();
							handler.obtainMessage(102,
									10003, 4).sendToTarget();
							Log.i(TAG, "protocolControl command 10003 failed");
							return;
						}
					}else if (connectResault == 3){
						handler.obtainMessage(102,
								10003, 1023).sendToTarget();
						Log.i(TAG, "protocolControl command 10003 failed 3");
						return;
					}else{
						//连接失败
						handler.obtainMessage(102,
								10003, 6).sendToTarget();
						Log.i(TAG, "protocolControl command 10003 failed");
						return;
					}
				}
			}
			break;
			//********************************************
			//********************************************
			//设置参数的校准命令
			//********************************************
			//********************************************
		case 10051:
			if(res.getData() == null || res.getData().length < 1)
				return;
			Log.d(TAG, "protocolControl command 10003:"+ByteOperator.byteArrayToHexString(res.getData()));
			int isSuccess = -1;
			try {
				ConnectControl cControl = ConnectControl.instance();
				// The substrings read two hex characters per byte. Bytes 0 and 1 are the
				// little-endian bit rate, byte 2 is the resolution and byte 3 is the frame rate.
				// Example: bytes 00 04 02 19 give "0400" = 1024, resolution 2 and 25 fps. A
				// payload that is too short throws, leaving isSuccess at -1.
				String str = ByteOperator.byteArrayToHexString(res.getData());
				int kb = Integer.parseInt(str.substring(2, 4) + str.substring(0, 2), 16);
				cControl.setBitRate(kb);
				Log.i(TAG, "kb = "+kb);
				int r = Integer.parseInt(str.substring(4, 6), 16);
				cControl.setResolution(r);
				Log.i(TAG, "p = "+r);
				int fps = Integer.parseInt(str.substring(6, 8), 16);
				Log.i(TAG, "fps = "+fps);
				cControl.setFrameRate(fps);
				isSuccess = 1;
			} catch (Exception e) {
				
			}
			
			handler.obtainMessage(25011, isSuccess, -1).sendToTarget();
			
			break;
		case 10053:
			if (res.getData() == null || res.getData().length < 1)
				return;
			// Only a first byte of 1 counts as success, and the result is sent as a Boolean obj.
			handler.obtainMessage(10007,
					res.getData()[0] == 0x01 ? true : false).sendToTarget();
			break;
		case 10301:
			if (res.getData() == null || res.getData().length < 1)
				return;
			Log.d(TAG, "protocolControl command 10301:"+(byte)(res.getData()[0] & 0xFF));
			break;
		case 10303:
			if (res.getData() == null || res.getData().length < 1)
				return;
			Log.d(TAG, "protocolControl command 10302:"+ByteOperator.byteArrayToHexString(res.getData()));
			break;
		case 10063:// 设置摄像机AP密码			
			if (res.getData() == null || res.getData().length < 1)
				return;
			// The raw status byte is passed as arg1 without interpretation.
			handler.obtainMessage(10009,
					res.getData()[0], -1).sendToTarget();
			break;
		case 10073:// 设置摄像机OSD
			if (res.getData() == null || res.getData().length < 1)
				return;
			handler.obtainMessage(10011,
					res.getData()[0] == 0x01 ? true : false).sendToTarget();
			break;
		case 10093:// 设置摄像机时间
			if (res.getData() == null || res.getData().length < 1)
				return;
			handler.obtainMessage(10012,
					res.getData()[0] == 0x01).sendToTarget();
			break;

		default:
			break;
		}

	}
	
}

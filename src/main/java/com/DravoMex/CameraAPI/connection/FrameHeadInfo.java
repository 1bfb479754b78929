/*
 * Reads and writes a binary frame header: 24 bytes of codec id, flags, camera index, online count,
 * reserved bytes, timestamp, length and frame number, plus for video an optional resolution at
 * offset 24 and last frame number at offset 28. The byte-array constructor reads fields at fixed
 * offsets through ByteOperator and splits the flags byte into audio fields. getBytes writes only
 * the 24-byte core back in the same layout.
 */
package com.DravoMex.CameraAPI.connection;

import com.DravoMex.utils.ByteOperator;

public class FrameHeadInfo {
	public static final  int FRAME_HEAD_AUDIO = 1; // frame head is audio frame
	public static final  int FRAME_HEAD_VIDEO = 2; // frame head is video frame
	
	private byte[] reserve1 = new byte[3];
	private short codec_id;
	private byte onlineNum;
	private byte flags;
	private byte cam_index;

	private int reserve2; 
	private int timestamp;
	private int frame_len;
	private int frame_num;
	private int audio_channel_mono; // audio channel mono or stereo
	private int audio_sample = 8000; // audio samples
	private int encoding_pcm_bit=0; // 0:8 bit ;1:16 bit
	private int resolution; // video resolution
	private int last_frame_num; // realtime last framenum
	
	public FrameHeadInfo() {
		super();
		this.codec_id = (short)0x008c;
		// Flags 6 (binary 110) would decode to channel bit 0, PCM bit 1 and sample code 1, but
		// this constructor does not decode them, so the audio fields keep their defaults of 0,
		// 8000 and 0.
		this.flags =6;
		this.reserve2 = 0;
	}
	
	/**
	 * 
	 * @param frameInfo byte Array Frame information
	 * @param type AUDIO or VIDEO type
	 * @param tagStr cam code name
	 */
	public FrameHeadInfo(byte[] frameInfo, int type, String tagStr){
		// Input shorter than 24 bytes leaves every field at its default, so codec_id is 0,
		// audio_sample stays 8000, and getResolution returns 3 for the unset 0.
		if(frameInfo == null || frameInfo.length < 24) return; 
		
		this.codec_id = ByteOperator.byteArrayToShort(frameInfo, 0);
		this.flags = frameInfo[2];

		this.cam_index = frameInfo[3] ;
		this.onlineNum = frameInfo[4];
		System.arraycopy(frameInfo, 5, this.reserve1, 0, 3);
		this.reserve2 = ByteOperator.byteArray4int(frameInfo, 8) ;
		this.timestamp = ByteOperator.byteArray4int(frameInfo, 12) ;
		this.frame_len = ByteOperator.byteArray4int(frameInfo, 16) ;
		this.frame_num = ByteOperator.byteArray4int(frameInfo, 20) ;
		// flags: bit 0 channel, bit 1 pcm bit width, bits 2-7 sample rate
		this.audio_channel_mono = flags & 1;
		this.encoding_pcm_bit = (flags & 2) >> 1;
		// This replaces the default of 8000 with the 6-bit code in bits 2 to 7, in the range 0 to
		// 63. The mask drops the sign bits that widening the byte to int copies into the high
		// bits.
		this.audio_sample = ((flags & 0xfc) >> 2);
		// Audio frames, and video headers shorter than 28 bytes, get resolution 1.
		if(frameInfo.length >= 28 && type == FRAME_HEAD_VIDEO){
			this.resolution = ByteOperator.byteArray4int(frameInfo, 24);
		}else{
			this.resolution = 1;
		}
		if(frameInfo.length >= 32 && type == FRAME_HEAD_VIDEO){
			this.last_frame_num = ByteOperator.byteArray4int(frameInfo, 28);
		}else{
			// -1 marks a header that carries no last frame number.
			this.last_frame_num = -1;
		}
	}
	
	public String toString(){
		String fullMsg = "FrameHeadInfo : \n"
				+ "codec_id=" + this.codec_id + ", flags=" + this.flags + "\n"
				+ "timestamp=" + this.timestamp + "\n"
				+ "frame_len=" + this.frame_len + "\n"
				+ "frame_num=" + this.frame_num + "\n"
				+ "audio_channel_mono=" + this.audio_channel_mono + "\n"
				+ "audio_sample=" + this.audio_sample + "\n"
				+ "encoding_pcm_bit=" +this.encoding_pcm_bit;
		return fullMsg;
	}
	/**
	 * Resolution, last frame number and the separate audio fields are not written. Only the flags
	 * byte carries audio format here.
	 */
	public byte[] getBytes(){
		byte[] byteInfo = new byte[24];
		byte[] codeID = ByteOperator.shortToByteArray(this.codec_id);
		byte[] reverse2Byte = ByteOperator.intToByteArray(this.reserve2);
		byte[] timestampByte = ByteOperator.intToByteArray(this.timestamp);
		byte[] frameLenByte = ByteOperator.intToByteArray(this.frame_len);
		byte[] frameNoByte = ByteOperator.intToByteArray(this.frame_num);
		
		// When the converted codec id is not two bytes, bytes 0 and 1 stay zero.
		if(codeID != null && codeID.length == 2)
			System.arraycopy(codeID, 0, byteInfo, 0, 2);
		byteInfo[2] = this.flags;
		byteInfo[3] = this.cam_index;
		byteInfo[4] = this.onlineNum;
		// reserve1 can be replaced through setReserve1, and an array shorter than 3 makes this
		// copy throw.
		System.arraycopy(this.reserve1, 0, byteInfo, 5, 3);
		System.arraycopy(reverse2Byte, 0, byteInfo, 8, 4);
		System.arraycopy(timestampByte, 0, byteInfo, 12, 4);
		System.arraycopy(frameLenByte, 0, byteInfo, 16, 4);
		System.arraycopy(frameNoByte, 0, byteInfo, 20, 4);
		
		return byteInfo;
	}
	
	public short getCodec_id() {
		return codec_id;
	}

	public void setCodec_id(short codec_id) {
		this.codec_id = codec_id;
	}

	public byte getCam_index() {
		return cam_index;
	}

	public void setCam_index(byte cam_index) {
		this.cam_index = cam_index;
	}

	public byte getOnlineNum() {
		return onlineNum;
	}

	public void setOnlineNum(byte onlineNum) {
		this.onlineNum = onlineNum;
	}

	/**
	 * The audio fields are not decoded again here, so they keep the values from the last parse.
	 */
	public void setFlags(byte flags){
		this.flags = flags;
	}
	
	
	public int getReserve2() {
		return reserve2;
	}
	public void setReserve2(int reserve2) {
		this.reserve2 = reserve2;
	}
	public int getTimestamp() {
		return timestamp;
	}
	public void setTimestamp(int timestamp) {
		this.timestamp = timestamp;
	}
	public int getFrame_len() {
		return frame_len;
	}
	public void setFrame_len(int frame_len) {
		this.frame_len = frame_len;
	}
	public int getFrame_num() {
		return frame_num;
	}

	public void setFrame_num(int frame_num) {
		this.frame_num = frame_num;
	}
	
	public byte[] getReserve1() {
		return reserve1;
	}
	public void setReserve1(byte[] reserve1) {
		this.reserve1 = reserve1;
	}
	public int getAudio_channel_mono() {
		return audio_channel_mono;
	}
	public void setAudio_channel_mono(int audio_channel_mono) {
		this.audio_channel_mono = audio_channel_mono;
	}
	public int getAudio_sample() {
		return audio_sample;
	}
	public void setAudio_sample(int audio_sample) {
		this.audio_sample = audio_sample;
	}
	public int getEncoding_pcm_bit() {
		return encoding_pcm_bit;
	}
	public void setEncoding_pcm_bit(int encoding_pcm_bit) {
		this.encoding_pcm_bit = encoding_pcm_bit;
	}
	public byte getFlags() {
		return flags;
	}

	public int getResolution(){
		// Values outside 1 to 3 are reported as 3. For example, 0 from a short video header gives
		// 3.
		if(this.resolution >= 1 && this.resolution <= 3) return this.resolution;
		return 3;
	}

	public int getlastFrameNum(){
		// Any negative stored value is reported as -1.
		if(this.last_frame_num >= 0){
			return this.last_frame_num;
		}else{
			return -1;
		}
	}

}

/*
 * Records a live feed of H.264 video frames and 16-bit PCM audio chunks into one MP4 file. Callers
 * run init(fps) first, post byte arrays to handler with SET_VIDEO_DATA or SET_AUDIO_DATA, and call
 * startRecord, which starts two writer threads that drain the shared queues into temp files.
 * stopRecord clears the writer flags and waits for the writers. It then either throws everything
 * away or encodes the PCM file to ADTS AAC with MediaCodec, muxes it with the H.264 file through
 * mp4parser, and moves the MP4 to the chosen folder. The queues are the state shared across
 * threads: the handler adds to them and the writers poll them, both while holding the list's own
 * lock.
 */
package com.DravoMex.CameraAPI.media;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import com.DravoMex.CameraAPI.connection.ConnectControl;
import com.DravoMex.utils.CommonMethod;
import com.DravoMex.utils.Log;
import com.coremedia.iso.boxes.Container;
import com.googlecode.mp4parser.FileDataSourceImpl;
import com.googlecode.mp4parser.authoring.Movie;
import com.googlecode.mp4parser.authoring.builder.DefaultMp4Builder;
import com.googlecode.mp4parser.authoring.tracks.AACTrackImpl;
import com.googlecode.mp4parser.authoring.tracks.H264TrackImpl;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.LinkedList;

public class RecordData {
    /**
     * Values for Message.what that RecordHandler switches on; msg.obj must then be a byte[]
     * holding one audio chunk or one video frame.
     */
    public static final int SET_AUDIO_DATA = 30000;
    public static final int SET_VIDEO_DATA = 30001;
    private static final String TAG="RecordData";
    public RecordHandler handler;
    /**
     * Shared instance handed out by instance(); the public constructor still lets callers create
     * separate instances.
     */
    private static RecordData recordData;

    File tempFolder;
    File videoFile;
    File audioFile;
    File aacFile;
    File mp4File;
    FileInputStream vfIns;
    FileOutputStream vfOuts;
    FileInputStream afIns;
    FileOutputStream afOuts;
    FileInputStream aacIns;
    FileOutputStream aacOuts;
    FileInputStream mp4Ins;
    FileOutputStream mp4Outs;
    /**
     * Pending video frames, filled by RecordHandler and emptied by the video writer, both
     * synchronized on the list itself; release() sets it to null, which late messages and the
     * writer treat as the end of recording.
     */
    LinkedList<byte[]> videoData;
    LinkedList<byte[]> audioData;
    private boolean isInitialized = false;
    /**
     * Volatile so that the writer threads see stopRecord clearing the flag and leave their loops.
     */
    private volatile boolean isWriteVideoFile = false;
    private volatile boolean isWriteAudioFile = false;
    private Thread audioWriter;
    private Thread videoWriter;
    /**
     * Seconds since the epoch when init ran; it names all four temp files, so two inits within the
     * same second reuse the same names.
     */
    long timestamp = 0;
    /**
     * Passed to H264TrackImpl as the track timescale with a frame tick of 1, so each video sample
     * lasts 1/fps seconds in the MP4.
     */
    private int fps = 15;
    private int frameCount = 0;
    private long startTime = 0;
    /**
     * audioFrameCount counts audio chunks received, and audioTimeScale is the length of one chunk
     * in milliseconds, taken from the first chunk; convert multiplies the two to get a duration
     * for its log line.
     */
    private int audioFrameCount = 0;
    private int audioTimeScale = 0;
    /**
     * PCM bytes fed to the encoder per input buffer; at 16-bit mono that is 1024 samples, or 128
     * ms at 8000 Hz.
     */
    private static final int  BUFFER_LIMIT = 2048;


    /**
     * Seconds since setAfterIFrame stored startTime, as a float; for example, 2500 ms elapsed
     * gives 2.5f. Until startTime is set, this measures from the epoch.
     */
    private float getRecordTime() {

        return  (System.currentTimeMillis() - startTime) / 1000f;
    }

    /**
     * Creates the instance on the first call and returns the same one after that.
     */
    public static RecordData instance(){
        if (recordData == null){
            recordData = new RecordData();
        }
        return recordData;
    }

    public RecordData(){}

    /**
     * Each step that opens a stream returns early on failure, leaving isInitialized, handler and
     * the queues as they were; only a full pass resets the counters and startTime.
     */
    public void init(int fps){
        timestamp = System.currentTimeMillis()/1000;

        // Temp files go in a "temp" folder under external storage, created along with any missing
        // parents.
        tempFolder = new File(Environment.getExternalStorageDirectory().getPath()+File.separator+"temp/");
        if (!tempFolder.exists()){tempFolder.mkdirs();}
        Log.s(TAG,"init fps = "+fps);
        this.fps=fps;
        videoFile = new File(tempFolder.getPath()+File.separator+timestamp+".h264");
        audioFile = new File(tempFolder.getPath()+File.separator+timestamp+".pcm");
        aacFile = new File(tempFolder.getPath()+File.separator+timestamp+".aac");
        mp4File = new File(tempFolder.getPath()+File.separator+timestamp+".mp4");

        if (!videoFile.exists()){
            Log.s(TAG,"videoFile not exist");
            try {
                videoFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (!audioFile.exists()){
            try {
                audioFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (!aacFile.exists()){
            try {
                aacFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (!mp4File.exists()){
            try {
                mp4File.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Input streams are opened before the output streams on the same files; afIns is what
        // pcm2Aac later reads the recorded PCM from.
        try {
            vfIns = new FileInputStream(videoFile);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return;
        }
        try {
            afIns = new FileInputStream(audioFile);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return;
        }
        try {
            aacIns = new FileInputStream(aacFile);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return;
        }
        try {
            mp4Ins = new FileInputStream(mp4File);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return;
        }

        //write
        try {
            // Opening a FileOutputStream without append truncates the file to zero length, so each
            // recording starts with empty temp files.
            vfOuts = new FileOutputStream(videoFile);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return;
        }

        try {
            afOuts = new FileOutputStream(audioFile);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return;
        }

        try {
            aacOuts = new FileOutputStream(aacFile);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return;
        }
        try {
            mp4Outs = new FileOutputStream(mp4File);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return;
        }
        videoData = new LinkedList<>();
        audioData = new LinkedList<>();
        // Handler's no-argument constructor binds to the calling thread's Looper, so init must run
        // on a thread that has one, and messages are handled on that thread.
        handler=new RecordHandler();
        isInitialized = true;
        frameCount=0;
        startTime=0;
        audioTimeScale = 0;
        audioFrameCount = 0;
    }

    /**
     * Private constructor, so only init creates it. Messages that arrive before a successful init
     * are logged and dropped.
     */
    public class RecordHandler extends Handler {
        private RecordHandler() {}

        @Override
        public void handleMessage(Message msg) {
            if(!isInitialized){
                Log.s(TAG,"RecordHandler not initialized");
                return;
            }
            switch (msg.what){
                case SET_AUDIO_DATA: {
                    // After release the lists are null, and late messages are dropped. The field is
                    // read once, so a release in between does not lock on null.
                    LinkedList<byte[]> queue = audioData;
                    if(queue == null) break;
                    synchronized (queue){
                        Log.s(TAG,"RecordHandler 收到音频数据"+((byte[])msg.obj).length);
                        queue.add(((byte[])msg.obj));
                        // Chunk length in ms for 8000 Hz mono 16-bit audio, where 320 bytes are 20
                        // ms: 640 bytes gives 640 / 320 * 20 = 40. Integer division rounds down,
                        // so 500 bytes gives 20.
                        if (audioTimeScale == 0){
                            audioTimeScale = ((byte[])msg.obj).length / 320 * 20;
                        }
                        audioFrameCount ++;
                    }
                    break;
                }
                case SET_VIDEO_DATA: {
                    LinkedList<byte[]> queue = videoData;
                    if(queue == null) break;
                    synchronized (queue){
                        // frameCount counts video frames as they are queued; convert reads it only
                        // for its log line.
                        frameCount ++;
                        queue.add(((byte[])msg.obj));
                    }
                    break;
                }
                default:break;
            }
        }
    }

    /**
     * Returns false if init has not succeeded; otherwise starts both writers and returns true.
     * Each writer polls its queue in a loop, without sleeping, until its flag is cleared.
     */
    public boolean startRecord (final int volume){
        if(!isInitialized){
            return false;
        }
        isWriteAudioFile = true;
        (audioWriter = new Thread(){
            @Override
            public void run() {
                Log.s(TAG, "RecordData audioData run start");
                while (isWriteAudioFile){
                    LinkedList<byte[]> queue = audioData;
                    if (queue != null){
                        synchronized (queue){
                            while (queue.size() > 0){
                                try {
                                    // A volume of 0 writes the chunk unchanged; any other value
                                    // multiplies every sample in place before writing, so 1 also
                                    // leaves the data as it is.
                                    if(volume==0) {
                                        afOuts.write(queue.poll());
                                    } else {
                                        byte[] pcmData = queue.poll();
                                        changePCMVolume(pcmData, volume);
                                        afOuts.write(pcmData);
                                    }
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    } else {
                        // The queue is null only after release(); the writer then calls stopRecord
                        // with empty strings, which skips joining the current thread, discards the
                        // temp files and clears the flag that ends this loop.
                        stopRecord("", "");
                    }
                }
                Log.s(TAG, "RecordData audioData run end");
            }
        }).start();
        isWriteVideoFile = true;
        (videoWriter = new Thread(){
            @Override
            public void run() {
                Log.s(TAG,"RecordData videoData run start");
                while (isWriteVideoFile){
                    LinkedList<byte[]> queue = videoData;
                    if(queue != null){
                        synchronized (queue){
                            while (queue.size() > 0) {
                                try {
                                    vfOuts.write(queue.poll());
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }else {
                        stopRecord("", "");
                    }
                }
                Log.s(TAG,"RecordData videoData run end");
            }
        }).start();
        return true;
    }

    /**
     * Delegates to the two-argument form.
     */
    public void stopRecord (final String savePath, final String fileName,final int frameCount){
        stopRecord(savePath, fileName);
    }

    public void stopRecord (final String savePath, final String fileName){
        // Clearing these flags ends both writer loops after their current pass, which is waited
        // for before the files are encoded or released. A writer calling this is not waited for.
        isWriteAudioFile = false;
        isWriteVideoFile = false;
        for (Thread writer : new Thread[]{audioWriter, videoWriter}) {
            if (writer != null && writer != Thread.currentThread()) {
                try {
                    writer.join();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
        // Reaching this point means both writers have finished their last pass, so the PCM and
        // H.264 files hold everything that was queued before the flags were cleared.
        Log.s(TAG,"stopManualRecord(String savePath, String fileName) savePath->"+savePath +" fileName->"+fileName);
        // An empty path or name means discard: streams are closed and all four temp files are
        // deleted, the MP4 included.
        if(savePath.equals("") || fileName.equals("")){
            release();
            clearFile(savePath, fileName);
            return;
        }
        // Encoding must come before convert, because convert reads the AAC file. If convert fails,
        // the streams stay open and the temp files stay on disk.
        pcm2Aac();
        if (convert(fps)) {
            release();
            clearFile(savePath, fileName);
        }
    }

    /**
     * Deletes the intermediate files. The MP4 is deleted when no destination is given; otherwise
     * it is moved to saveFolderPath/fileName.mp4 (for example "/sdcard/Movies" and "clip" give
     * /sdcard/Movies/clip.mp4), and the folder is created first if needed.
     */
    private void clearFile(String saveFolderPath,String fileName){
        if (videoFile != null && videoFile.exists()) {
            videoFile.delete();
        }
        if (audioFile != null && audioFile.exists()){
            audioFile.delete();
        }
        if (aacFile != null && aacFile.exists()){
            aacFile.delete();
        }
        if (mp4File != null && mp4File.exists()){
            if(saveFolderPath.equals("") || fileName.equals("")){
                mp4File.delete();
                return;
            }
            File saveFolder = new File(saveFolderPath);
            if (!saveFolder.exists()){
                saveFolder.mkdirs();
            }
            mp4File.renameTo(new File(saveFolderPath + File.separator + fileName + ".mp4"));
        }
    }

    /**
     * Returns true only when the MP4 has been written. A video file under 100 bytes, or any
     * exception while building the movie, gives false.
     */
    private boolean convert(int fps) {
        boolean isRecordSound = true;
        Log.s(TAG, "convert  isRecordSound=" + isRecordSound);
        try {
            if (videoFile.exists() && (videoFile.length()<100)) {
                Log.e(TAG,"video file empty");
                return false;
            }
            FileDataSourceImpl fds = new FileDataSourceImpl(videoFile);
            fds.position(0);
            try {
                // For square cameras, reads the camera's frame count and record times to log a
                // measured rate, then resets them to zero for the next recording; the track below
                // is built with the fps argument.
                ConnectControl control = ConnectControl.instance();
                if (CommonMethod.isSquareCamera(control.getFirmwareVersion())) {
                    float truefps = (float) control.getFrameTotalNum() / (float) (control.getEndRecordTime() - control.getStartRecordTime());
                    Log.s(TAG, "convert control.getEndRecordTime() = " + control.getEndRecordTime());
                    Log.s(TAG, "convert control.getStartRecordTime() = " + control.getStartRecordTime());
                    Log.s(TAG, "convert control.getFrameTotalNum() = " + control.getFrameTotalNum());
                    Log.s(TAG, "convert truefps = " + truefps);
                    control.setStartRecordTime(0);
                    control.setEndRecordTime(0);
                    control.setFrameTotalNum(0);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            Log.s(TAG,"convert truefps = "+fps);
            // The 1l makes the product a long. For example, 250 audio chunks of 40 ms give 10000
            // ms; with 150 video frames, count = 150 / 10 = 15 frames per second, which appears
            // only in the log.
            long duration = audioFrameCount * 1l * audioTimeScale;
            float count = frameCount / ((float) duration / 1000);
            H264TrackImpl h264Track = new H264TrackImpl(fds, "eng", fps, 1);
            Log.s("RecordData convert ", "start   " + videoFile.getPath() + "文件大小=" +"duration->"+duration + " count->"+count + "audioFrame->"+audioFrameCount+"aulen->"+audioTimeScale+"video->"+frameCount);
            Log.s("RecordData convert ", "start   " + videoFile.getPath());
            AACTrackImpl aacTrack = null;
            if(isRecordSound) {
                try {
                    // If the AAC file cannot be parsed, isRecordSound is cleared and the MP4 gets
                    // the video track only.
                    aacTrack = new AACTrackImpl(new FileDataSourceImpl(aacFile));
                } catch (Exception e) {
                    e.printStackTrace();
                    android.util.Log.e(TAG, "convert: get aacTrack exception: " + e.getMessage());
                    isRecordSound = false;
                }
            }
            Movie m = new Movie();
            m.addTrack(h264Track);
            if(isRecordSound) m.addTrack(aacTrack);
            // The built container is written through a new stream that truncates mp4File, not
            // through mp4Outs.
            Container out = new DefaultMp4Builder().build(m);
            FileOutputStream fos = new FileOutputStream(mp4File);
            FileChannel fc = fos.getChannel();
            out.writeContainer(fc);
            fos.close();
            Log.s("RecordData convert ", "end");
            return true;
        }catch (FileNotFoundException e) {
            e.printStackTrace();
            Log.e("RecordData convert ", "exception 1:"+e.getMessage());
            return false;
        } catch (IOException e) {
            e.printStackTrace();
            Log.e("RecordData convert ", "exception 2:"+e.getMessage());
            return false;
        } catch(Exception e){
            e.printStackTrace();
            Log.e("RecordData convert ", "exception 3:"+e.getMessage());
            return false;
        }
    }



    /**
     * Clears and nulls both queues first, so that later messages are dropped and any running
     * writer sees null and stops. Then every stream is flushed where it applies and closed;
     * exceptions are printed and the remaining closes still run.
     */
    private void release(){
        if(videoData != null){
            videoData.clear();
            videoData = null;
        }
        if(audioData != null){
            audioData.clear();
            audioData = null;
        }
        if (vfOuts != null) {
            try {
                vfOuts.flush();
                vfOuts.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (afOuts != null){
            try {
                afOuts.flush();
                afOuts.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if(aacOuts != null){
            try {
                aacOuts.flush();
                aacOuts.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if(mp4Outs != null){
            try {
                mp4Outs.flush();
                mp4Outs.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (vfIns != null){
            try {
                vfIns.close();
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        if (afIns != null){
            try {
                afIns.close();
            } catch (Exception e){
                e.printStackTrace();
            }
        }
        if (aacIns != null){
            try {
                aacIns.close();
            } catch (Exception e){
                e.printStackTrace();
            }
        }
        if (mp4Ins != null){
            try {
                mp4Ins.close();
            } catch (Exception e){
                e.printStackTrace();
            }
        }
    }
    /*
    * AAC编码配置
    */
    private boolean pcm2Aac() {
        // Encodes the whole PCM file into an ADTS AAC file as AAC-LC, mono, 8000 Hz, 64 kbps,
        // writing through aacOuts. Its result is false on every path, and stopRecord does not read
        // it.
        MediaCodec mediaCodecEncoder = null;
        try {
            mediaCodecEncoder = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_AUDIO_AAC);
        } catch (IOException e) {
            e.printStackTrace();
        }
        MediaFormat format = new MediaFormat();
        format.setString(MediaFormat.KEY_MIME, MediaFormat.MIMETYPE_AUDIO_AAC);
        format.setInteger(MediaFormat.KEY_CHANNEL_COUNT, 1);
        format.setInteger(MediaFormat.KEY_SAMPLE_RATE, 8000);
        format.setInteger(MediaFormat.KEY_BIT_RATE, 64000);
        format.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);
        // The input must be 16-bit mono at 8000 Hz to match this format and the ADTS header
        // written for each frame.
        mediaCodecEncoder.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        //==============================================pcm=============================================
        byte[] readPcmFileBuffer = null;
        int readPcmFileBuffer_length = 0;
        try {
            // The whole PCM file is read into one array, sized by available() on the stream opened
            // in init; the stream is closed afterwards. An empty file gives length 0, nothing is
            // queued, and the AAC file stays empty.
            readPcmFileBuffer_length = afIns.available();
            readPcmFileBuffer = new byte[readPcmFileBuffer_length];
            afIns.read(readPcmFileBuffer);
            afIns.close();
        } catch (Exception e) {
            e.printStackTrace();
            Log.s(TAG, "readPcmFile exception:" + e.getMessage());
        }
        Log.s(TAG, "readPcmFile Length:" + readPcmFileBuffer_length);
        //===========================================aac==================================================
        try {
            mediaCodecEncoder.start();
            ByteBuffer[] inputBuffers = mediaCodecEncoder.getInputBuffers();
            ByteBuffer[] outputBuffers = mediaCodecEncoder.getOutputBuffers();
            MediaCodec.BufferInfo outputBufferInfO;
            byte[] outData;
            int inputBufferIndex;
            int outputBufferIndex;
            int readPCMFileBuffer_index = 0;
            // The last byte of the file is never fed in. For 5000 bytes: chunks at 0 and 2048
            // carry no flag, then a remainder of 5000 - 1 - 4096 = 903 bytes goes in with end of
            // stream, and the index stops at 4999.
            while (readPCMFileBuffer_index < readPcmFileBuffer_length - 1) {
                // When the rest fits exactly, the last full chunk carries the end of stream. For
                // 4097 bytes, the chunk at 2048 ends at 4096, which is not below 4096, so it is
                // flagged and the remainder branch never runs.
                if ((readPcmFileBuffer_length - readPCMFileBuffer_index) >= BUFFER_LIMIT) {
                    //读PCM文件----输入
                    inputBufferIndex = mediaCodecEncoder.dequeueInputBuffer(-1);
                    if (inputBufferIndex >= 0) {
                        inputBuffers[inputBufferIndex].clear();
                        if (readPcmFileBuffer == null) return false;
                        inputBuffers[inputBufferIndex].put(readPcmFileBuffer, readPCMFileBuffer_index, BUFFER_LIMIT);
                    } else continue;
                    // The last chunk carries the end of stream, so the encoder gives out all it holds.
                    mediaCodecEncoder.queueInputBuffer(inputBufferIndex, 0, BUFFER_LIMIT, 0,
                            readPCMFileBuffer_index + BUFFER_LIMIT < readPcmFileBuffer_length - 1 ? 0 : MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                    readPCMFileBuffer_index += BUFFER_LIMIT;
                } else {//余量部分
                    // Remainder shorter than BUFFER_LIMIT; it always carries the end-of-stream
                    // flag, since nothing is left after it.
                    int pcmdatalength = readPcmFileBuffer_length - 1 - readPCMFileBuffer_index;
                    inputBufferIndex = mediaCodecEncoder.dequeueInputBuffer(-1);
                    if (inputBufferIndex >= 0) {
                        inputBuffers[inputBufferIndex].clear();
                        if (readPcmFileBuffer == null) return false;
                        if (inputBufferIndex >= 0){
                            inputBuffers[inputBufferIndex].put(readPcmFileBuffer, readPCMFileBuffer_index, pcmdatalength);
                        }
                    } else continue;
                    mediaCodecEncoder.queueInputBuffer(inputBufferIndex, 0, pcmdatalength, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                    readPCMFileBuffer_index += pcmdatalength;
                }
                //读AAC数据----输出
                outputBufferInfO = new MediaCodec.BufferInfo();
                // After each input every output that is ready is taken, each dequeue waiting at
                // most 10 ms, so an encoder that needs more input first gets it. After the last
                // input the loop goes on until the end of stream comes out.
                boolean isLastInput = readPCMFileBuffer_index >= readPcmFileBuffer_length - 1;
                outputBufferIndex = mediaCodecEncoder.dequeueOutputBuffer(outputBufferInfO, 10000);
                // While input remains, the loop ends on the first try-again result. After the last
                // input it keeps polling until the end-of-stream buffer comes out.
                while (outputBufferIndex != MediaCodec.INFO_TRY_AGAIN_LATER || isLastInput) {
                    if (outputBufferIndex >= 0) {
                        // The first 7 bytes are left for the ADTS header, and the length passed to
                        // it includes them. An empty end-of-stream buffer writes no frame.
                        if (outputBufferInfO.size > 0) {
                            outData = new byte[outputBufferInfO.size + 7];
                            addADTSHeaderToAAC(outData, outData.length);
                            outputBuffers[outputBufferIndex].get(outData, 7, outputBufferInfO.size);
                            outputBuffers[outputBufferIndex].clear();
                            writeDataToAACFile(outData, outData.length);
                        }
                        mediaCodecEncoder.releaseOutputBuffer(outputBufferIndex, false);
                        if ((outputBufferInfO.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                            break;
                        }
                    }
                    outputBufferIndex = mediaCodecEncoder.dequeueOutputBuffer(outputBufferInfO, 10000);
                }
            }
            mediaCodecEncoder.stop();
        } catch (Exception e) {
            e.printStackTrace();
            Log.s(TAG, "pcm2Aac encode exception:" + e.getMessage());
        } finally {
            // The codec is freed on every path, after an exception too.
            mediaCodecEncoder.release();
        }
        return false;
    }

    /*
          * 添加AAC的ADTS头部
          */
    private void addADTSHeaderToAAC(byte[] outData, int length) {
        // Builds a 7-byte ADTS header: a 12-bit sync word, MPEG-2 with no CRC, LC profile,
        // frequency index 11 for 8000 Hz, one channel, and a 13-bit frame length spread over bytes
        // 3 to 5. For length 200: byte 3 is 64, byte 4 is 200 >> 3 = 25, and byte 5 is 0 + 0x1F =
        // 31.
        int profile = 2;  //AAC LC
        int freqIdx = 11;  //8KHz
        int chanCfg = 1;  //单声道
        outData[0] = (byte) 0xFF;
        outData[1] = (byte) 0xF9;
        outData[2] = (byte) (((profile - 1) << 6) + (freqIdx << 2) + (chanCfg >> 2));
        outData[3] = (byte) (((chanCfg & 3) << 6) + (length >> 11));
        outData[4] = (byte) ((length & 0x7FF) >> 3);
        outData[5] = (byte) (((length & 7) << 5) + 0x1F);
        // The low bits of byte 5 and the bits of byte 6 set buffer fullness to 0x7FF, and the two
        // lowest bits of byte 6 mark one raw data block per frame.
        outData[6] = (byte) 0xFC;
    }

    /*
     * 将数据从内存拷贝到文件
     */
    private void writeDataToAACFile(byte[] dataByte, int writeDataLength) {
        // Writes nothing when aacOuts was never opened. A failed write is logged, and the frame is
        // lost while encoding goes on.
        if (aacOuts != null) {
            try {
                aacOuts.write(dataByte, 0, writeDataLength);
            } catch (IOException e) {
                e.printStackTrace();
                Log.e("RecordData writeDataToAACFile ", "Exception:" + e.getMessage());
            }
        }
    }

    /**
     * Only the first call after init sets startTime, since init resets it to 0.
     */
    public void setAfterIFrame(){
        if (startTime == 0)
            startTime = System.currentTimeMillis();
    }

    /**
     * Scales samples in place by the integer factor count; an odd final byte is left untouched,
     * and null input returns at once.
     */
    private void changePCMVolume(byte[] bytes, int count){
        if (bytes == null)
            return;
        for (int i = 0; i + 1 < bytes.length; i += 2){
            // Each 16-bit little-endian sample is scaled and clamped to -32768..32767. For count 2:
            // 1000 becomes 2000, 20000 becomes 32767, and -20000 becomes -32768.
            int val = (short) ((bytes[i] & 0xFF) | (bytes[i + 1] << 8)) * count;
            // The product is an int, so it cannot overflow for 16-bit samples times small factors,
            // and is clamped back into the short range before being split into low and high bytes.
            if (val >= 32767){
                val = 32767;
            } else if (val <= -32768){
                val = -32768;
            }
            bytes[i] = (byte) val;
            bytes[i + 1] = (byte) (val >> 8);
        }

    }

}

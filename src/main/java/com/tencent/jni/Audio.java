/*
 * Bridges native code to Android audio capture and playback. The create methods store the frame
 * size, frame count and native callback pointer in fields that input and output share, so
 * whichever create call ran last decides what both sides use. Capture runs on a reader thread that
 * fills one frame at a time and passes each full frame to audioInputNotifyCallback. Playback asks
 * audioOutputNotifyCallback to fill one buffer, writes it, and stops the track when its marker
 * reaches that buffer's frame count. A create call must come before the matching start or play
 * call.
 */
package com.tencent.jni;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaRecorder;
import android.util.Log;

public class Audio {
    private static boolean s_bInit = false;

    private AudioTrack audioTrack;
    private AudioRecord audioRecord;

    private long audioHandle;
    /**
     * Native callback pointer passed back on every notify call, for both input and output.
     */
    private long callback;
    private long userdata;
    /**
     * Bytes in one frame; the reader thread and playback both size their arrays from this.
     */
    private int bufferSize;
    private int bufferCount;
    private long playbackObj;

    private audioRecvThread thread;


    private class audioRecvThread extends Thread {
        /**
         * Volatile so that clearing it from the stop call is seen by the reader loop on its own
         * thread.
         */
        public volatile boolean bInputStart;
        long obj;

        public audioRecvThread(long obj) {
            this.obj = obj;
        }


        @Override
        public void run() {

            // One array is reused for every frame, so native code gets the same byte[] on each
            // callback.
            byte[] buffer = new byte[bufferSize]; //buffer存储一帧数据

            while (bInputStart) {

                int readNum = 0;

                readNum += audioRecord.read(buffer, 0, bufferSize);

                // A zero or negative result (an error code) drops this pass and the loop reads
                // again.
                if (readNum <= 0 || readNum > bufferSize)
                    continue;
                // Keeps reading into the rest of the frame until it is full, and gives up early if
                // stop was requested.
                while (readNum < bufferSize && bInputStart) {

                    // A negative error code adds nothing; the next reads fill the frame.
                    readNum += Math.max(0, audioRecord.read(buffer, readNum, bufferSize - readNum));
                }

                // Checked again so that a frame cut short by a stop is never delivered.
                if (bInputStart) {
                    audioInputNotifyCallback(obj, callback, bufferSize, buffer);
                }
            }
            Log.e("AudioRecord", "exit thread2");
        }
    }

    /**
     * A channels value of 1 means mono, and anything else means stereo. Only 16 bits gives 16-bit
     * PCM, and any other value gives 8-bit. The format argument is passed where AudioRecord
     * expects the sample rate. Always returns 1, even when the recorder fails to initialize.
     */
    public int java_ufoAudioInputCreate(int format, int channels, int bitsPerSample,
                                        int bufferSize, int bufferCount, long callback, long userdata, long obj) {
        int channelMark = (channels == 1) ? AudioFormat.CHANNEL_CONFIGURATION_MONO
                : AudioFormat.CHANNEL_CONFIGURATION_STEREO;
        int bitsPerSampleMark = (bitsPerSample == 16) ? AudioFormat.ENCODING_PCM_16BIT
                : AudioFormat.ENCODING_PCM_8BIT;

        this.audioHandle = obj; //an instance of audio
        this.callback = callback;
        this.userdata = userdata;
        this.bufferSize = bufferSize;
        this.bufferCount = bufferCount;

        //1. getMinBufferSize
        int minBufferSize = AudioRecord.getMinBufferSize(format, channelMark, bitsPerSampleMark);

        //2. make sure our buffer is over the minBufferSize
        // one reason: avoid initialize failed
        int bufferSizeInBytes = (this.bufferSize * this.bufferCount > minBufferSize)
                ?
                this.bufferSize * this.bufferCount
                : minBufferSize;

        //3. initialize audioRecord
        audioRecord =
                new AudioRecord(MediaRecorder.AudioSource.MIC, format,
                        channelMark, bitsPerSampleMark, bufferSizeInBytes);

        return 1;
    }

    /**
     * Returns 0 if a reader thread is already running, or if startRecording fails; then no thread
     * starts.
     */
    public int java_ufoAudioInputStart(long obj) {
        // 录音线程已经启动
        if (thread != null && thread.bInputStart) {
            return 0;
        }
        try {
            // Any throwable is caught here, including the one thrown when create was never called
            // and audioRecord is still null.
            audioRecord.startRecording();
        } catch (Throwable e) {
            Log.e("AudioRecord", "Recording Failed");
            return 0;
        }
        //设置状态，然后开始线程
        Log.e("AudioRecord", "start thread2");
        // Each start makes a new thread and replaces the reference to any earlier, stopped one.
        thread = new audioRecvThread(obj);
        thread.bInputStart = true;
        thread.start();

        return 1;
    }

    public int java_ufoAudioInputStop(long obj) {

        if ((thread != null && !thread.bInputStart) || thread == null) {
            return 0;
        }
        //设置状态，停止读取语音数据
        Log.e("AudioRecord", "stop thread2");
        // The flag is cleared first so the loop stops delivering frames. The thread is not joined,
        // so it may still be inside a read when this returns.
        thread.bInputStart = false;
        audioRecord.stop();
        return 1;
    }

    /**
     * Uses the same channel and bit-depth mapping as input. The track buffer is bufferSize times
     * bufferCount, with no check against a minimum size.
     */
    public int java_ufoAudioOutputCreate(int format, int channels, int bitsPerSample,
                                         int bufferSize, int bufferCount, long callback, long userdata, long obj) {
        int channelMark = (channels == 1) ? AudioFormat.CHANNEL_CONFIGURATION_MONO
                : AudioFormat.CHANNEL_CONFIGURATION_STEREO;
        int bitsPerSampleMark = (bitsPerSample == 16) ? AudioFormat.ENCODING_PCM_16BIT : AudioFormat.ENCODING_PCM_8BIT;

        this.audioHandle = obj;
        this.callback = callback;
        this.userdata = userdata;
        this.bufferSize = bufferSize;
        this.bufferCount = bufferCount;

        audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, format, channelMark, bitsPerSampleMark,
                this.bufferSize * this.bufferCount, AudioTrack.MODE_STREAM);

        // 设定播放完一个缓冲区时的标记位置（以帧计）
        int nFrameSize = bufferSize / (channels * (bitsPerSample / 8));
        audioTrack.setNotificationMarkerPosition(nFrameSize);
        audioTrack.setPlaybackPositionUpdateListener(new Playback());


        return 1;
    }

    /**
     * Each call plays exactly one buffer: native code fills it, it is written, and the marker
     * listener then stops the track.
     */
    public int java_ufoAudioOutputPlay(long obj) {

        playbackObj = obj;

        byte[] buffer = new byte[bufferSize];
        audioTrack.play();

        audioOutputNotifyCallback(playbackObj, callback, bufferSize, buffer);

        audioTrack.write(buffer, 0, bufferSize);

        return 1;
    }

    public int java_ufoAudioOutputStop(long handle) {
        audioTrack.stop();

        return 1;
    }


    public native int audioInputNotifyCallback(long audioHandle, long callback, int bufSize, byte[] buf);

    public native int audioOutputNotifyCallback(long audioHandle, long callback, int bufSize, byte[] buf);

    public native int ufoChirpSend(byte[] buf);

    public native int ufoChirpRecv();

    class Playback implements AudioTrack.OnPlaybackPositionUpdateListener {

        @Override
        public void onMarkerReached(AudioTrack track) {
            // Stops the field audioTrack, not the track argument; both are the same while only one
            // track exists.
            audioTrack.stop();
        }


        @Override
        public void onPeriodicNotification(AudioTrack track) {

        }
    }
}

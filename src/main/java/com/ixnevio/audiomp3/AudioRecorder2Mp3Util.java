/*
 * Captures microphone audio on a background thread into a raw PCM file, then on stop joins that
 * thread, frees the recorder and runs the raw file through a LAME encoder into the mp3 file. The
 * stop call returns the clip length, worked out from the byte count. Both paths must be set
 * through the setters before startRecording. isRecording is the flag that the worker loop polls
 * and the stop call clears. Playback is separate from recording and keeps at most one MediaPlayer
 * in mediaPlayer.
 */
package com.ixnevio.audiomp3;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaPlayer;
import android.media.MediaRecorder;

import de.sciss.jump3r.lowlevel.LameEncoder;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Records the microphone with AudioRecord as 16-bit mono PCM into the raw file, converts it to MP3
 * (LAME, pure Java) at the bit rate given in kbit/s, and plays a clip from a path or URL.
 */
public class AudioRecorder2Mp3Util {
    /** cleanFile flags: 1 deletes the mp3 file, 2 the raw file, 3 both. */
    public static final int FLAG_CLEAN_MP3 = 1;
    public static final int FLAG_CLEAN_RAW = 2;
    /**
     * At 8000 samples per second, 16-bit mono is 16000 bytes per second. That figure is the
     * divisor for the length and also the rate declared to the encoder, so the recorder, the
     * encoder and the length must all use this one value.
     */
    private static final int SAMPLE_RATE = 8000;

    private final int bitRate;
    private String rawPath;
    private String mp3Path;
    private AudioRecord audioRecord;
    private Thread recordThread;
    /**
     * Volatile so the worker thread sees the false written by stopRecordingAndConvertFile and
     * leaves its read loop.
     */
    private volatile boolean isRecording;
    private long pcmBytes;
    private MediaPlayer mediaPlayer;

    public AudioRecorder2Mp3Util(int bitRate, Context context) {
        this.bitRate = bitRate;
    }

    public void setMp3Path(String mp3Path) {
        this.mp3Path = mp3Path;
    }

    public void setRawPath(String rawPath) {
        this.rawPath = rawPath;
    }

    /**
     * Flags are tested bit by bit, so 0 deletes nothing, and a path that was never set is skipped.
     */
    public void cleanFile(int flag) {
        if ((flag & FLAG_CLEAN_MP3) != 0 && mp3Path != null) {
            new File(mp3Path).delete();
        }
        if ((flag & FLAG_CLEAN_RAW) != 0 && rawPath != null) {
            new File(rawPath).delete();
        }
    }

    /** Starts writing the microphone's PCM to the raw file; AudioRecord throws when the microphone is not available. */
    public boolean startRecording() throws IOException {
        if (isRecording) {
            return false;
        }
        final int bufferSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        // The recorder's internal buffer is twice the minimum, while the worker reads one
        // minimum-sized chunk at a time, which leaves slack when a file write is slow.
        audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT, bufferSize * 2);
        // The file is opened before recording starts. If the start throws, both the stream and the
        // recorder are released before the exception is rethrown, so no half-started capture stays
        // behind.
        final OutputStream out = new FileOutputStream(rawPath);
        try {
            audioRecord.startRecording();
        } catch (RuntimeException e) {
            out.close();
            audioRecord.release();
            audioRecord = null;
            throw e;
        }
        pcmBytes = 0;
        isRecording = true;
        final AudioRecord record = audioRecord;
        recordThread = new Thread(new Runnable() {
            @Override
            public void run() {
                byte[] buffer = new byte[bufferSize];
                try {
                    while (isRecording) {
                        int n = record.read(buffer, 0, buffer.length);
                        if (n > 0) {
                            out.write(buffer, 0, n);
                            pcmBytes += n;
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    try {
                        out.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        recordThread.start();
        return true;
    }

    /** Stops recording, encodes the raw file into the mp3 file and returns the clip's length in ms (0 when nothing was recording). */
    public long stopRecordingAndConvertFile() throws IOException, InterruptedException {
        if (!isRecording) {
            return 0;
        }
        // Clearing the flag ends the loop after its current read. join waits for that and for the
        // file close, and only then is the recorder stopped and released.
        isRecording = false;
        recordThread.join();
        audioRecord.stop();
        audioRecord.release();
        audioRecord = null;
        convertToMp3();
        // For example, 24000 bytes × 1000 / 16000 gives 1500 ms; integer division drops any
        // partial millisecond.
        return pcmBytes * 1000 / (SAMPLE_RATE * 2);
    }

    private void convertToMp3() throws IOException {
        LameEncoder encoder = new LameEncoder(new javax.sound.sampled.AudioFormat(SAMPLE_RATE, 16, 1, true, false),
                bitRate, LameEncoder.CHANNEL_MODE_MONO, LameEncoder.QUALITY_MIDDLE, false);
        try (InputStream in = new FileInputStream(rawPath); OutputStream out = new FileOutputStream(mp3Path)) {
            byte[] pcm = new byte[encoder.getPCMBufferSize()];
            byte[] mp3 = new byte[encoder.getMP3BufferSize()];
            // Each PCM chunk is encoded into the mp3 buffer, and only as many bytes as the encoder
            // reports are written. encodeFinish then flushes the frames the encoder still holds.
            for (int n; (n = in.read(pcm)) > 0; ) {
                out.write(mp3, 0, encoder.encodeBuffer(pcm, 0, n, mp3));
            }
            out.write(mp3, 0, encoder.encodeFinish(mp3));
        } finally {
            encoder.close();
        }
    }

    /** Plays a local file or a URL; a clip still playing is stopped first. */
    public void startPlayPath(String path) throws IOException {
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        final MediaPlayer player = new MediaPlayer();
        mediaPlayer = player;
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mp.release();
                // The check keeps a newer player, started while this one was playing, from being
                // cleared when the older one's completion arrives.
                if (mediaPlayer == mp) {
                    mediaPlayer = null;
                }
            }
        });
        player.setDataSource(path);
        player.prepare();
        player.start();
    }
}

/*
 * Static front end for recording, stopping and playing voice clips through one shared
 * AudioRecorder2Mp3Util, and for fetching a remote clip into a local folder. Whichever of the
 * recording, stopping or playing methods runs first creates the util, using bitRateType to pick
 * 12, 24 or 48 as its constructor value. Creation happens under the class lock, so the null check
 * and construction run once. A normal sequence is startRecording, then stopRecording for the clip
 * time, then playRecording or a URL variant; the download method works on files only and never
 * touches the util.
 */
package com.ixnevio.audiomp3;

import android.app.Activity;
import android.content.Context;

import com.ixnevio.gamecenter.utl.FileOperationUtil;
import com.ixnevio.gamecenter.utl.UpdateAppUtl;

import java.io.File;

/**
 * @ClassName: AudioRecorderMain
 * @Description: 录制语音工具类
 */
public class AudioRecorderMain {
    /**
     * Last type given to startRecording; the other methods read it only when they must build the
     * util. 1, 2 and 3 map to 12, 24 and 48, and any other value maps to 12.
     */
    static int bitRateType = 1;
    static AudioRecorder2Mp3Util util;
    /**
     * False until the first successful startRecording, so the first recording skips cleanFile(3)
     * and every later one runs it first.
     */
    private static boolean canClean;

    static boolean isFirstPlay = true; // 首次播放时是否需要清空下载目录

    /**
     * Returns true once recording has started, false if any step throws. Paths are joined by plain
     * concatenation, so rootPath needs its trailing separator: "/rec/" with "a.mp3" gives
     * "/rec/a.mp3".
     */
    public static synchronized boolean startRecording(Context context, int type, String rawFileName, String fileName, String rootPath) {
        try {
            bitRateType = type;
            // util is built only once, so a later type changes bitRateType but not the recorder
            // that already exists.
            if (util == null) {
                switch (type) {
                    case 1:
                        util = new AudioRecorder2Mp3Util(12, context);
                        break;
                    case 2:
                        util = new AudioRecorder2Mp3Util(24, context);
                        break;
                    case 3:
                        util = new AudioRecorder2Mp3Util(48, context);
                        break;
                    default:
                        util = new AudioRecorder2Mp3Util(12, context);
                        break;
                }
            }
            mkdir(rootPath);
            util.setMp3Path(rootPath + fileName);

            util.setRawPath(rootPath + rawFileName);

            if (canClean) {
                util.cleanFile(3);
            }
            util.startRecording();

            canClean = true;

        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * The time argument is overwritten and ignored. The result is whatever
     * stopRecordingAndConvertFile returns, or 0 if it throws. If nothing was recorded yet, a fresh
     * util is built and then stopped.
     */
    public static synchronized long stopRecording(Context context, long time) {
        try {
            if (util == null) {
                switch (bitRateType) {
                    case 1:
                        util = new AudioRecorder2Mp3Util(12, context);
                        break;
                    case 2:
                        util = new AudioRecorder2Mp3Util(24, context);
                        break;
                    case 3:
                        util = new AudioRecorder2Mp3Util(48, context);
                        break;
                    default:
                        util = new AudioRecorder2Mp3Util(12, context);
                        break;
                }
            }
            time = util.stopRecordingAndConvertFile();
            System.out.println("vedioTime = " + time);
            return time;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    public static synchronized void playRecording(Context context, String localName, String rootPath) {
        try {
            if (util == null) {
                switch (bitRateType) {
                    case 1:
                        util = new AudioRecorder2Mp3Util(12, context);
                        break;
                    case 2:
                        util = new AudioRecorder2Mp3Util(24, context);
                        break;
                    case 3:
                        util = new AudioRecorder2Mp3Util(48, context);
                        break;
                    default:
                        util = new AudioRecorder2Mp3Util(12, context);
                        break;
                }
            }
            util.startPlayPath(rootPath + localName);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns at once. Util creation and playback run on a new thread, and the play call is made
     * after the lock is released.
     */
    public static void playRecordingUrl(final Context context, final String serverUrl) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Made under the class lock, as the other methods make it.
                    synchronized (AudioRecorderMain.class) {
                        if (util == null) {
                            switch (bitRateType) {
                                case 1:
                                    util = new AudioRecorder2Mp3Util(12, context);
                                    break;
                                case 2:
                                    util = new AudioRecorder2Mp3Util(24, context);
                                    break;
                                case 3:
                                    util = new AudioRecorder2Mp3Util(48, context);
                                    break;
                                default:
                                    util = new AudioRecorder2Mp3Util(12, context);
                                    break;
                            }
                        }
                    }
                    util.startPlayPath(serverUrl);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Blocks the caller until downfile returns. The local name is the URL tail from the last
     * slash, slash included: "/rec" and "srv/v/b.mp3" give "/rec/b.mp3". A URL with no slash makes
     * substring(-1) throw, which is caught and yields false.
     */
    public static boolean playRecordingDownUrl(final Context context, final String serverUrl, final String rootPath) {
        boolean downSuccess = false;
        try {
            String path = rootPath + serverUrl.substring(serverUrl.lastIndexOf("/"));

            // Only the first call in the process passes rootPath to deleteDirectory; later calls
            // reuse any file already at the target path.
            if (isFirstPlay) {
                isFirstPlay = false;
                FileOperationUtil.deleteDirectory(rootPath);
            }

            File file = new File(path);
            if (!file.exists()) {
                // The context must be an Activity for this cast to succeed.
                downSuccess = UpdateAppUtl.downfile((Activity) context, serverUrl, path);
            } else {
                downSuccess = true;
            }

            System.out.println("下载音乐文件downSuccess = " + downSuccess);

        } catch (Exception e) {

        }

        return downSuccess;
    }

    /**
     * Calls mkdirs, which also creates missing parents, when no directory is at rootPath.
     */
    private static void mkdir(String rootPath) {
        File dir = new File(rootPath);
        if (!(dir.exists() && dir.isDirectory())) {
            dir.mkdirs();
        }
    }

}

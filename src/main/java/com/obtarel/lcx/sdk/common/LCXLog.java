/*
 * Sends log messages to Android logcat and, while debug logging is on, also appends them to a
 * daily file under the app's files directory. Each public level method goes through printLog,
 * which filters by the configured level unless debug logging forces output, then println splits
 * long text into 3000-character chunks. File output only happens after initWriter has opened the
 * writer chain for today's file; until then writeToFile drops lines, and written lines stay
 * buffered until flushToFile or closeWriter. clearFiles works on a background thread and either
 * deletes every log file or trims the oldest ones until the total fits under 5 MB.
 */
package com.obtarel.lcx.sdk.common;

import android.content.Context;
import android.util.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Class that handles writing logs, various log level is encapsuled here
 *
 */
public final class LCXLog {
    private static final String TAG = "[LCXSDK]";
    /**
     * Largest chunk handed to a single Log.println call; longer messages are split by println.
     */
    private static final int MAX_LOG_LENGTH = 3000;
    /**
     * Once all log files together exceed this size, clearFiles deletes the file with the earliest
     * date in its name.
     */
    private static final long MAX_FILES_LENGTH = 5 * 1024 * 1024; // 5MB

    /**
     * A higher number means more verbose, which is what isLogEnable's comparison relies on.
     */
    interface LogLevel{
        int ERROR   = 0;
        int WARN    = 1;
        int INFO    = 2;
        int DEBUG   = 3;
    }

    private static boolean isDebugLog(){
        return CommonCapabilities.getInstance().isDebugLog();
    }

    /**
     * A message passes when the configured level is at least its own, e.g. a configured INFO (2)
     * lets ERROR, WARN and INFO through but not DEBUG (3).
     */
    private static boolean isLogEnable(int logLevel) {
        return CommonCapabilities.getInstance().getLogLevel() >= logLevel;
    }

    private static int getLogPriority(int logLevel) {
        int priority;
        switch(logLevel){
            case LogLevel.ERROR:
                priority = Log.ERROR;
                break;
            case LogLevel.WARN:
                priority = Log.WARN;
                break;
            case LogLevel.INFO:
                priority = Log.INFO;
                break;
            // Any value other than the three above, including DEBUG, maps to Log.DEBUG.
            default:
                priority = Log.DEBUG;
                break;
        }
        return priority;
    }

    private static void printLog(int logLevel, String tag, String logMessage){
        // Debug logging overrides the level filter, so every message then reaches logcat.
        if(isLogEnable(logLevel) || isDebugLog()){
            int priority = getLogPriority(logLevel);
            println(priority, tag, logMessage);
        }
    }

    /**
     * Prints the first 3000 characters and recurses on the rest, so a 7000-character message
     * becomes chunks of 3000, 3000 and 1000; a null message prints nothing.
     */
    private static void println(int priority, String tag, String logMessage){
        if(logMessage == null){
            return;
        }
        String firstPartMessage;
        String remainingMessage;

        if (logMessage.length() > MAX_LOG_LENGTH){
            firstPartMessage = logMessage.substring(0, MAX_LOG_LENGTH);
            Log.println(priority, tag, firstPartMessage);
            remainingMessage = logMessage.substring(MAX_LOG_LENGTH);
            println(priority, tag, remainingMessage);
        } else{
            Log.println(priority, tag, logMessage);
        }
    }

    /**
     * Debug messages go to logcat only; unlike i, w and e, they are never written to the file.
     */
    public static void d(String logMessage){
        printLog(LogLevel.DEBUG, createCommonTag(true), logMessage);
    }

    public static void d(String commonTag, String logMessage){
        printLog(LogLevel.DEBUG, commonTag, logMessage);
    }

    public static void i(String logMessage){
        printLog(LogLevel.INFO, createCommonTag(true), logMessage);
        if(isDebugLog()){
            // The file line uses the caller tag without the "[LCXSDK]:" prefix.
            writeToFile("I", createCommonTag(false), logMessage);
        }
    }

    public static void i(String commonTag, String logMessage){
        printLog(LogLevel.INFO, commonTag, logMessage);
        if(isDebugLog()){
            writeToFile("I", commonTag, logMessage);
        }
    }
    
    /**
     * Goes to logcat like i, but the file line gets the fixed tag "[AD]" and no level prefix.
     */
    public static void i_a(String logMessage){
        printLog(LogLevel.INFO, createCommonTag(true), logMessage);
        if(isDebugLog()){
            writeToFile(null, "[AD]", logMessage);
        }
    }

    public static void w(String logMessage){
        printLog(LogLevel.WARN, createCommonTag(true), logMessage);
        if(isDebugLog()){
            writeToFile("W", createCommonTag(false), logMessage);
        }
    }

    public static void w(String commonTag, String logMessage){
        printLog(LogLevel.WARN, commonTag, logMessage);
        if(isDebugLog()){
            writeToFile("W", commonTag, logMessage);
        }
    }

    public static void e(String logMessage){
        printLog(LogLevel.ERROR, createCommonTag(true), logMessage);
        if(isDebugLog()){
            writeToFile("E", createCommonTag(false), logMessage);
        }
    }

    public static void e(String commonTag, String logMessage){
        printLog(LogLevel.ERROR, commonTag, logMessage);
        if(isDebugLog()){
            writeToFile("E", commonTag, logMessage);
        }
    }

    public static void e(String logMessage, Throwable tr){
        // The stack trace is appended after a newline, so it travels as part of the same message
        // and may be split into chunks.
        String message = logMessage + "\n" + Log.getStackTraceString(tr);
        printLog(LogLevel.ERROR, createCommonTag(true), message);
        if(isDebugLog()){
            writeToFile("E", createCommonTag(false),  message);
        }
    }

    public static void e(String commonTag, String logMessage, Throwable tr){
        String message = logMessage + "\n" + Log.getStackTraceString(tr);
        printLog(LogLevel.ERROR, commonTag, message);
        if(isDebugLog()){
            writeToFile("E", commonTag,  message);
        }
    }

    private static String createCommonTag(boolean needTag){
        String commonTag;

        // Frame 0 is this method and frame 1 the public logging method, so frame 2 is the code
        // that called LCXLog; adding another helper between them would tag the wrong frame.
        StackTraceElement caller = (new Throwable()).getStackTrace()[2];

        String callerFormat = "%s.%s(L:%d)";
        String simpleCallerClassName = caller.getClassName();
        simpleCallerClassName = simpleCallerClassName.substring(simpleCallerClassName.lastIndexOf(".") + 1);
        commonTag = String.format(Locale.getDefault(),callerFormat, simpleCallerClassName, caller.getMethodName(), caller.getLineNumber());

        if(needTag){
            commonTag = TAG + ":" + commonTag;
        }

        return commonTag;
    }

    /**
     * Created on first file write and reused afterwards; it is only used inside the synchronized
     * writeToFile.
     */
    private static SimpleDateFormat mDateFormat;
    private static synchronized void writeToFile(String level, String tag, String message) {
        // Before initWriter succeeds, or after closeWriter, file lines are dropped silently.
        if(null == mPrintWriter){
            return;
        }
        if(null == mDateFormat){
            mDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.getDefault());
        }
        // A null level leaves the prefix out; otherwise a line reads like "<timestamp>
        // W/Bar.run(L:42): text".
        String prefix = level == null ? "" : level + "/";
        String log = mDateFormat.format(new Date()) + " " + prefix + tag + ": " + message;
        mPrintWriter.println(log);
    }

    /**
     * The three writers wrap one another (print over buffered over file); initWriter creates them
     * and closeWriter releases them together.
     */
    private static PrintWriter mPrintWriter;
    private static BufferedWriter mBufferedWriter;
    private static FileWriter mFileWriter;

    public static synchronized void flushToFile() {
        if(mPrintWriter != null){
            mPrintWriter.flush();
        }
    }

    // get log files dir, creating it only when requested.
   private static String getLogDir(Context context,boolean create){
       StringBuilder dirStr = new StringBuilder();
       dirStr.append(context.getFilesDir());
       dirStr.append(File.separator);
       dirStr.append("lcx_logs");
       String dir = dirStr.toString();
        File file = new File(dir);
       // When create is false, a missing directory yields null so readers skip work instead of
       // creating an empty folder.
       if(!file.exists()) {
           if (create) {
               boolean created = file.mkdir();
               if (!created) {
                   return null;
               }
           } else{
               return null;
           }
       }
       return dir;
    }
    // get current log file, if non-exist - create one
    public  static synchronized void initWriter(Context context) {
        try {
            String dir = getLogDir(context,true);
            if(dir == null){
                return;
            }

            // The name is built from the local date, so each day gets its own file, e.g.
            // log_<yyyyMMdd>.log.
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
            StringBuilder fileStr = new StringBuilder();
            fileStr.append("log_");
            fileStr.append(dateFormat.format(new Date()));
            fileStr.append(".log");
            String fileName = fileStr.toString();
            File file = new File( dir + File.separator + fileName);
            // When today's file doesn't exist yet, the writers still open on an earlier file are
            // closed so that new ones open on the new file; if creation fails, writing stays off.
            if(!file.exists()) {
                closeWriter();
                boolean created = file.createNewFile();
                if(!created){
                    return;
                }
            }
            // Each writer is created only when missing, so repeated calls while today's file
            // exists reuse the open chain, and the FileWriter appends rather than truncating.
            if(null == mFileWriter ){
                mFileWriter = new FileWriter(file, true);
            }
            if(null == mBufferedWriter){
                mBufferedWriter = new BufferedWriter(mFileWriter);
            }
            if(null == mPrintWriter) {
                mPrintWriter = new PrintWriter(mBufferedWriter);
            }
        } catch (Exception e) {
            // Any failure is only logged; writers created before the failure are kept.
            Log.e(TAG, "Failed to init print writer: " + e.getMessage());
        }
    }

    public static synchronized void closeWriter() {
        // Each field is closed and reset separately so all three end up null even when one close
        // fails.
        if(null != mPrintWriter){
            mPrintWriter.close();
            mPrintWriter = null;
        }
        if(null != mBufferedWriter){
            try {
                mBufferedWriter.close();
            } catch (IOException e) {
                Log.e(TAG, "Failed to close buffered writer: " + e.getMessage());
            }
            mBufferedWriter = null;
        }
        if(null != mFileWriter){
            try {
                mFileWriter.close();
            } catch (IOException e) {
                Log.e(TAG, "Failed to close file writer: " + e.getMessage());
            }
            mFileWriter = null;
        }
    }

    public static void clearFiles(final Context context, final boolean deleteAllFiles) {
        // File listing and deletion run on a new thread, so this returns before any file is
        // removed.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    File[] files = null;
                    String dir = getLogDir(context,false);
                    if(dir == null) return;
                    File folder = new File(dir);
                    files = folder.listFiles();
                    if (null == files || files.length <= 0) {
                        return;
                    }
                    if (deleteAllFiles) {
                        for (File file : files) {
                            file.delete();
                        }
                    } else {
                        // A single remaining file is kept whatever its size.
                        if (files.length > 1) {
                            LCXLog.sortFiles(files);
                            long length = 0;
                            for (File file : files) {
                                length += getFileLength(file);
                            }
                            if (length > MAX_FILES_LENGTH) {
                                // After sorting, index 0 holds the earliest file; the recursive
                                // call starts a fresh thread that relists and remeasures,
                                // repeating until the total fits or one file is left, e.g. 3 MB +
                                // 2 MB + 1.5 MB loses the 3 MB file and stops at 3.5 MB.
                                files[0].delete();
                                clearFiles(context,false);
                            }
                        }
                    }
                }catch (Exception e){
                    Log.e(TAG, "Failed to clear files: " + e.getMessage());
                }
            }
        }).start();
    }

    /**
     * Uses available() on a fresh stream as the byte count; on failure it returns 0, so that file
     * adds nothing to the total.
     */
    private static int getFileLength(File file) {
        int length = 0;
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(file);
            length = fis.available();
        } catch (IOException e) {
            Log.e(TAG, "Failed to get file length: " + e.getMessage());
        } finally {
            if(fis != null){
                try {
                    fis.close();
                } catch (IOException e) {
                    Log.e(TAG, "Failed to close file input stream: " + e.getMessage());
                }
            }
        }
        return length;
    }

    private static void sortFiles(File[] files) {
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File o1, File o2) {
                int time1 = 0;
                int time2 = 0;
                try {
                    // Takes the digits right after "log_", so daily files compare by their date
                    // number; a name without a match, or one whose digits fail to parse, counts as
                    // 0 and sorts first.
                    Pattern numberPattern = Pattern.compile("(?<=log_)\\d+(?=.)");

                    Matcher matcher1 = numberPattern.matcher(o1.getName());
                    Matcher matcher2 = numberPattern.matcher(o2.getName());

                    if (matcher1.find()) {
                        time1 = Integer.parseInt(matcher1.group());
                    }
                    if (matcher2.find()) {
                        time2 = Integer.parseInt(matcher2.group());
                    }
                } catch (Exception e){
                    Log.e(TAG, "Failed to sort log files: " + e.getMessage());
                }
                // Ascending order puts the earliest date first, which is the file clearFiles
                // deletes.
                return time1 - time2;
            }
        });
    }

    /**
     * Unlike initWriter this creates neither directory nor file and returns null when either is
     * missing; lines still buffered are not yet in the file until flushToFile runs.
     */
    public static File getLogFile(Context context) {
        String dir = getLogDir(context,false);
        if(dir == null){
            return null;
        }
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
        StringBuilder fileStr = new StringBuilder();
        fileStr.append("log_");
        fileStr.append(dateFormat.format(new Date()));
        fileStr.append(".log");
        String fileName = fileStr.toString();
        File file = new File( dir + File.separator + fileName);
        return file.exists() ? file : null;
    }
}

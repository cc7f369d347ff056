/*
 * Copies this process's logcat lines into a file in the log directory on a background thread.
 * getInstance builds one shared recorder, which reads the log directory and the current pid once.
 * startRecording runs a LogcatThread that executes logcat, keeps lines holding the pid text,
 * stamps each with the current time and writes it out. stopRecording only lowers a flag; the
 * thread releases its process, reader and file when its loop ends.
 */
package com.zalvono.xdb.util;

import android.content.Context;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * 记录应用运行时的日志信息.保存到内部存储或SD卡中
 */
public class LogcatRecorder {

    /***
     * log记录運行线程
     */
    private LogcatThread logcatThread = null;
    private int pid;//获取当前应用的pid,用于过滤日志时使用
    /**
     * Static, and set again on each initLogDir call. When getLogDir returns null this becomes the
     * text null followed by a separator.
     */
    private static String logDir;//记录日志文件存放的文件夹路径
    private static LogcatRecorder instance = null;

    /***
     * 实例化一個LogcatRecorder. 获取当前应用的pid,获取日志文件夹路径
     * @param context
     */
    private LogcatRecorder(Context context) {
        initLogDir(context);
        pid = android.os.Process.myPid();
    }

    public void initLogDir(Context context) {
        logDir = LogUtil.getLogDir(context) + File.separator;
    }

    /**
     * The context matters only on the first call; later calls return the same recorder and ignore
     * it.
     */
    public static LogcatRecorder getInstance(Context context) {
        if (instance == null) {
            instance = new LogcatRecorder(context);
        }
        return instance;
    }


    /***
     * 開始記錄日誌
     */
    public void startRecording() {
        // A Thread can be started only once, so a second call without stopRecording in between
        // leaves the running thread alone.
        if (logcatThread == null) {
            logcatThread = new LogcatThread(String.valueOf(pid), logDir);
            logcatThread.start();
        }
    }

    public void stopRecording() {
        if (logcatThread != null) {
            // stopReading cannot wake a blocked readLine, so the old thread may still wait for one
            // more line after this field is cleared. A following startRecording then starts a
            // second thread beside it.
            logcatThread.stopReading();
            logcatThread = null;
        }
    }
    /***
     * 记录日志保存到文件中线程
     */
    private class LogcatThread extends Thread {
        private String pidFilter;//pid
        private Process logcatProcess;//logcat進程
        private BufferedReader reader = null;//读取日志的buffer
        //控制标记用于停止该線程
        private boolean running = true;
        /***
         * 读取日誌的命令(e或i级别日志),当前pid在读取时过滤
         */
        String[] command = null;
        private FileOutputStream outputStream = null;

        public LogcatThread(String pidFilter, String logDir) {
            this.pidFilter = pidFilter;
            //实例化输出流,设置输出文件名称 日期.log
            try {
                // Opened without append, so an existing file with the same name is overwritten. On
                // failure outputStream stays null, and the loop still reads lines but writes none.
                outputStream = new FileOutputStream(new File(logDir,
                        DateUtil.getCurrentDate() + ".log"));
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            command = new String[] {"logcat", "*:e", "*:i"};//记录level为e或者i的日志
        }

        public void stopReading() {
            running = false;//控制标记用于停止
        }

        @Override
        public void run() {

            try {
                // 执行Logcat命令,并获得其標准輸出流for reading
                logcatProcess = Runtime.getRuntime().exec(command);
                reader = new BufferedReader(new InputStreamReader(
                        logcatProcess.getInputStream()), 1024);

                // 如果标记还存在,则继续执行
                while (running) {
                    // 如果读不到日志或已停止,则退出
                    String line = reader.readLine();
                    // running is checked again after the blocking read, so a stop requested while
                    // waiting drops the line just read. The pid filter that follows is a substring
                    // match, so pid 123 also keeps lines containing 1234.
                    if (line == null || !running)
                        return;
                    // 跳过空行和不含当前pid的行
                    if (line.length() != 0 && outputStream != null && line.contains(pidFilter)) {
                        // 给所有行的前面增加当前时间,然后写信息到文件中
                        outputStream.write((DateUtil.getCurrentDateTime() + "  " + line + "\n").getBytes());

                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                //讲初期实例化的Process,BufferedReader,FileOutputStream在使用完后都销毁了
                if (logcatProcess != null) {
                    // Ends the logcat child process, which would otherwise keep running after this
                    // thread exits.
                    logcatProcess.destroy();
                    logcatProcess = null;
                }

                if (reader != null) {
                    try {
                        reader.close();
                        reader = null;
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                if (outputStream != null) {
                    try {
                        outputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    outputStream = null;
                }
            }
        }
    }

}

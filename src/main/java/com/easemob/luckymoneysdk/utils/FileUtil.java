/*
 * Keeps error entries in a file inside the app's private files directory. Entries are added one
 * line each, and the collected text is sent through UploadLogPresenter at most once per hour. init
 * must run first: until it does, writes and upload checks do nothing. The two file methods are
 * synchronized on the shared instance, so an append cannot interleave with the read and delete.
 */
package com.easemob.luckymoneysdk.utils;

import android.content.Context;

import com.easemob.luckymoneysdk.bean.ErrorLogBean;
import com.easemob.luckymoneysdk.presenter.impl.UploadLogPresenter;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;

/**
 * Appends error entries to a private log file and uploads that file at most once an hour.
 */
public class FileUtil {

    /**
     * This is one hour in milliseconds, 3,600,000.
     */
    private static final long UPLOAD_INTERVAL = 60 * 60 * 1000;
    private static FileUtil sInstance = new FileUtil();
    private Context mContext;
    private File mLogFile;
    /**
     * The time of the last upload, in the same units as the callers' "now". It starts at 0, so the
     * first check uploads as soon as the file exists.
     */
    private long mLastUpload;

    /**
     * Calling init again replaces the context and file, but keeps the last upload time.
     */
    public static void init(Context context) {
        sInstance.mContext = context;
        sInstance.mLogFile = new File(context.getFilesDir(), "lm_error.log");
    }

    public static FileUtil getInstance() {
        return sInstance;
    }

    public ErrorLogBean createObject(String name, String url, String timestamp, String errorMsg) {
        ErrorLogBean bean = new ErrorLogBean();
        bean.setName(name);
        bean.setUrl(url);
        bean.setTimestamp(timestamp);
        bean.setErrorMsg(errorMsg);
        return bean;
    }

    public synchronized void writeObjectToFile(ErrorLogBean bean) {
        // Until init runs there is no file, so entries are dropped.
        if (mLogFile == null) {
            return;
        }
        try {
            // The true flag appends, so earlier entries survive and each entry ends with its own
            // newline.
            FileWriter writer = new FileWriter(mLogFile, true);
            writer.write(bean.toString() + "\n");
            writer.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the collected entries and starts a new file.
     */
    public synchronized void checkUpload(long now) {
        // For example, with a last upload at 1,000,000 and now at 4,000,000, the gap of 3,000,000
        // is under 3,600,000, so nothing is sent.
        if (mLogFile == null || !mLogFile.exists() || now - mLastUpload < UPLOAD_INTERVAL) {
            return;
        }
        // The time is recorded before reading, so a failed read still waits a full interval before
        // the next try.
        mLastUpload = now;
        try {
            // The buffer is sized from the file length, which is cast to int, and a single read
            // fills it.
            byte[] content = new byte[(int) mLogFile.length()];
            FileInputStream in = new FileInputStream(mLogFile);
            int read = in.read(content);
            in.close();
            // The file is deleted before the upload is handed off, so new entries start a fresh
            // file. Math.max turns the -1 that an empty file returns into 0.
            mLogFile.delete();
            new UploadLogPresenter(mContext).uploadLog(new String(content, 0, Math.max(read, 0), "UTF-8"));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}

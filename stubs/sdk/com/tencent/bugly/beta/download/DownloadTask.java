// Stand-in for the Bugly SDK's DownloadTask: the download of the offered upgrade package. It reads
// the package from the strategy's URL into the app's cache directory on a worker thread and tells
// the download listener on the main looper, as the SDK does.
package com.tencent.bugly.beta.download;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

public class DownloadTask {

    public static final int INIT = 0;
    public static final int COMPLETE = 1;
    public static final int DOWNLOADING = 2;
    public static final int PAUSED = 3;
    public static final int DELETED = 4;
    public static final int FAILED = 5;

    private final String url;
    private final File file;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private volatile int status = INIT;
    private volatile long savedLength;
    private volatile DownloadListener listener;
    private Thread worker;

    /**
     * @param url where the package is read from
     * @param file where it is saved
     */
    public DownloadTask(String url, File file) {
        this.url = url;
        this.file = file;
    }

    public int getStatus() {
        return status;
    }

    public long getSavedLength() {
        return savedLength;
    }

    public File getSaveFile() {
        return file;
    }

    /** Set by Beta: the listener told about this download (null for none). */
    public void setDownloadListener(DownloadListener listener) {
        this.listener = listener;
    }

    /**
     * Starts or resumes the download on a worker thread; a resumed download continues after the
     * bytes already saved.
     */
    public synchronized void download() {
        if (status == DOWNLOADING || status == COMPLETE) {
            return;
        }
        if (status != PAUSED) {
            savedLength = 0;
        }
        status = DOWNLOADING;
        worker = new Thread(new Runnable() {
            @Override
            public void run() {
                transfer();
            }
        }, "upgrade-download");
        worker.start();
    }

    public synchronized void pause() {
        if (status == DOWNLOADING) {
            status = PAUSED;
        }
    }

    /** Stops the download and drops what was saved. */
    public synchronized void delete() {
        status = DELETED;
        savedLength = 0;
        file.delete();
    }

    private void transfer() {
        InputStream in = null;
        OutputStream out = null;
        try {
            long skip = savedLength;
            URLConnection connection = new URL(url).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            in = connection.getInputStream();
            while (skip > 0) {
                long n = in.skip(skip);
                if (n <= 0) {
                    break;
                }
                skip -= n;
            }
            file.getParentFile().mkdirs();
            out = new FileOutputStream(file, savedLength > 0);
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                if (status != DOWNLOADING) {
                    return;
                }
                out.write(buffer, 0, n);
                savedLength += n;
                post(false, 0, null);
            }
            synchronized (this) {
                if (status == DOWNLOADING) {
                    status = COMPLETE;
                    post(true, 0, null);
                }
            }
        } catch (IOException e) {
            synchronized (this) {
                if (status == DOWNLOADING) {
                    status = FAILED;
                    post(false, -1, String.valueOf(e.getMessage()));
                }
            }
        } finally {
            close(in);
            close(out);
        }
    }

    private void post(final boolean completed, final int code, final String failure) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                DownloadListener l = listener;
                if (l == null) {
                    return;
                }
                if (failure != null) {
                    l.onFailed(DownloadTask.this, code, failure);
                } else if (completed) {
                    l.onCompleted(DownloadTask.this);
                } else {
                    l.onReceive(DownloadTask.this);
                }
            }
        });
    }

    private static void close(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException ignored) {
            }
        }
    }
}

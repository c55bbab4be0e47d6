// Stand-in for the UpYun SDK's UploadManager. Instead of the UpYun form API it posts the file to
// the stub server's upload route, whose address is the system property stub.upload.url: a
// multipart/form-data POST with the part "file" and one part per parameter (including
// "save-key"). The server stores the file and answers JSON such as
// {"path":"/<save-key>","image_width":..,"image_height":..}.
package com.upyun.library.common;

import android.os.Handler;
import android.os.Looper;

import com.upyun.library.listener.UpCompleteListener;
import com.upyun.library.listener.UpProgressListener;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.UUID;

public class UploadManager {

    public static final String UPLOAD_URL_PROPERTY = "stub.upload.url";

    private static final UploadManager INSTANCE = new UploadManager();

    public static UploadManager getInstance() {
        return INSTANCE;
    }

    /**
     * Uploads on the calling thread, which waits for the answer; like the SDK, it hands the
     * listeners' calls to the main thread: progress while the file is written, then
     * onComplete(true, answer) or onComplete(false, message). The API secret signs the form for
     * UpYun; the stub server does not ask for it.
     */
    public void blockUpload(File file, Map<String, Object> params, String apiSecret,
                            UpCompleteListener completeListener, UpProgressListener progressListener) {
        completeListener = onMainThread(completeListener);
        progressListener = onMainThread(progressListener);
        String url = System.getProperty(UPLOAD_URL_PROPERTY);
        // The upload address comes from a system property that the UpYun SDK does not read;
        // without it this stub reports a failure through the listener and sends nothing, where the
        // SDK would send the form to UpYun's own servers.
        if (url == null || url.length() == 0) {
            completeListener.onComplete(false, "upload url not set (" + UPLOAD_URL_PROPERTY + ")");
            return;
        }
        if (file == null || !file.isFile()) {
            completeListener.onComplete(false, "file not found: " + file);
            return;
        }
        HttpURLConnection connection = null;
        try {
            String boundary = "----upload" + UUID.randomUUID().toString().replace("-", "");
            StringBuilder fields = new StringBuilder();
            if (params != null) {
                for (Map.Entry<String, Object> entry : params.entrySet()) {
                    fields.append("--").append(boundary).append("\r\n")
                            .append("Content-Disposition: form-data; name=\"").append(entry.getKey()).append("\"\r\n\r\n")
                            .append(String.valueOf(entry.getValue())).append("\r\n");
                }
            }
            fields.append("--").append(boundary).append("\r\n")
                    .append("Content-Disposition: form-data; name=\"file\"; filename=\"").append(file.getName()).append("\"\r\n")
                    .append("Content-Type: application/octet-stream\r\n\r\n");
            byte[] head = fields.toString().getBytes(StandardCharsets.UTF_8);
            byte[] tail = ("\r\n--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8);
            long fileLength = file.length();
            long total = head.length + fileLength + tail.length;

            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
            connection.setFixedLengthStreamingMode(total);

            OutputStream out = connection.getOutputStream();
            out.write(head);
            long written = head.length;
            InputStream in = new FileInputStream(file);
            try {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    written += n;
                    if (progressListener != null) {
                        progressListener.onRequestProgress(written, total);
                    }
                }
            } finally {
                in.close();
            }
            out.write(tail);
            out.close();
            if (progressListener != null) {
                progressListener.onRequestProgress(total, total);
            }

            int code = connection.getResponseCode();
            InputStream body = code < 400 ? connection.getInputStream() : connection.getErrorStream();
            String answer = body == null ? "" : read(body);
            if (code == HttpURLConnection.HTTP_OK) {
                completeListener.onComplete(true, answer);
            } else {
                completeListener.onComplete(false, "HTTP " + code + (answer.length() > 0 ? ": " + answer : ""));
            }
        } catch (IOException e) {
            completeListener.onComplete(false, String.valueOf(e.getMessage()));
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static String read(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            byte[] chunk = new byte[4096];
            int n;
            while ((n = in.read(chunk)) != -1) {
                buffer.write(chunk, 0, n);
            }
            return new String(buffer.toByteArray(), StandardCharsets.UTF_8);
        } finally {
            in.close();
        }
    }

    private static UpCompleteListener onMainThread(final UpCompleteListener listener) {
        final Handler main = new Handler(Looper.getMainLooper());
        return new UpCompleteListener() {
            @Override
            public void onComplete(final boolean isComplete, final String result) {
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onComplete(isComplete, result);
                    }
                });
            }
        };
    }

    private static UpProgressListener onMainThread(final UpProgressListener listener) {
        if (listener == null) {
            return null;
        }
        final Handler main = new Handler(Looper.getMainLooper());
        return new UpProgressListener() {
            @Override
            public void onRequestProgress(final long bytesWrite, final long contentLength) {
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onRequestProgress(bytesWrite, contentLength);
                    }
                });
            }
        };
    }
}

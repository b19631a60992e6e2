/*
 * Downloads one file over HTTP with a shared OkHttp client, writes it into a directory and reports
 * back on the main thread. The request runs on OkHttp's worker thread. The file size is posted
 * first, then progress each time the percentage changes, and finally either onDownloadSuccess
 * after the file is closed or onDownloadFailed. Failure covers a bad URL, a network error, a
 * non-2xx status or an I/O error while writing.
 */
package com.dalrito.util;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.dalrito.data.CoursePathCSVData;
import com.dalrito.library.Variable;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 下載離線課程檔 (背景執行緒), 結果在主執行緒回報: 成功或失敗只回報一次。
 */
public class DownloadUtil {
    private static final DownloadUtil instance = new DownloadUtil();
    private final OkHttpClient client = new OkHttpClient();

    public interface OnDownloadOfflineCourseListener {
        void onDownloadSuccess(String fileName, CoursePathCSVData mItem);

        void onDownloading(int progress, String fileName);

        void onDownloadFileSize(long filesize);

        void onDownloadFailed();
    }

    public static DownloadUtil get() {
        return instance;
    }

    /** 存到 saveDir/fileName (目錄不存在就建立, 已有檔案就覆蓋) */
    public void downloadOfflineCourses(String url, final String saveDir, final String fileName, final CoursePathCSVData item, final OnDownloadOfflineCourseListener l) {
        final Handler main = new Handler(Looper.getMainLooper());
        Request request;
        try {
            // Request.Builder.url throws IllegalArgumentException for a malformed URL, which is
            // reported as a failure without starting a call.
            request = new Request.Builder().url(url).build();
        } catch (IllegalArgumentException e) {
            failed(main, l, e);
            return;
        }
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                failed(main, l, e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                // try-with-resources closes the response body, and with it the input stream, on
                // every exit path.
                try (ResponseBody body = response.body()) {
                    // A non-2xx status is turned into an IOException so it takes the same failure
                    // path as a network error.
                    if (!response.isSuccessful()) throw new IOException("HTTP " + response.code());
                    // contentLength is -1 when the server sends no length, and in that case
                    // progress stays 0 throughout.
                    final long size = body.contentLength();
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            l.onDownloadFileSize(size);
                        }
                    });
                    File dir = new File(saveDir);
                    dir.mkdirs();
                    InputStream in = body.byteStream();
                    // FileOutputStream replaces an existing file. If the directory could not be
                    // made, it throws FileNotFoundException, an IOException, and the download
                    // fails.
                    OutputStream out = new FileOutputStream(new File(dir, fileName));
                    try {
                        byte[] buf = new byte[8192];
                        long sum = 0;
                        int n, last = -1;
                        while ((n = in.read(buf)) != -1) {
                            out.write(buf, 0, n);
                            sum += n;
                            final int progress = size > 0 ? (int) (sum * 100 / size) : 0;
                            // Posts only when the whole percentage changes. A 1,000,000-byte file
                            // read 8192 bytes at a time takes at least 123 reads but posts at most
                            // 101 updates.
                            if (progress != last) {
                                last = progress;
                                main.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        l.onDownloading(progress, fileName);
                                    }
                                });
                            }
                        }
                    } finally {
                        out.close();
                    }
                } catch (IOException e) {
                    failed(main, l, e);
                    // Returning here keeps the success callback from following a failure.
                    return;
                }
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        l.onDownloadSuccess(fileName, item);
                    }
                });
            }
        });
    }

    private static void failed(Handler main, final OnDownloadOfflineCourseListener l, Exception e) {
        // Logs only when Variable.DEBUG_MODE is set, while the listener is called on the main
        // thread either way.
        if (Variable.DEBUG_MODE) Log.d("DownloadUtil", "download failed: " + e);
        main.post(new Runnable() {
            @Override
            public void run() {
                l.onDownloadFailed();
            }
        });
    }
}

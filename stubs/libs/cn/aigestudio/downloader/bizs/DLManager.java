// Stand-in for the downloader (cn.aigestudio.downloader.bizs), written from the app's callers:
// dlStart downloads the URL (following redirects) into dir/fileName on a background thread,
// reporting to the listener on the main thread; with resume true an existing partial file is
// continued with a Range request. dlCancel stops the download of that URL.
package cn.aigestudio.downloader.bizs;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import cn.aigestudio.downloader.interfaces.IDListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

public class DLManager {

    private static DLManager sInstance;

    private final Handler mMain = new Handler(Looper.getMainLooper());
    private final Map<String, AtomicBoolean> mRunning = new ConcurrentHashMap<>();

    private DLManager() {
    }

    public static synchronized DLManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new DLManager();
        }
        return sInstance;
    }

    public void dlCancel(String url) {
        AtomicBoolean cancelled = mRunning.get(url);
        if (cancelled != null) {
            cancelled.set(true);
        }
    }

    public void dlStart(final String url, final String dirPath, final String fileName,
                        final boolean resume, final IDListener listener) {
        final AtomicBoolean cancelled = new AtomicBoolean();
        if (mRunning.putIfAbsent(url, cancelled) != null) {
            return; // already downloading this URL
        }
        post(new Runnable() {
            @Override
            public void run() {
                listener.onPrepare();
            }
        });
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    download(url, new File(dirPath, fileName), resume, cancelled, listener);
                } finally {
                    mRunning.remove(url);
                }
            }
        }, "DLManager").start();
    }

    private void download(String url, final File file, boolean resume, AtomicBoolean cancelled,
                          final IDListener listener) {
        HttpURLConnection conn = null;
        try {
            file.getParentFile().mkdirs();
            long done = resume && file.exists() ? file.length() : 0;
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setInstanceFollowRedirects(true);
            conn.setConnectTimeout(20000);
            conn.setReadTimeout(20000);
            if (done > 0) {
                conn.setRequestProperty("Range", "bytes=" + done + "-");
            }
            final int status = conn.getResponseCode();
            if (status != HttpURLConnection.HTTP_OK && status != HttpURLConnection.HTTP_PARTIAL) {
                error(listener, status, "HTTP " + status + " " + conn.getResponseMessage());
                return;
            }
            if (status == HttpURLConnection.HTTP_OK) {
                done = 0; // the server sends the whole file
            }
            long length = conn.getContentLengthLong();
            final int total = length < 0 ? -1 : (int) (done + length);
            final String realUrl = conn.getURL().toString();
            post(new Runnable() {
                @Override
                public void run() {
                    listener.onStart(file.getName(), realUrl, total);
                }
            });
            int lastPercent = -1;
            try (InputStream in = conn.getInputStream();
                 OutputStream out = new FileOutputStream(file, done > 0)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    if (cancelled.get()) {
                        final int stoppedAt = (int) done;
                        post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onStop(stoppedAt);
                            }
                        });
                        return;
                    }
                    out.write(buffer, 0, n);
                    done += n;
                    int percent = total > 0 ? (int) (done * 100 / total) : lastPercent + 1;
                    if (percent != lastPercent) {
                        lastPercent = percent;
                        final int progress = (int) done;
                        post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onProgress(total, progress);
                            }
                        });
                    }
                }
            }
            post(new Runnable() {
                @Override
                public void run() {
                    listener.onFinish(file);
                }
            });
        } catch (final Exception e) {
            error(listener, -1, String.valueOf(e));
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private void error(final IDListener listener, final int status, final String message) {
        post(new Runnable() {
            @Override
            public void run() {
                listener.onError(status, message);
            }
        });
    }

    private void post(Runnable r) {
        mMain.post(r);
    }
}

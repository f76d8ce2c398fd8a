// Stand-in for the downloader's progress listener (cn.aigestudio.downloader.interfaces), written
// from the app's callers (the app's ApkDownLoadListener implements it). DLManager calls it on the
// main thread: onPrepare, onStart, onProgress (bytes so far of total; total is -1 when the server
// sends no length), then one of onFinish, onStop (cancelled) or onError (HTTP status, or -1).
package cn.aigestudio.downloader.interfaces;

import java.io.File;

public interface IDListener {
    void onPrepare();

    void onStart(String fileName, String realUrl, int fileLength);

    void onProgress(int total, int progress);

    void onStop(int progress);

    void onFinish(File file);

    void onError(int status, String error);
}

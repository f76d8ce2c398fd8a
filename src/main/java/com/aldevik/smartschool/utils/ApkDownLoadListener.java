/*
 * No-op implementation of the downloader's IDListener. Callers can subclass it, often anonymously,
 * and override only the callbacks they care about, such as onProgress or onFinish, without writing
 * empty bodies for the rest.
 */
package com.aldevik.smartschool.utils;

import cn.aigestudio.downloader.interfaces.IDListener;

import java.io.File;

/**
 * 安装包下载的进度监听（准备、开始、进度、停止、完成、出错）；各回调默认不做事，调用处按需重写
 */
public class ApkDownLoadListener implements IDListener {

    @Override
    public void onPrepare() {
    }

    @Override
    public void onStart(String fileName, String realUrl, int fileLength) {
    }

    @Override
    public void onProgress(int total, int progress) {
    }

    @Override
    public void onStop(int progress) {
    }

    @Override
    public void onFinish(File file) {
    }

    @Override
    public void onError(int status, String error) {
    }
}

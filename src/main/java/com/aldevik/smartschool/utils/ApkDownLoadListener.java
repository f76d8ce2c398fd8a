package com.aldevik.smartschool.utils;

import cn.aigestudio.downloader.interfaces.IDListener;

/**
 * 安装包下载的进度监听（准备、开始、进度、停止、完成、出错）
 */
public interface ApkDownLoadListener extends IDListener {
}

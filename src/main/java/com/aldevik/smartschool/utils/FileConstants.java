package com.aldevik.smartschool.utils;

/**
 * 文件相关的常量类
 */
public class FileConstants {

    /**
     * 文件路径
     */
    public static class FilePath {
        /** 文件的公共根路径 */
        public static final String ROOT_PATH = "wxr/";
        /**录音文件的存放路径*/
        public static final String RECORD_DIR = "record/";
        /** 录音文件的存放公共根路径 */
        public static final String RECORD_PATH = ROOT_PATH + RECORD_DIR;
    }
}

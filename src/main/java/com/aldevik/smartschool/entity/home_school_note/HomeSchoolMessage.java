/*
 * Holds one home-school message: an id, text content or a voice file address chosen by
 * contentType, a sent-from-class flag and a playing flag used only by the interface.
 */
package com.aldevik.smartschool.entity.home_school_note;

/**
 * 家校留言的一条消息
 */
public class HomeSchoolMessage {

    private int id;
    /** 1 文字，2 语音 */
    private int contentType;
    private String content;
    /** 语音文件地址 */
    private String fileUrl;
    /** 是否由班牌发出 */
    private boolean sendFromClass;
    /** 语音是否正在播放（仅界面使用） */
    private transient boolean playing;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * Only 1 for text and 2 for voice are defined, so any other value matches neither case.
     */
    public int getContentType() {
        return contentType;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public boolean isSendFromClass() {
        return sendFromClass;
    }

    /**
     * playing is transient, so Java serialization skips it and a restored message reads false.
     */
    public boolean isPlaying() {
        return playing;
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
    }
}

/*
 * One album image. The url and uuid are set by the constructor, while id has no setter and stays
 * null for objects built here.
 */
package com.aldevik.smartschool.entity.album;

import java.io.Serializable;

/**
 * 相册中的一张图片
 */
public class ImageDetailList implements Serializable {
    private Long id;
    private String uuid;
    private String url;

    public ImageDetailList(String url, String uuid) {
        this.url = url;
        this.uuid = uuid;
    }

    public Long getId() {
        return id;
    }

    public String getUuid() {
        return uuid;
    }

    public String getUrl() {
        return url;
    }
}

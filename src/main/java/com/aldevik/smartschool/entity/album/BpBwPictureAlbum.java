/*
 * Serializable album record with an id, name, description and photo count, carrying the photos
 * both as a plain URL list and as detail objects; only the detail list can be replaced after
 * loading.
 */
package com.aldevik.smartschool.entity.album;

import java.io.Serializable;
import java.util.List;

/**
 * 班级相册
 */
public class BpBwPictureAlbum implements Serializable {

    private static final long serialVersionUID = 1L;

    private Integer id; //相册id
    private String name; //相册名称
    private String description; //相册描述
    /**
     * Stored separately; nothing here keeps it equal to the size of either list.
     */
    private int totalRows; //照片数量
    private List<String> imageUrlList; //照片地址
    private List<ImageDetailList> imageDetailList; //照片详情

    public Integer getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public int getTotalRows() {
        return totalRows;
    }

    public List<String> getImageUrlList() {
        return imageUrlList;
    }

    public List<ImageDetailList> getImageDetailList() {
        return imageDetailList;
    }

    /**
     * Replaces the list reference only; the URL list is not updated to match.
     */
    public void setImageDetailList(List<ImageDetailList> imageDetailList) {
        this.imageDetailList = imageDetailList;
    }
}

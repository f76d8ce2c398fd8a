/*
 * Read-only study-showcase post with its image addresses and creation time.
 */
package com.aldevik.smartschool.entity.studystyle;

import java.util.List;

/**
 * 学习风采
 */
public class ByStudyShareVo {

    private int id; //主键id
    private List<String> imageUrlList; //图片地址
    /**
     * Boxed Long, so getCreateDate can return null; unboxing it into a long without a check throws
     * NullPointerException.
     */
    private Long createDate; //发布时间（毫秒）

    public int getId() {
        return id;
    }

    public List<String> getImageUrlList() {
        return imageUrlList;
    }

    public Long getCreateDate() {
        return createDate;
    }
}

/*
 * Pairs a picture's uuid with its url, both read-only, and is Serializable like the EvaluateScore
 * that lists it.
 */
package com.aldevik.smartschool.entity.classevaluation;

import java.io.Serializable;

/**
 * 评分附带的图片：上传后的 uuid 与访问地址
 */
public class EvaluatePicture implements Serializable {
    private String uuid;
    private String url;

    public String getUuid() {
        return uuid;
    }

    public String getUrl() {
        return url;
    }
}

/*
 * Holds a server address and an API address, both including the port; updateUrl replaces the two
 * together, and subclasses read the protected fields.
 */
package com.hanlions.smartbrand.utils;

/**
 * 服务器地址：baseUrl为服务器地址，baseUrlWithApi为接口地址（都含端口）
 */
public class URLBaseUtil {

    protected String baseUrl;
    protected String baseUrlWithApi;

    public void updateUrl(String baseUrl, String baseUrlWithApi) {
        this.baseUrl = baseUrl;
        this.baseUrlWithApi = baseUrlWithApi;
    }
}

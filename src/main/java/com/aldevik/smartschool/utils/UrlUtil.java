/*
 * Checks whether a user-entered server address is usable by parsing it with java.net.URI.
 */
package com.aldevik.smartschool.utils;

import java.net.URI;
import java.net.URISyntaxException;

/**
 * 服务器地址的检查
 */
public class UrlUtil {

    /**
     * 是否是可用的服务器地址：http或https开头，有主机名（域名或IP），端口（可无）在1到65535之间，可带路径
     */
    public static boolean parseUrl(String url) {
        if (url == null) {
            return false;
        }
        try {
            // Surrounding spaces are trimmed first. Any text that URI rejects, such as text with
            // an inner space, ends in the catch block and returns false.
            URI uri = new URI(url.trim());
            String scheme = uri.getScheme();
            if (!"http".equalsIgnoreCase(scheme) && !"https".equalsIgnoreCase(scheme)) {
                return false;
            }
            if (uri.getHost() == null || uri.getHost().isEmpty()) {
                return false;
            }
            int port = uri.getPort();
            return port == -1 || (port > 0 && port <= 65535);
        } catch (URISyntaxException e) {
            return false;
        }
    }
}

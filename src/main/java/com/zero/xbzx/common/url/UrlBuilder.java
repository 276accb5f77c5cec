/*
 * Appends a relative path to the root that BackendOverride.fileRoot returns for the built-in base
 * URL.
 */
package com.zero.xbzx.common.url;

import com.zero.xbzx.config.BackendOverride;

/**
 * 地址处理
 */

public class UrlBuilder {

    private final static String URL_PREFIX = "http://im.service.example/";
    //地址拼接
    public static String buildUrl(String rely) {
     return BackendOverride.fileRoot(URL_PREFIX)+rely;

    }
}

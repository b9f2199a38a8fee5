/*
 * Builds store request URLs from a type code, a page number and shared query parameters taken from
 * UrlParams.
 */
package com.obsadex.android.guopi.themes.wallpaper.base;

import android.content.Context;

/**
 * 获取在线主题或者壁纸
 */
public class OnlineUrlBuilder {
    /**
     * The store's address, without a trailing slash; a run or test can point it at another host.
     */
    public static String storeUrl = "http://a.appstore.example";

    // 生成请求的URL
    static String buildUrl(Context context, String type, int loadPage,
            String... params) {
        // An unknown type code yields this empty string.
        String url = "";
        // UrlParams needs the context before either query string is read.
        UrlParams.setContext(context);
        if (type.equals("1")) { // 主题列表url
            String source = "zip";
            // Theme, font and focus requests append getBaseUrl, and wallpaper requests append
            // getQueryString. Example: type "2" with loadPage 3 gives storeUrl +
            // "/wallpapers?page=3&psize=20&" followed by the query string.
            url = String.format(storeUrl + "/themes?source=%s&psize=10&page=%s&%s",
                    source, loadPage, UrlParams.getBaseUrl());

        } else if (type.equals("2")) { // 壁纸列表url
            url = String.format(storeUrl + "/wallpapers?page=%s&psize=20&%s",
                    loadPage, UrlParams.getQueryString());

        } else if (type.equals("3")) { // 字体url
            String source = "zip";
            url = String.format(storeUrl + "/fonts?source=%s&psize=20&page=%s&%s",
                    source, loadPage, UrlParams.getBaseUrl());

        } else if (type.equals("4")) { // 壁纸专辑url
            url = String.format(storeUrl + "/wallpapers/specials?page=%s&psize=2&%s",
                    loadPage, UrlParams.getQueryString());

        } else if (type.equals("5")) {// 在线专题焦点图
            // The focus request ignores loadPage and always asks for page 1.
            url = String.format(storeUrl + "/focus?psize=7&page=1&%s",
                    UrlParams.getBaseUrl());

        } else if (type.equals("6")) { // 获取点击的主题url
            // Types 6 and 7 need a code in params[0]; without one, the array access throws.
            url = String.format(storeUrl + "/themes/get?codes=%s&%s",
                    params[0], UrlParams.getBaseUrl());

        } else if (type.equals("7")) { // 获取点击的专辑url
            url = String.format(storeUrl + "/wallpapers/bySpecial?code=%s&%s",
                    params[0], UrlParams.getQueryString());
        }
        return url;
    }
}

package com.dalmevex.mall.commercialapp.liuniukeji.logo;

/**
 * Start image data: the URL of the picture LogoActivity shows.
 */
public class LogoFileInfo {
    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}

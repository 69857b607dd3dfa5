package com.jallelia.gliterphotoframe.j1;

/**
 * A remote resource's url; toString gives the url unchanged.
 */
public class UrlModel {

    private final String url;

    public UrlModel(String url) {
        this.url = url;
    }

    /**
     * There is no getter, so callers that need the url use toString.
     */
    @Override
    public String toString() {
        return url;
    }
}

package com.soltaza.wrapper.bean;

/**
 * One popup of the popup answer's "data" list (filled by Gson).
 */
public class HJActivePopBean {
    private String title;
    private String content;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }
}

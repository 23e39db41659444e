package com.soltaza.wrapper.bean;

/**
 * One popup of the popup answer's "data" list (filled by Gson).
 */
public class HJActivePopBean {
    private String id;
    private String title;
    private String content;
    private String image_url;
    private String link_url;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getImageUrl() {
        return image_url;
    }

    public String getLinkUrl() {
        return link_url;
    }
}

/*
 * A mutable record of one item: an int id plus title, desc, thumb and url strings, each with a
 * plain getter and setter.
 */
package com.melranex.melranex.model;

/** A news or event item. */
public class Dongtai {
    private int id;
    private String title;
    private String desc;
    private String thumb;
    /**
     * thumb and url are plain strings that stay null until set, and nothing here checks that they
     * form valid links.
     */
    private String url;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}

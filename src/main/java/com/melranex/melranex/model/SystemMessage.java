/*
 * Holds one message: int id and isread, plus addtime, content and url as Strings, all unchecked.
 */
package com.melranex.melranex.model;

/** A system or merchant-offer message; isread 1 once read. */
public class SystemMessage {
    private int id;
    /**
     * isread is an int, and a new instance reads 0, the unread state. Values other than 0 and 1
     * are accepted.
     */
    private int isread;
    private String addtime;
    private String content;
    /**
     * url may be null, and nothing here checks its form.
     */
    private String url;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getIsread() {
        return isread;
    }

    public void setIsread(int isread) {
        this.isread = isread;
    }

    public String getAddtime() {
        return addtime;
    }

    public void setAddtime(String addtime) {
        this.addtime = addtime;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}

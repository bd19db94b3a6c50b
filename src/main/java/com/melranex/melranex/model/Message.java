/*
 * A mutable record of one message: an int id and strings for typename, title, content, addtime,
 * isread and url. MessageListsAdapter reads title, addtime, content and isread to fill a row.
 */
package com.melranex.melranex.model;

/** One of my messages: its kind, time, text and the page that shows it. */
public class Message {
    private int id;
    private String typename;
    private String title;
    private String content;
    private String addtime;
    /**
     * isread is a string rather than a boolean. MessageListsAdapter treats exactly "0" as unread,
     * so null, "" or "false" all show without the dot.
     */
    private String isread;
    /**
     * url is a plain string that no code here opens or checks.
     */
    private String url;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTypename() {
        return typename;
    }

    public void setTypename(String typename) {
        this.typename = typename;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getAddtime() {
        return addtime;
    }

    public void setAddtime(String addtime) {
        this.addtime = addtime;
    }

    public String getIsread() {
        return isread;
    }

    public void setIsread(String isread) {
        this.isread = isread;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}

/*
 * A mutable record of one review: an int id plus username, content and addtime strings.
 */
package com.melranex.melranex.model;

/** A review of a technician. */
public class JishiComment {
    private int id;
    private String username;
    private String content;
    /**
     * addtime is a string rather than a date type, so ordering by it compares text, where "10"
     * sorts before "9" unless padded.
     */
    private String addtime;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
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
}

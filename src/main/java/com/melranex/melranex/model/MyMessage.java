/*
 * Holds one message's int id and its title, content and addtime as Strings. Each field has a plain
 * getter and setter with no checks.
 */
package com.melranex.melranex.model;

/** One message as its detail page loads it. */
public class MyMessage {
    private int id;
    private String title;
    private String content;
    /**
     * addtime stays a String, so any date parsing or ordering is left to the code that reads it.
     */
    private String addtime;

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

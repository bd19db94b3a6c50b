/*
 * A mutable record of one chat message: an int id, a packetId string, sender and receiver account
 * strings, the text and a long timestamp, each with a plain getter and setter.
 */
package com.melranex.melranex.model;

/** An instant message between two users. */
public class ChatMsg {
    private int id;
    /**
     * packetId is a string separate from the int id, and the class neither links nor checks the
     * two.
     */
    private String packetId;
    private String fromAccount;
    private String toAccount;
    private String content;
    /**
     * timestamp is a long, wide enough for millisecond counts. It reads 0 until set, and nothing
     * here fixes its unit.
     */
    private long timestamp;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getPacketId() {
        return packetId;
    }

    public void setPacketId(String packetId) {
        this.packetId = packetId;
    }

    public String getFromAccount() {
        return fromAccount;
    }

    public void setFromAccount(String fromAccount) {
        this.fromAccount = fromAccount;
    }

    public String getToAccount() {
        return toAccount;
    }

    public void setToAccount(String toAccount) {
        this.toAccount = toAccount;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}

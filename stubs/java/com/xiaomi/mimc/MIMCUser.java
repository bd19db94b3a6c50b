/*
 * Stand-in for the Xiaomi MIMC instant-messaging SDK, a messaging service that can't be reached
 * here. Users of one app that are logged in within this process can message each other: a message
 * sent to an online account is delivered to that account's message handler on a service thread.
 */
package com.xiaomi.mimc;

import com.xiaomi.mimc.common.MIMCConstant;

import java.util.Collections;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class MIMCUser {
    private static final Map<String, MIMCUser> ONLINE = new ConcurrentHashMap<>();

    private final long appId;
    private final String appAccount;
    private String token;
    private MIMCMessageHandler messageHandler;
    private MIMCOnlineStatusListener statusListener;

    private MIMCUser(long appId, String appAccount) {
        this.appId = appId;
        this.appAccount = appAccount;
    }

    public static MIMCUser newInstance(long appId, String appAccount) {
        return new MIMCUser(appId, appAccount);
    }

    public String getAppAccount() {
        return appAccount;
    }

    /** The session token the service gave at login, null before. */
    public String getToken() {
        return token;
    }

    public void registerMessageHandler(MIMCMessageHandler handler) {
        messageHandler = handler;
    }

    public void registerOnlineStatusListener(MIMCOnlineStatusListener listener) {
        statusListener = listener;
    }

    public void login() {
        token = UUID.randomUUID().toString();
        ONLINE.put(appId + "/" + appAccount, this);
        if (statusListener != null) {
            statusListener.statusChange(MIMCConstant.OnlineStatus.ONLINE, null, null, null);
        }
    }

    public void logout() {
        ONLINE.remove(appId + "/" + appAccount);
        token = null;
        if (statusListener != null) {
            statusListener.statusChange(MIMCConstant.OnlineStatus.OFFLINE, null, null, null);
        }
    }

    /** Sends to an account of the same app; an account that is not online gets nothing. */
    public String sendMessage(String toAppAccount, byte[] payload) {
        final MIMCMessage message = new MIMCMessage(UUID.randomUUID().toString(), appAccount, toAppAccount, payload, System.currentTimeMillis());
        final MIMCUser to = ONLINE.get(appId + "/" + toAppAccount);
        if (to != null && to.messageHandler != null) {
            new Thread(() -> to.messageHandler.handleMessage(Collections.singletonList(message)), "mimc").start();
        }
        return message.getPacketId();
    }
}

/*
 * Holds one process-wide messaging user for the app and relays its events. newMIMCUser builds the
 * messaging SDK user for an account and registers two handlers. One keeps the current online
 * status and forwards it, and the other turns each incoming message into a ChatMsg and forwards
 * it. Both handlers read the listener at the moment an event arrives, so a listener set later
 * still receives events, and events that arrive while it is null are dropped.
 */
package com.melranex.melranex.utils;

import com.melranex.melranex.model.ChatMsg;
import com.xiaomi.mimc.MIMCMessage;
import com.xiaomi.mimc.MIMCOnlineMessageAck;
import com.xiaomi.mimc.MIMCServerAck;
import com.xiaomi.mimc.MIMCUser;
import com.xiaomi.mimc.common.MIMCConstant;

import java.nio.charset.StandardCharsets;

/** The app's instant-messaging user: its login state, and the listener its messages go to. */
public class UserManager {
    /** The app's id at the messaging service. */
    public static final long APP_ID = 2882303761517669588L;

    public interface OnHandleMIMCMsgListener {
        void onHandleMessage(ChatMsg chatMsg);

        void onHandleServerAck(MIMCServerAck serverAck);

        void onHandleOnlineMessageAck(MIMCOnlineMessageAck onlineMessageAck);

        void onHandleStatusChanged(MIMCConstant.OnlineStatus status);

        void onHandleSendMessageTimeout(MIMCMessage message);
    }

    private static final UserManager instance = new UserManager();
    private MIMCUser mimcUser;
    /**
     * Stays OFFLINE until the status handler of a created user first reports.
     */
    private MIMCConstant.OnlineStatus status = MIMCConstant.OnlineStatus.OFFLINE;
    private OnHandleMIMCMsgListener listener;

    public static UserManager getInstance() {
        return instance;
    }

    public MIMCUser getMIMCUser() {
        return mimcUser;
    }

    public MIMCConstant.OnlineStatus getStatus() {
        return status;
    }

    public void setHandleMIMCMsgListener(OnHandleMIMCMsgListener listener) {
        this.listener = listener;
    }

    /** Makes the messaging user of an account; its messages reach the listener as ChatMsg. */
    public MIMCUser newMIMCUser(String appAccount) {
        // A null or empty account gives null and leaves any earlier user in place.
        if (appAccount == null || appAccount.isEmpty()) {
            return null;
        }
        // Each call replaces the stored user, and getMIMCUser returns the newest.
        mimcUser = MIMCUser.newInstance(APP_ID, appAccount);
        mimcUser.registerOnlineStatusListener((newStatus, type, reason, desc) -> {
            status = newStatus;
            if (listener != null) {
                listener.onHandleStatusChanged(newStatus);
            }
        });
        mimcUser.registerMessageHandler(messages -> {
            for (MIMCMessage message : messages) {
                ChatMsg chatMsg = new ChatMsg();
                chatMsg.setPacketId(message.getPacketId());
                chatMsg.setFromAccount(message.getFromAccount());
                chatMsg.setToAccount(message.getToAccount());
                // The payload bytes are read as UTF-8 text, so senders must encode content the
                // same way.
                chatMsg.setContent(new String(message.getPayload(), StandardCharsets.UTF_8));
                chatMsg.setTimestamp(message.getTimestamp());
                if (listener != null) {
                    listener.onHandleMessage(chatMsg);
                }
            }
        });
        return mimcUser;
    }
}

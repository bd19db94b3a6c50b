/*
 * Listens for SMS broadcasts, joins the bodies of all parts in one intent into a single string and
 * passes it to the listener set by setOnReceivedMessageListener; with no listener set, the
 * broadcast is ignored.
 */
package com.melranex.melranex.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.provider.Telephony;
import android.telephony.SmsMessage;

/** Hands the text of each received SMS to its listener. */
public class SmsReciver extends BroadcastReceiver {

    public interface MessageListener {
        void OnReceived(String message);
    }

    private MessageListener listener;

    public void setOnReceivedMessageListener(MessageListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (listener == null) {
            return;
        }
        StringBuilder body = new StringBuilder();
        // A long SMS arrives as several parts in one intent; appending them in order rebuilds the
        // whole text.
        for (SmsMessage message : Telephony.Sms.Intents.getMessagesFromIntent(intent)) {
            body.append(message.getMessageBody());
        }
        listener.OnReceived(body.toString());
    }
}

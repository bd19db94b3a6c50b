package com.melranex.melranex.utils;

import android.content.Context;

import com.melranex.melranex.model.ChatMsg;

import net.tsz.afinal.FinalDb;

/** Keeps the history of one-to-one messages in the local database. */
public class MsgHelper {
    public static void SaveP2PHistory(Context context, ChatMsg chatMsg) {
        FinalDb.create(context, "imkakauser", false).save(chatMsg);
    }
}

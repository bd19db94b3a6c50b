/*
 * Stand-in for the WeChat open SDK (com.tencent.mm.sdk.openapi), a share service that can't be
 * reached here. Sending a request delivers it to no one: the service keeps it, in
 * WXAPIFactory.SENT, and logs what it was asked to send.
 */
package com.tencent.mm.sdk.openapi;

public interface IWXAPI {
    boolean sendReq(SendMessageToWX.Req req);
}

/* Stand-in for the MIMC SDK's online-message acknowledgement (see MIMCUser). */
package com.xiaomi.mimc;

public class MIMCOnlineMessageAck {
}

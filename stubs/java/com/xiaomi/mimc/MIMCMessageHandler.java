/* Stand-in for the MIMC SDK's message handler (see MIMCUser). */
package com.xiaomi.mimc;

import java.util.List;

public interface MIMCMessageHandler {
    void handleMessage(List<MIMCMessage> messages);
}

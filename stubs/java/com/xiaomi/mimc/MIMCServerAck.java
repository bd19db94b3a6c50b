/* Stand-in for the MIMC SDK's server acknowledgement (see MIMCUser). */
package com.xiaomi.mimc;

public class MIMCServerAck {
}

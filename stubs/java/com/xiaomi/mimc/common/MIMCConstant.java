/* Stand-in for the MIMC SDK's constants (see com.xiaomi.mimc.MIMCUser). */
package com.xiaomi.mimc.common;

public class MIMCConstant {
    public enum OnlineStatus { ONLINE, OFFLINE }
}

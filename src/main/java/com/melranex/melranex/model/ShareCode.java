/*
 * getData overrides the base getter with the narrower Code type. share_code has a getter only,
 * with no setter.
 */
package com.melranex.melranex.model;

/** The reply carrying my share code. */
public class ShareCode extends BaseResponse {
    private Code data;

    @Override
    public Code getData() {
        return data;
    }

    public static class Code {
        private String share_code;

        public String getShare_code() {
            return share_code;
        }
    }
}

/*
 * Carries a token refresh response. Its result is a ResultBean that holds a refresh token, an
 * access token and two long expiry values. Only result and the nested fields have getters, and
 * error_code and message have none.
 */
package com.lorvoza.app.entity;

public class RefreshTokenBean extends BaseBean {

    private int error_code;
    private String message;
    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {

        private String refresh_token;
        private String access_token;
        private long expires_in;
        private long expires_in_refresh;

        public String getRefresh_token() {
            return refresh_token;
        }

        public String getAccess_token() {
            return access_token;
        }

        public long getExpires_in() {
            return expires_in;
        }

        public long getExpires_in_refresh() {
            return expires_in_refresh;
        }
    }
}

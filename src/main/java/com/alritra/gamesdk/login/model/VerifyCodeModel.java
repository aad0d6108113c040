/*
 * Gson target for the send-code answer; when the answer has no "result" object, the field stays
 * null and the getter substitutes an empty Result.
 */
package com.alritra.gamesdk.login.model;

/**
 * Answer of the send-SMS-code request, read with Gson:
 * {"result":{"code":0,"mobile":"13800138000","info":"..."}}.
 */
public class VerifyCodeModel {
    private Result result;

    /**
     * Never null: a missing "result" reads as code -1.
     */
    public Result getResult() {
        return result != null ? result : new Result();
    }

    public static class Result {
        /**
         * -1 stays when the answer has no code, so a missing code never reads as success 0.
         */
        private int code = -1;
        private String mobile;
        private String info;

        public int getCode() {
            return code;
        }

        public String getMobile() {
            return mobile;
        }

        public String getInfo() {
            return info;
        }
    }
}

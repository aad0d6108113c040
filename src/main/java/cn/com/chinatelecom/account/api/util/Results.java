/*
 * Builds the JSON result objects of an authentication: an error code under result, a message under
 * msg and, when one is given, a trace id under reqId. The message constants are held encoded and
 * only pass through StringCodec.decode when a result is built from them.
 */
package cn.com.chinatelecom.account.api.util;

import cn.com.chinatelecom.account.api.codec.StringCodec;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 认证结果：{"result": 错误码, "msg": 说明, "reqId": 追踪号}；说明以隐藏形式保存
 */
public final class Results {
    public static final String MSG_REQUEST_TIMEOUT = "7yaOJtG3y6wwKRg2oCeY5qcK";

    public static final String MSG_NETWORK_TIMEOUT = "+LfRWJFdDrPYBc5CpPxb";

    public static final String MSG_NETWORK_ERROR = "RjaMK3erQmrZnv8n3Y6CzmZylUGh";

    public static final String MSG_GPM_ERROR = "pcqlNuAJOwgmrMpDhoi/ljtTo8Qol9un";

    public static final int CODE_REQUEST_TIMEOUT = 80000;

    public static final int CODE_GPM_ERROR = 80102;

    private Results() {
    }

    /**
     * Same keys as result, serialised to text at once.
     */
    public static String toJson(int code, String msg, String traceId) {
        return result(code, msg, traceId).toString();
    }

    public static JSONObject timeoutResult() {
        return result(CODE_REQUEST_TIMEOUT, StringCodec.decode(MSG_REQUEST_TIMEOUT), null);
    }

    public static JSONObject gpmError() {
        return result(CODE_GPM_ERROR, StringCodec.decode(MSG_GPM_ERROR), null);
    }

    private static JSONObject result(int code, String msg, String traceId) {
        JSONObject json = new JSONObject();
        try {
            json.put("result", code);
            json.put("msg", msg);
            // A null traceId leaves reqId out entirely, so timeoutResult and gpmError hold only
            // result and msg.
            if (traceId != null) json.put("reqId", traceId);
        } catch (JSONException e) {
            // 键为非空常量，不会发生
        }
        return json;
    }
}

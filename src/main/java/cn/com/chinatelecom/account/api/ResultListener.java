/*
 * Callback that CtAuth invokes on the main thread with the result JSON as text.
 */
package cn.com.chinatelecom.account.api;

/**
 * 认证结果回调，参数为结果 JSON 文本
 */
public interface ResultListener {
    void onResult(String result);
}

/*
 * Holds process-wide login state in a lazily created singleton. It keeps two privacy-checkbox
 * flags, a login flag, a prefetch flag and a cached token whose presence signals one-key support.
 * The private constructor means callers reach it only through getInstance, and the clean methods
 * reset the tag flags to false.
 */
package com.alritra.gamecenter.android.third;

import com.alritra.gamecenter.android.util.cache.TDKCache;

public class YDRBStatus {
    /**
     * The holder idiom builds ins when Holder is first loaded, on the first getInstance call, and
     * JVM class initialization guards against creating it twice.
     */
    private static class Holder {
        private static final YDRBStatus ins = new YDRBStatus();
    }

    private YDRBStatus() {
        loginTag = false;
        prefetchTag = false;
        tokenCache = new TDKCache<>(200);
    }

    public static YDRBStatus getInstance() {
        return Holder.ins;
    }

    private boolean YDCheckBoxStatus;   // 一键登录隐私协议状态
    private boolean CACheckBoxStatus;   // 号码登录隐私协议状态
    /**
     * This is the only key this class uses in tokenCache, so through this class the cache holds at
     * most one token entry.
     */
    private final String TOKEN_CACHE_KEY = "YD_CACHEC_KEY";
    private boolean loginTag;
    private boolean prefetchTag;
    private final TDKCache<String, String> tokenCache;

    /**
     * Sets both privacy flags to the same value. For example, setYDAndCAStatus(true) makes
     * isYDCheckBoxStatus and isCACheckBoxStatus both return true until one is changed separately.
     */
    public void setYDAndCAStatus(boolean isCheck) {
        YDCheckBoxStatus = isCheck;
        CACheckBoxStatus = isCheck;
    }

    public boolean isYDCheckBoxStatus() {
        return YDCheckBoxStatus;
    }

    public void setYDCheckBoxStatus(boolean isCheck) {
        YDCheckBoxStatus = isCheck;
    }

    public boolean isCACheckBoxStatus() {
        return CACheckBoxStatus;
    }

    public void setCACheckBoxStatus(boolean isCheck) {
        CACheckBoxStatus = isCheck;
    }

    /**
     * Support is judged only by whether a token is present under the fixed key; the token's
     * content is never checked.
     */
    public boolean isSupportOneKey() {
        return tokenCache.get(TOKEN_CACHE_KEY) != null;
    }

    public void setSupportOneKey(String token) {
        tokenCache.put(TOKEN_CACHE_KEY, token);
    }

    public void removeOneKey() {
        tokenCache.remove(TOKEN_CACHE_KEY);
    }

    public boolean isLoginTag() {
        return loginTag;
    }

    public void setLoginTag(boolean loginTag) {
        this.loginTag = loginTag;
    }

    public void cleanLoginTag() {
        this.loginTag = false;
    }

    public boolean isPrefetchTag() {
        return prefetchTag;
    }

    public void setPrefetchTag(boolean prefetchTag) {
        this.prefetchTag = prefetchTag;
    }

    public void cleanPrefetchTag() {
        this.prefetchTag = false;
    }
}

/*
 * Constant for the primary auth type; AuthUtils.getCarrierType treats every other int as
 * secondary.
 */
package cn.com.chinatelecom.account.api;

/**
 * 认证类型：PRIMARY 走主认证地址，其余值走备用地址
 */
public final class AuthType {
    public static final int PRIMARY = 1;

    private AuthType() {
    }
}

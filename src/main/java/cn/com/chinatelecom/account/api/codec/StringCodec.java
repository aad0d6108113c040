/*
 * Provides decode, which returns its argument unchanged; RequestParams passes Hosts.DEFAULT_HOST
 * through it to build the auth URLs.
 */
package cn.com.chinatelecom.account.api.codec;

/**
 * Stands where the code's codec for its hidden strings goes. It is no decoder: it hands its input
 * back unchanged, so a hidden string stays as hidden as it is stored.
 */
public final class StringCodec {
    private StringCodec() {
    }

    /**
     * A null argument comes back as null.
     */
    public static String decode(String encoded) {
        return encoded;
    }
}

// Stand-in for the MSA OAID SDK's entry point (com.bun.miitmdid.core.MdidSdkHelper, not served;
// the app reaches it only by reflection). InitCert passes a PEM-shaped certificate. InitSdk
// answers 1008616 (certificate error) without one, 1008612 (device not supported) on a device
// without an ANDROID_ID, else it hands the listener ids derived from this device (OAID: the
// device; VAID: the device and the package's vendor prefix; AAID: the device and the package) and
// returns 1008610 (result given).
package com.bun.miitmdid.core;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;

import java.nio.charset.StandardCharsets;
import java.util.UUID;
import java.util.regex.Pattern;

public class MdidSdkHelper {
    private static final Pattern PEM = Pattern.compile(
            "(?s).*-----BEGIN ([A-Z ]+)-----\\s+[A-Za-z0-9+/=\\s]+-----END \\1-----\\s*");
    private static volatile boolean sCertOk;

    public static boolean InitCert(Context context, String cert) {
        sCertOk = cert != null && PEM.matcher(cert).matches();
        return sCertOk;
    }

    public static int InitSdk(Context context, boolean isLogOn, IIdentifierListener listener) {
        if (!sCertOk) {
            return 1008616;
        }
        String device = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        if (TextUtils.isEmpty(device)) {
            return 1008612;
        }
        String pkg = context.getPackageName();
        int dot = pkg.lastIndexOf('.');
        String vendor = dot > 0 ? pkg.substring(0, dot) : pkg;
        // The MSA SDK asks the handset maker's identifier service for these ids; here they are
        // name-based UUIDs worked out from ANDROID_ID.
        final String oaid = id(device);
        final String vaid = id(device + "|" + vendor);
        final String aaid = id(device + "|" + pkg);
        listener.onSupport(new IdSupplier() {
            @Override
            public boolean isSupported() {
                return true;
            }

            @Override
            public String getOAID() {
                return oaid;
            }

            @Override
            public String getVAID() {
                return vaid;
            }

            @Override
            public String getAAID() {
                return aaid;
            }
        });
        return 1008610;
    }

    private static String id(String seed) {
        return UUID.nameUUIDFromBytes(seed.getBytes(StandardCharsets.UTF_8)).toString();
    }
}

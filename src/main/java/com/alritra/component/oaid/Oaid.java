/*
 * Loads device ids from an identifier SDK reached through reflection. load hands the work to
 * OaidHelperProxy1_1_0, which supplies the listener. createIdentifierListener builds a dynamic
 * proxy for the SDK's listener interface, and onSupport turns the SDK's callback arguments into an
 * onIdsAvalid call. Failures reach the listener as a false flag with empty ids and a message.
 */
package com.alritra.component.oaid;

import android.content.Context;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * Parent of the version-specific helpers that drive the identifier SDK by reflection.
 */
public abstract class Oaid {

    /**
     * Looks the ids up through the SDK version this app ships; the outcome goes to listener.
     */
    public static void load(Context context, AppIdsUpdater listener) {
        OaidHelperProxy1_1_0 helper = new OaidHelperProxy1_1_0(listener, context);
        helper.isRunThisVersionLib();
        helper.loadOaid(context);
    }

    abstract void loadOaid(Context context);

    abstract AppIdsUpdater getListener();

    /**
     * Builds an implementation of the SDK's listener interface. When the SDK calls it back, the
     * ids are read from the supplier argument (an optional boolean argument, as older SDKs pass,
     * wins over the supplier's isSupported) and handed to getListener().
     */
    protected Object createIdentifierListener(String interfaceName, ClassLoader classLoader)
            throws ClassNotFoundException {
        Class<?> listenerClass = Class.forName(interfaceName, true, classLoader);
        return Proxy.newProxyInstance(classLoader, new Class<?>[]{listenerClass},
                (proxy, method, args) -> {
                    onSupport(method, args);
                    return null;
                });
    }

    private void onSupport(Method method, Object[] args) {
        AppIdsUpdater listener = getListener();
        if (listener == null) {
            return;
        }
        Boolean supported = null;
        Object supplier = null;
        Class<?> supplierClass = null;
        Class<?>[] types = method.getParameterTypes();
        // Arguments are sorted by declared type: a boolean or Boolean parameter sets supported,
        // and any other non-null argument becomes the supplier, the last one winning. For the
        // arguments (true, supplier), supported is true and isSupported is never called.
        for (int i = 0; args != null && i < args.length; i++) {
            if (types[i] == boolean.class || types[i] == Boolean.class) {
                supported = (Boolean) args[i];
            } else if (args[i] != null) {
                supplier = args[i];
                supplierClass = types[i];
            }
        }
        if (supplier == null) {
            listener.onIdsAvalid(false, "", "", "", "IdSupplier is null");
            return;
        }
        try {
            if (supported == null) {
                // Only when no boolean argument arrived does the supplier's own isSupported
                // decide.
                supported = (Boolean) supplierClass.getMethod("isSupported").invoke(supplier);
            }
            String oaid = read(supplierClass, supplier, "getOAID");
            String vaid = read(supplierClass, supplier, "getVAID");
            String aaid = read(supplierClass, supplier, "getAAID");
            listener.onIdsAvalid(supported, oaid, vaid, aaid, supported ? "" : "not supported");
        } catch (Exception e) {
            // getMessage may be null, and String.valueOf turns that into the text null.
            listener.onIdsAvalid(false, "", "", "", String.valueOf(e.getMessage()));
        }
    }

    private static String read(Class<?> type, Object supplier, String name) throws Exception {
        Object value = type.getMethod(name).invoke(supplier);
        // A null id becomes an empty string, so this path never hands null ids to the listener.
        return value == null ? "" : value.toString();
    }
}

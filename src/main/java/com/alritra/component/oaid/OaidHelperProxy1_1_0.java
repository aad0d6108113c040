/*
 * Gets the device's advertising identifier through an identifier SDK that is reached only by
 * reflection, so the app still runs when that SDK is absent. The constructor keeps the caller's
 * class loader and listener and loads the bundled native libraries once per process.
 * isRunThisVersionLib must run before loadOaid, because it resolves the SDK helper class and its
 * two static methods into the fields that loadOaid checks. loadOaid first initializes a
 * certificate read from an asset named after the package, then starts the SDK with a dynamic
 * listener proxy. Each failure goes to the listener as false with empty ids and a message.
 */
package com.alritra.component.oaid;

import android.content.Context;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;

public class OaidHelperProxy1_1_0 extends Oaid {

    private static final String CLASS_MDID_SDK_HELPER = "com.bun.miitmdid.core.MdidSdkHelper";
    private static final String CLASS_IDENTIFIER_LISTENER = "com.bun.miitmdid.interfaces.IIdentifierListener";
    private static final String METHOD_NAME_INIT_CERT = "InitCert";
    private static final String METHOD_NAME_INIT_SDK = "InitSdk";

    /**
     * Process-wide flag so the native-library directory is scanned only once. It is set after the
     * scan even when no file matched or the directory could not be listed.
     */
    private static boolean sLibraryLoaded = false;

    private Method mInitCertMethod;
    private Method mInitSDKMethod;
    private Class<?> mMdidSDKHelperClass;

    private ClassLoader mClassLoader;
    private AppIdsUpdater mAppIdsUpdater;

    public OaidHelperProxy1_1_0(AppIdsUpdater listener, Context context) {
        mClassLoader = context.getClassLoader();
        mAppIdsUpdater = listener;
        loadLibrary(context);
    }

    public static  void loadLibrary(Context context){
        if (sLibraryLoaded){
            return;
        }

        // 加载动态库
        // libnllvm1630916603644557699.so、libnllvm1631508486211991988.so、 libnllvm1631509147188133167.so、 libnllvm1631510009422011660.so、 libnllvm1631513783101447687.so、libmsaoaidsec.so
        String nativeLibraryDir = context.getApplicationInfo().nativeLibraryDir;
        // File.list returns null when the path is not a readable directory; in that case nothing
        // is loaded but the flag is still set.
        String[] fileNames = new File(nativeLibraryDir).list();
        if (fileNames != null) {
            for (String fileName : fileNames) {
                if (fileName.startsWith("libnllvm") || fileName.startsWith("libmsaoaidsec")) {
                    // System.loadLibrary wants the bare library name, so "libfoo.so" becomes
                    // "foo". If loading throws UnsatisfiedLinkError, the error leaves this method
                    // before the flag is set, so the next call scans again.
                    String loadFileName = fileName.substring(3, fileName.length() - 3); // 去掉前缀"lib"和后缀".so"
                    System.loadLibrary(loadFileName);
                }
            }
        }
        sLibraryLoaded = true;

    }

    @Override
    void loadOaid(Context context) {
        // These fields are filled only by isRunThisVersionLib; if it was never called or it
        // failed, this reports a failure and stops.
        if (mMdidSDKHelperClass == null || mInitCertMethod == null || mInitSDKMethod == null) {
            onGetOaidFail("反射获取失败");
            return;
        }

        // initCert already reports its own failure to the listener, so here it only needs to stop.
        if (!initCert(context)){
            return;
        }

        try {
            //初始化SDK
            Object proxyInstance = createIdentifierListener(CLASS_IDENTIFIER_LISTENER, mClassLoader);

            // The method is static, so the target is null. A code in the first five branches is
            // sent as a failure with the code in its message; any other code, including the next
            // two listed, is only logged.
            int code = (Integer) mInitSDKMethod.invoke(null, context, false, proxyInstance);
            if (code == 1008616) {
                onGetOaidFail("initSDK:" + code);
            } else if (code == 1008612) {
                onGetOaidFail("initSDK:" + code);
            } else if (code == 1008613) {
                onGetOaidFail("initSDK:" + code);
            } else if (code == 1008611) {
                onGetOaidFail("initSDK:" + code);
            } else if (code == 1008615) {
                onGetOaidFail("initSDK:" + code);
            } else if (code == 1008614) {
                Log.e("OaidHelperProxy1_1_0", "initSdkRetCode:" + code);
            } else if (code == 1008610) {
                Log.e("OaidHelperProxy1_1_0", "initSdkRetCode:" + code);
            } else {
                Log.e("OaidHelperProxy1_1_0", "initSdkRetCode:" + code);
            }
        } catch (Exception e) {
            onGetOaidFail(e.getMessage());
        }
    }

    private boolean initCert(Context context){
        //读取证书内容并初始化证书
        String errorMsg = "";
        boolean isOk = false;
        try {
            // If the asset cannot be read, an empty string is passed. A false result or any
            // reflective exception leaves isOk false, and the exception's message is added to the
            // failure text.
            isOk = (boolean)mInitCertMethod.invoke(null, context,
                    loadPemFromAssetFile(context, context.getPackageName() + ".cert.pem"));
        } catch (Exception e) {
            errorMsg = e.getMessage();
        }
        if (!isOk) {
            onGetOaidFail("初始化证书失败" + ":" + errorMsg);
            return false;
        }else {
            return true;
        }
    }

    /**
     * A failure always carries an empty identifier in each of the three id slots.
     */
    private void onGetOaidFail(String msg) {
        if (mAppIdsUpdater != null) {
            mAppIdsUpdater.onIdsAvalid(false, "", "", "",  msg);
        }
    }

    @Override
    AppIdsUpdater getListener() {
        return mAppIdsUpdater;
    }

    /**
     * Initializes the class while loading it. Errors such as NoClassDefFoundError are caught as
     * well as exceptions, so a missing or different SDK build yields false instead of a crash.
     */
    public boolean isRunThisVersionLib() {
        try {
            mMdidSDKHelperClass = Class.forName(CLASS_MDID_SDK_HELPER, true, mClassLoader);
            mInitCertMethod = mMdidSDKHelperClass.getDeclaredMethod(METHOD_NAME_INIT_CERT, Context.class, String.class);
            mInitSDKMethod = mMdidSDKHelperClass.getDeclaredMethod(METHOD_NAME_INIT_SDK, Context.class, boolean.class, Class.forName(CLASS_IDENTIFIER_LISTENER, true, mClassLoader));
            return true;
        }catch (Exception ignore) {
            return false;
        }catch (Error ignore) {
            return false;
        }
    }

    /**
     * Every line read gets a '\n' after it, so the result always ends with a newline even when the
     * file does not. On IOException it logs and returns "".
     */
    private static String loadPemFromAssetFile(Context context, String fileName) {

        try (InputStream in = context.getAssets().open(fileName);
             BufferedReader br = new BufferedReader(new InputStreamReader(in))) {

            String readLine = null;

            StringBuilder sb = new StringBuilder();

            while ((readLine = br.readLine()) != null) {

                sb.append(readLine);

                sb.append('\n');

            }

            return sb.toString();

        } catch (IOException e) {

        }

        Log.e("OaidHelperProxy1_1_0", "loadPemFromAssetFile failed");

        return "";

    }

}

/*
 * Installs a keystore provider, found by class name at run time, by calling its static install
 * method through reflection. Construction performs the install. getInstance keeps one shared
 * instance, created lazily with double-checked locking on the class, and the volatile field makes
 * the fully built object visible to other threads. Only the four reflective exceptions caught are
 * wrapped as KeyStoreException2 carrying the cause's message. If construction throws, instance
 * stays null and a later call retries.
 */
package app.codec;

import text.StringUtil;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import keyerrors.KeyStoreException2;

public class HuaweiKeyStoreInstaller {
    public static volatile HuaweiKeyStoreInstaller instance;

    public HuaweiKeyStoreInstaller() throws KeyStoreException2 {
        installProvider();
    }

    public static HuaweiKeyStoreInstaller getInstance() throws KeyStoreException2 {
        if (instance == null) {
            synchronized (HuaweiKeyStoreInstaller.class) {
                if (instance == null) {
                    instance = new HuaweiKeyStoreInstaller();
                }
            }
        }
        return instance;
    }

    /**
     * Uses reflection to install the HwUniversalKeyStore provider.
     *
     * @throws KeyStoreException2 if the provider installation fails.
     */
    public final void installProvider() throws KeyStoreException2 {
        try {
            Class<?> providerClass = Class.forName("com.huawei.security.keystore.HwUniversalKeyStoreProvider");
            Method installMethod = providerClass.getMethod("install");
            installMethod.setAccessible(true);
            // Passing null as the receiver relies on install being a static method.
            installMethod.invoke(null);
        } catch (ClassNotFoundException | NoSuchMethodException | InvocationTargetException | IllegalAccessException e) {
            throw new KeyStoreException2(StringUtil.newBuilder("install HwKeyStore fail:").append(e.getMessage()).toString());
        }
    }

}

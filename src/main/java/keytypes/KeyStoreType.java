package keytypes;

/**
 * The key stores that the key classes open by name.
 */
public enum KeyStoreType {
    ANDROID_KEYSTORE("AndroidKeyStore"),
    HUAWEI_KEYSTORE("HwKeyStore");

    private final String name;

    KeyStoreType(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}

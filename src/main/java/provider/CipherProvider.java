package provider;

/**
 * The JCA providers that Encryptor and Decryptor take their Cipher from; ANDROID_KEYSTORE uses the default lookup.
 */
public enum CipherProvider {
    ANDROID_KEYSTORE("AndroidKeyStore"),
    HUAWEI_KEYSTORE("HwUniversalKeyStoreProvider");

    private final String providerName;

    CipherProvider(String providerName) {
        this.providerName = providerName;
    }

    public String getProviderName() {
        return providerName;
    }
}

package crypto;

/**
 * The cipher transformations that a CipherPayload names; UNKNOWN until one is set.
 */
public enum CipherAlgorithm {
    UNKNOWN(""),
    AES_GCM_NOPADDING("AES/GCM/NoPadding"),
    AES_CBC_PKCS5PADDING("AES/CBC/PKCS5Padding"),
    RSA_OAEP("RSA/ECB/OAEPWithSHA-256AndMGF1Padding");

    private final String transformString;

    CipherAlgorithm(String transformString) {
        this.transformString = transformString;
    }

    public String getTransformString() {
        return transformString;
    }
}

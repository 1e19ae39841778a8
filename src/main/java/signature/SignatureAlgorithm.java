package signature;

/**
 * The signature algorithms that SignatureData and the signing operations name; UNKNOWN until one is set.
 */
public enum SignatureAlgorithm {
    UNKNOWN(""),
    SHA256_WITH_RSA("SHA256withRSA"),
    SHA256_WITH_ECDSA("SHA256withECDSA");

    private final String algorithmName;

    SignatureAlgorithm(String algorithmName) {
        this.algorithmName = algorithmName;
    }
}

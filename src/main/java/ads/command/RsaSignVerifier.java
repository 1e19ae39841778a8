package ads.command;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.MGF1ParameterSpec;
import java.security.spec.PSSParameterSpec;

/**
 * Checks RSA signatures of callers' auth data against the ad service's public key. Without that key
 * (getPublicKey answers null) no signature verifies and callers stay unauthorised.
 */
public final class RsaSignVerifier {

    private RsaSignVerifier() {
    }

    public static PublicKey getPublicKey() {
        return null;
    }

    /**
     * Whether the Base64 signature is valid for the content under the algorithm ("SHA256withRSA" or
     * "SHA256withRSA/PSS"); false for a missing key or signature.
     */
    public static boolean verify(String content, String signature, String algorithm, PublicKey publicKey)
        throws GeneralSecurityException {
        if (content == null || signature == null || publicKey == null) {
            return false;
        }
        Signature verifier;
        if (algorithm.endsWith("/PSS")) {
            verifier = Signature.getInstance("RSASSA-PSS");
            verifier.setParameter(new PSSParameterSpec("SHA-256", "MGF1", MGF1ParameterSpec.SHA256, 32, 1));
        } else {
            verifier = Signature.getInstance(algorithm);
        }
        verifier.initVerify(publicKey);
        verifier.update(content.getBytes(StandardCharsets.UTF_8));
        return verifier.verify(Base64.decode(signature, Base64.DEFAULT));
    }
}

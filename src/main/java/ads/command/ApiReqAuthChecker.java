/*
 * Checks that a JSON auth string carries a valid RSA signature over its own text. verifySignature
 * takes the "sig" field out of authJson, hashes the remaining text, decodes the signature and
 * passes both to verifyContent. verifyContent tries SHA256withRSA (PKCS#1 v1.5) first and PSS
 * second, both against the key from RsaSignVerifier.
 */
package ads.command;

import android.text.TextUtils;

import com.huawei.openalliance.ad.ppskit.utils.MaskUtil;

import java.security.PublicKey;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用于API请求授权的校验器
 */
public class ApiReqAuthChecker {

    /**
     * 鉴权信息
     */
    public String authJson;

    public ApiReqAuthChecker(String authJson) {
        this.authJson = authJson;
    }

    /**
     * 校验签名
     *
     * @return true校验通过，否则false
     */
    public boolean verifySignature() {
        if (TextUtils.isEmpty(authJson)) {
            return false;
        }

        // Stays null when authJson is not valid JSON, and optString gives an empty string when the
        // field is absent, so both cases fail the next check.
        String sig = null;
        try {
            JSONObject authObj = new JSONObject(authJson);
            sig = authObj.optString("sig");
        } catch (JSONException e) {
            AdLogger.warn("ApiReqAuthChecker", "get ad sig JSONException");
        }
        if (TextUtils.isEmpty(sig)) {
            return false;
        }

        // Every occurrence of the signature text is removed, so the signer must sign the JSON with
        // an empty sig value: {"a":1,"sig":"XYZ"} is hashed as {"a":1,"sig":""}.
        String digest = com.huawei.openalliance.ad.ppskit.utils.DigestUtil.digest(authJson.replace(sig, ""));
        String decodeSig = com.huawei.openalliance.ad.ppskit.utils.StringUtil.decode(sig);
        boolean result = verifyContent(digest, decodeSig);
        AdLogger.info("ApiReqAuthChecker", "auth result:" + result);
        return result;
    }

    public final boolean verifyContent(String digest, String sig) {
        if (TextUtils.isEmpty(digest) || TextUtils.isEmpty(sig)) {
            AdLogger.warn("ApiReqAuthChecker",
                  "digest or sig empty, verifyContent failed.");
            return false;
        }

        if (AdLogger.isDebugEnabled()) {
            AdLogger.debug("ApiReqAuthChecker", "digest: %s, sig: %s",
                  MaskUtil.mask(digest),
                  MaskUtil.mask(sig));
        }

        try {
            PublicKey publicKey = RsaSignVerifier.getPublicKey();
            // PSS is tried only when the plain scheme rejects the signature, and any Throwable
            // from loading the key or verifying gives false.
            if (RsaSignVerifier.verify(digest, sig, "SHA256withRSA", publicKey)) {
                return true;
            } else {
                return RsaSignVerifier.verify(digest, sig,
                        "SHA256withRSA/PSS", publicKey);
            }
        } catch (Throwable e) {
            AdLogger.warn("ApiReqAuthChecker","verifyContent error: %s", e.getClass().getSimpleName());
            return false;
        }
    }
}

package ads.command;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import com.huawei.openalliance.ad.ppskit.utils.PackageUtil;
import com.huawei.openalliance.ad.ppskit.utils.StatusResolver;

/**
 * The resolver used when none is set: it knows no caller status (null), and gives an app's signature with the
 * flag true when the signature could be read.
 */
public class DefaultStatusResolver implements StatusResolver {

    @Override
    public Pair<String, Boolean> resolve(Context context, String key) {
        return null;
    }

    @Override
    public Pair<String, Boolean> getSignatureInfo(Context context, String packageName) {
        String signature = PackageUtil.getSignature(context, packageName);
        return TextUtils.isEmpty(signature) ? null : new Pair<>(signature, true);
    }
}

package ads.command;

import com.huawei.openalliance.ad.ppskit.beans.server.AppInsListConfigRsp;
import com.huawei.openalliance.ad.ppskit.beans.server.ConsentConfigReq;
import com.huawei.openalliance.ad.ppskit.beans.server.ConsentConfigRsp;
import com.huawei.openalliance.ad.ppskit.beans.server.KitConfigRsp;

import java.util.List;

/**
 * Server calls for consent configuration, the installed-app list configuration and kit
 * configuration.
 */
public interface ServerConfigApi {
    /**
     * Acquires the consent config.
     *
     * @param packageName The name of the package.
     * @param oaid The OAID string.
     * @param requestBody The request body for the consent config.
     * @return The consent config response.
     */
    ConsentConfigRsp getConsentConfig(String packageName, String oaid, ConsentConfigReq requestBody);

    /**
     * Acquires application installation list configuration.
     *
     * @param packageNames The list of package names.
     * @param efficientFlag The efficient flag.
     * @return The app installation list configuration response.
     */
    AppInsListConfigRsp getAppInsList(List<String> packageNames, Integer efficientFlag);

    /**
     * Acquires kit config.
     *
     * @return The kit config response.
     */
    KitConfigRsp getKitConfig();
}

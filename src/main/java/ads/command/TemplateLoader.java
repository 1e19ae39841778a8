/*
 * Template source that lists template ids and stores template records.
 */
package ads.command;

import com.huawei.openalliance.ad.ppskit.db.bean.TemplateRecord;

import java.util.List;

public interface TemplateLoader {
    List<String> getTemplateIds();

    void saveTemplate(TemplateRecord record);
}

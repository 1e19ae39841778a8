/*
 * Callback that receives the list of templates once they are loaded.
 */
package ads.command;

import com.huawei.openalliance.ad.ppskit.beans.metadata.Template;

import java.util.List;

public interface TemplateListener {
    void onTemplatesLoaded(List<Template> templates);
}

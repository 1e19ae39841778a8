/*
 * Holds the AR view, the ad content record and an application context for presenting an AR ad
 * view; content is set separately after construction.
 */
package ads.command;

import android.content.Context;

import com.huawei.openalliance.ad.ppskit.db.bean.ContentRecord;
import com.huawei.openalliance.ad.ppskit.views.PPSArView;

/**
 * arview presenter
 *
 */
public class ArViewPresenter {
    public Context appContext;

    public ContentRecord content;

    public PPSArView arView;

    public ArViewPresenter(Context context, PPSArView arView) {
        this.setArView(arView);
        // Keeps the application context rather than the context passed in; the passed context must
        // not be null.
        appContext = context.getApplicationContext();
    }

    public void setContent(ContentRecord content) {
        this.content = content;
    }

    public final void setArView(PPSArView arView) {
        this.arView = arView;
    }
}

package command;

import android.content.Context;

import com.huawei.openalliance.ad.ppskit.db.bean.ContentRecord;

/**
 * One step of the chain of actions run when an ad is clicked: a step that cannot act hands on to the next one
 * ({@link #proceedNext()}); the end of the chain answers false. A step that acts notes the type of what it
 * opened ({@link #recordType(String)}).
 */
public abstract class BaseAction {
    public Context context;
    public ContentRecord record;
    public boolean needReport;
    private BaseAction next;
    private String clickDestination;

    public BaseAction() {
    }

    public BaseAction(Context context, ContentRecord record) {
        this.context = context;
        this.record = record;
    }

    /** Runs this step; true when it (or a later step) acted. */
    public abstract boolean handle();

    public void setNeedReport(boolean needReport) {
        this.needReport = needReport;
    }

    public void setNext(BaseAction next) {
        this.next = next;
    }

    public boolean proceedNext() {
        return next != null && next.handle();
    }

    public void recordType(String type) {
        this.clickDestination = type;
    }

    public String getClickDestination() {
        return next != null && clickDestination == null ? next.getClickDestination() : clickDestination;
    }
}

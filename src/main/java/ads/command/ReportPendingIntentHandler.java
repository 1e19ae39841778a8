package ads.command;

/**
 * pending intent handler about report
 *
 */
public class ReportPendingIntentHandler extends AdEventHandler {

    /**
     * default constructor
     */
    public ReportPendingIntentHandler() {
        // The handler key passed here differs from the event name returned below.
        super("rptReqAgPendingIntent");
    }

    /**
     * get this event name
     *
     * @return this event name
     */
    @Override
    public String getEventName() {
        // The event name reported for this command.
        return "CmdReportReqAgPendingIntentEvent";
    }
}

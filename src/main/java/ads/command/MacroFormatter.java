package ads.command;

/** Fills the macros (such as __HW_SLD__) in ad tracking URLs. */
public final class MacroFormatter {

    private MacroFormatter() {
    }

    /** One way of filling macros in a URL; a URL it cannot fill comes back as it was. */
    public interface FormatStrategy {
        String format(String url);
    }
}

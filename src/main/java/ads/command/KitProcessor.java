package ads.command;

/** Type of the kit's processors ({@link AbstractAdProcessor}); it declares no members. */
public interface KitProcessor {
}

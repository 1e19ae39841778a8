/*
 * Abstract base implementing KitProcessor without adding any members of its own.
 */
package ads.command;

public abstract class AbstractAdProcessor implements KitProcessor{

}

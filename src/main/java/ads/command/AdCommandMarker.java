/*
 * Empty marker interface in the command package; it declares no methods.
 */
package ads.command;

public interface AdCommandMarker {
}

/*
 * Single-method callback interface whose onComplete takes no arguments and returns nothing.
 */
package app.prayer;

public interface CompletionListener {
	public void onComplete();
}

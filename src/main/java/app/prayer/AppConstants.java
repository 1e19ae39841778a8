/*
 * A final class with no fields or methods; it cannot be subclassed.
 */
package app.prayer;

public final class AppConstants {
}

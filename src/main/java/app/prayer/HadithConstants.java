/*
 * Declares an empty, final class with no fields or methods.
 */
package app.prayer;

public final class HadithConstants {}

/*
 * Declares a final class with no fields or methods, carrying no behavior.
 */
package com.draverio.ezanvakti.servisler;

public final class PlaceholderServiceD {
}

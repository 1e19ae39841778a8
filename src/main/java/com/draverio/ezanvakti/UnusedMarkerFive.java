/*
 * Empty final class with no fields, methods or constructors declared.
 */
package com.draverio.ezanvakti;

public final class UnusedMarkerFive {
}

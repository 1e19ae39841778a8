/*
 * Declares an empty final class with no fields, methods or other members.
 */
package com.draverio.ezanvakti;

public final class PlaceholderF {
}

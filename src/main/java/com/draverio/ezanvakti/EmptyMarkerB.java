/*
 * Declares an empty final class with no members or behaviour.
 */
package com.draverio.ezanvakti;

public final class EmptyMarkerB {
}

/*
 * Final class with no members; it holds no state or behavior.
 */
package com.draverio.ezanvakti;

public final class EmptyHolder {
}

/*
 * Final class with no members, so it holds no constants or state.
 */
package com.draverio.ezanvakti;

public final class AppConstants {
}

/*
 * Declares an empty final class with no members.
 */
package com.draverio.ezanvakti;

public final class PlaceholderHolder {}

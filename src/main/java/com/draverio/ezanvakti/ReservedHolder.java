/*
 * Declares an empty final class with no fields or methods.
 */
package com.draverio.ezanvakti;

public final class ReservedHolder {}

/*
 * Declares an empty final class; it declares no fields or methods.
 */
package com.draverio.ezanvakti;

public final class ConstantsHolder
{}

/*
 * Declares an empty final class with no members or behavior.
 */
package com.draverio.ezanvakti;

public final class EmptyHolder2 {

}

/*
 * An empty final class holding no fields, methods or behaviour.
 */
package com.draverio.ezanvakti;

public final class EmptyHolder3 {
}

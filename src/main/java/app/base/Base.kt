/*
 * Declares an empty abstract class with one type parameter T.
 */
package app.base

abstract class Base<T>

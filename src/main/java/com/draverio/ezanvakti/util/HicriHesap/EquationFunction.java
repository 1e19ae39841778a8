/*
 * One-argument function type whose roots AstroMathUtil.bisect searches.
 */
package com.draverio.ezanvakti.util.HicriHesap;

public abstract class EquationFunction {
    public abstract double evaluate(double value);
}

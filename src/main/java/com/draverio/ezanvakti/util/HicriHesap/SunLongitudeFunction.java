/*
 * Supplies the moon-minus-sun longitude difference; HijriCalculator takes its upward zero crossing
 * as the new moon.
 */
package com.draverio.ezanvakti.util.HicriHesap;

public class SunLongitudeFunction extends EquationFunction {

    public final double fractional(double value) {
        // Floor-based, so -1.25 gives 0.75, unlike AstroMathUtil.fraction.
        return value - Math.floor(value);
    }

    public final double wrapAngle(double value, double period) {
        return period * fractional(value / period);
    }

    @Override
    public double evaluate(double t) {
        double sunLongitude = MoonPosition.sunLongitude(t - 1.5818693436763253e-07);
        double[] position = MoonPosition.moonPosition(t);
        // E.g. 3.5 rad: 3.5 + PI = 6.6416, wrapped to 0.3584, minus PI gives -2.7832.
        double moonDateAngle = position[0] - sunLongitude;
        // Moon-sun longitude difference wrapped into [-PI, PI)
        return wrapAngle(moonDateAngle + Math.PI, Math.PI * 2) - Math.PI;
    }
}

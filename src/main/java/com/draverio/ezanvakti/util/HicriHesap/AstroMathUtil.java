/*
 * Small numeric helpers for the astronomy code: the fractional part of a number,
 * degrees-minutes-seconds to decimal, and a bracketed root search that the new-moon and crescent
 * searches call.
 */
package com.draverio.ezanvakti.util.HicriHesap;

public class AstroMathUtil {

    public static double fraction(double value) {
        // Casting to long truncates toward zero, so a negative input keeps its sign: -1.25 gives
        // -0.25.
        return value - (long) value;
    }

    public static double dmsToDecimal(int degrees, int minutes, double seconds) {
        // Any negative part makes the whole value negative, e.g. (0, -30, 0) gives -0.5.
        double sign = (degrees < 0 || minutes < 0 || seconds < 0) ? -1 : 1;
        return sign * (Math.abs(degrees) + Math.abs(minutes) / 60.0 + Math.abs(seconds) / 3600.0);
    }

    // False-position root search between x1 and x2; success[0] tells whether the tolerance was reached.
    public static double bisect(EquationFunction f, double x1, double x2, double tolerance, boolean[] success) {
        // success must have at least one element; it is the only way the caller learns whether the
        // tolerance was met.
        double fx1 = f.evaluate(x1);
        double fx2 = f.evaluate(x2);

        success[0] = false;

        // A search starts only on a sign change between the ends; otherwise x1 comes back
        // unchanged with success[0] false.
        if (fx1 * fx2 < 0) {
            int iter = 0;

            while (true) {
                double x3 = x2 - fx2 / ((fx2 - fx1) / (x2 - x1));
                double fx3 = f.evaluate(x3);

                if (fx3 * fx2 <= 0.0) {
                    x1 = x2;
                    fx1 = fx2;
                } else {
                    // When the new point lands on the same side as the last one, x1 stays but its
                    // value is scaled by fx2/(fx2+fx3) before the next secant step.
                    fx1 = fx1 * fx2 / (fx2 + fx3);
                }

                double best = Math.abs(fx1) < Math.abs(fx3) ? x1 : x3;

                success[0] = Math.abs(x3 - x1) <= tolerance;
                iter++;

                // After at most 30 steps the point with the smaller absolute function value is
                // returned, even when success[0] is still false.
                if (success[0] || iter >= 30) {
                    return best;
                }

                x2 = x3;
                fx2 = fx3;
            }
        }
        return x1;
    }
}

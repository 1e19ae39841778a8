/*
 * Gives the crescent test that HijriCalculator searches after a new moon: the root is where the
 * moon-sun separation grows to 8 degrees. The separation combines the unwrapped longitude
 * difference with lunar latitude.
 */
package com.draverio.ezanvakti.util.HicriHesap;

public class CrescentVisibilityFunction extends EquationFunction {
    @Override
    public double evaluate(double x) {
        double sunLong = MoonPosition.sunLongitude(x - 1.5818693436763253e-07);

        double[] pola = MoonPosition.moonPosition(x);
        double moonLong = pola[0];
        double moonLat = pola[1];

        double longDiff = moonLong - sunLong;
        // 8 degrees (in radians) minus the moon-sun separation
        return 0.13962634015954636 - Math.sqrt(longDiff * longDiff + moonLat * moonLat);
    }
}

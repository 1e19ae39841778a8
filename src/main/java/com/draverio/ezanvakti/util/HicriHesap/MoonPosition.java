/*
 * Low-precision series for the moon's ecliptic longitude and latitude and the sun's ecliptic
 * longitude, all as functions of time in centuries of 36525 days. The two solver functions compare
 * these positions to find the new moon and the crescent threshold.
 */
package com.draverio.ezanvakti.util.HicriHesap;

public class MoonPosition {


    // Moon's ecliptic longitude and latitude in radians; x is in Julian centuries
    public static double[] moonPosition(double x) {
        // Each linear term is counted in whole turns and reduced by fraction; those multiplied by
        // 2*PI become radians. fraction truncates, so negative x gives negative fractions, which
        // the sines use unchanged.
        double v = AstroMathUtil.fraction(0.606433 + 1336.855225 * x);
        double l = AstroMathUtil.fraction(0.374897 + 1325.55241 * x);
        double m = AstroMathUtil.fraction(0.993133 + 99.997361 * x) * (Math.PI * 2);
        double dprime = AstroMathUtil.fraction(0.827361 + 1236.853086 * x) * (Math.PI * 2);
        double q = AstroMathUtil.fraction(0.259086 + 1342.227825 * x) * (Math.PI * 2);

        double l2 = l * (Math.PI * 2);

        // Periodic corrections to the moon's longitude, in arcseconds.
        double bigl = 22640 * Math.sin(l2);
        bigl -= 4586 * Math.sin(l2 - 2 * dprime);
        bigl += 2370 * Math.sin(2 * dprime);
        bigl += 769 * Math.sin(2 * l2);
        bigl -= 668 * Math.sin(m);
        bigl -= 412 * Math.sin(2 * q);
        bigl -= 212 * Math.sin(2 * l2 - 2 * dprime);
        bigl -= 206 * Math.sin(l2 + m - 2 * dprime);
        bigl += 192 * Math.sin(l2 + 2 * dprime);
        bigl -= 165 * Math.sin(m - 2 * dprime);
        bigl -= 125 * Math.sin(dprime);
        bigl -= 110 * Math.sin(l2 + m);
        bigl += 148 * Math.sin(l2 - m);
        bigl -= 55 * Math.sin(2 * q - 2 * dprime);

        // Argument of the main latitude term; the arcsecond corrections become radians when
        // divided by 206264.80624709636.
        double bl = q + (bigl + 412 * Math.sin(2 * q)
                + 541 * Math.sin(m)) / 206264.80624709636;

        double q2d = q - 2 * dprime;

        double bb = -526 * Math.sin(q2d);
        bb += 44 * Math.sin(l2 + q2d);
        bb -= 31 * Math.sin(-l2 + q2d);
        bb -= 23 * Math.sin(m + q2d);
        bb += 11 * Math.sin(-m + q2d);
        bb -= 25 * Math.sin(-2 * l2 + q);
        bb += 21 * Math.sin(-l2 + q);

        // The longitude sum divided by 1296000 becomes a fraction of a turn added to v. With
        // negative x the result can be negative, down to -2*PI.
        return new double[]{AstroMathUtil.fraction(v + bigl / 1296000) * (Math.PI * 2),
                (18520 * Math.sin(bl) + bb) / 206264.80624709636};
    }

    // Sun's ecliptic longitude in radians; date is in Julian centuries
    public static double sunLongitude(double date) {
        double m = AstroMathUtil.fraction(0.993133 + 99.997361 * date) * (Math.PI * 2);
        // The mean term in turns plus arcsecond terms scaled by 1296000, reduced and turned into
        // radians. As in moonPosition, negative input can give a negative angle.
        double ll = AstroMathUtil.fraction(0.7859453 + m / (Math.PI * 2) + (6893 * Math.sin(m) + 72 * Math.sin(2 * m) + 6191.2 * date) / 1296E3) * (Math.PI * 2);
        return ll;
    }
}

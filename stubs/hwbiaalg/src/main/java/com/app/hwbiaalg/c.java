// Stand-in for the vendor's body-impedance algorithm (com.app.hwbiaalg, obfuscated, not obtainable): the result of
// one calculation. The stand-in has no algorithm, so every result is "not calculated": error code NOT_CALCULATED,
// every value the algorithm's own "no value" (-10000, as HwScaleCalculator.getDefaultDoubleValue), no ranges.
package com.app.hwbiaalg;

public class c {
    /** The error code of a result the stand-in could not calculate (none of the codes HwScaleCalculator maps). */
    public static final int NOT_CALCULATED = 1;
    private static final double NO_VALUE = -10000;
    private static final double[] NO_RANGE = new double[0];

    public int a() {
        return NOT_CALCULATED;
    }

    public double b() { return NO_VALUE; }
    public double c() { return NO_VALUE; }
    public double d() { return NO_VALUE; }
    public double e() { return NO_VALUE; }
    public double f() { return NO_VALUE; }
    public double g() { return NO_VALUE; }
    public double h() { return NO_VALUE; }
    public double i() { return NO_VALUE; }
    public double j() { return NO_VALUE; }
    public double k() { return NO_VALUE; }
    public double l() { return NO_VALUE; }
    public double m() { return NO_VALUE; }
    public double n() { return NO_VALUE; }
    public double o() { return NO_VALUE; }
    public double p() { return NO_VALUE; }
    public double q() { return NO_VALUE; }

    /** obesity level code; 0 is none */
    public int r() { return 0; }

    /** body shape code; 0 is none */
    public int s() { return 0; }

    public double[] t() { return NO_RANGE; }
    public double[] u() { return NO_RANGE; }
    public double[] v() { return NO_RANGE; }
    public double[] w() { return NO_RANGE; }
    public double[] x() { return NO_RANGE; }
    public double[] y() { return NO_RANGE; }
    public double[] z() { return NO_RANGE; }
    public double[] A() { return NO_RANGE; }
    public double[] B() { return NO_RANGE; }
    public double[] C() { return NO_RANGE; }
}

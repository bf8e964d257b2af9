/*
 * Computes body-composition estimates from fixed linear formulas over the inherited weight,
 * height, age and impedance fields, with useFirstFormulaSet choosing between two coefficient sets.
 * The bone, water, protein and visceral results each add or subtract a term divided by
 * getBodyAgeValue, so that value must be set and nonzero before they are read. BMR uses only
 * weight, height and age.
 */
package com.quanolin.vtble.body;

public class FormulaScaleCalculator extends BaseFormulaCalculator {
    protected static FormulaScaleCalculator instance;

    /**
     * Creates the shared instance on the first call and returns that same object afterwards; the
     * public constructor still allows separate instances.
     */
    public static FormulaScaleCalculator getInstance() {
        if (instance == null) {
            instance = new FormulaScaleCalculator();
            return instance;
        }
        return instance;
    }

    public FormulaScaleCalculator() {
    }

    @Override
    protected double getBoneMassValue() {
            double tempBone = 0;
        // Impedance terms are scaled by 1/1000 before their coefficient applies; a v of 0.0 drives
        // the last term to negative infinity in both sets, which the clamp below turns into 0.
        double v = getBodyAgeValue();
            if (useFirstFormulaSet()) {

            tempBone = 74.2077D - 0.113D * (double)weight +
                    0.1204D * (double)height + 0.0113D * (double)age + 0.0191D * (double) impedance / 1000D - 664.217D / v;
            }else {
                    tempBone = 88.1858D - 0.201D * (double)weight +
                        0.1515D * (double)height + 0.0061D * (double)age + 0.0232D * (double)impedance / 1000D - 551.2267D / v;
            }
            // Non-positive results become zero; a NaN also fails this test and yields 0.
            if (tempBone > 0.0D)
                return tempBone;

        return 0.0D;
    }

    @Override
    protected double getWaterRateValue() {
        // Unlike bone mass, this and the protein and visceral results are returned unclamped and
        // may be negative.
        double v = getBodyAgeValue();
        if (useFirstFormulaSet()) {
            return 0.0835D * (double)weight + 19.0424D - 0.0888D * (double)height - 0.0086D * (double)age - 0.0141D * (double)impedance / 1000D
                    + 491.1694D / v;
        }

        return 0.1492D * (double)weight + 8.6017D - 0.1118D * (double)height - 0.0045D * (double)age - 0.017D * (double)impedance / 1000D
                        + 406.9141D / v;

    }

    @Override
    protected double getProteinRateValue() {
        double v = getBodyAgeValue();
        if (useFirstFormulaSet()) {
            return 0.0245D * (double)weight + 1.5458D - 0.0063D * (double)height + 0.0644D * (double)age - 0.0002D * (double)impedance / 1000D
                    + 1.2573D / v;
        }
        // The second set subtracts the body-age term where the first set adds it.
        return 0.032D * (double)weight + 0.8935D - 0.0064D * (double)height + 0.0445D * (double)age - 0.0029D * (double)impedance / 1000D
        - 17.995D / v;
    }

    @Override
    protected double getVisceralFatValue() {
        double v = getBodyAgeValue();
        if (useFirstFormulaSet()) {
            return 49.7124D - 0.1129D * (double)weight - 0.1403D * (double)height -
                    0.0112D * (double)age + 0.0007D * (double)impedance / 1000D + 439.5602D / v;
        }
        return 0.0723D * (double)weight + 28.4579D - 0.1798D * (double)height
                - 0.0624D * (double)age - 0.0154D * (double)impedance / 1000D + 108.6855D / v;
    }

    @Override
    protected int getBmrValue() {
        int bmr = 0;
        if (useFirstFormulaSet()) {
            // The cast truncates toward zero, e.g. 1234.9 becomes 1234 and -5.7 becomes -5; no
            // lower bound is applied.
            bmr = (int)(5.746D * (double)weight + 75.0176D - 7.8251D * (double)height + 15.762D * (double)age);
        } else {
            bmr = (int)(2.3919D * (double)weight + 889.2632D - 6.3097D * (double)height + 12.9041D * (double)age);
        }
        return bmr;
    }

}

/*
 * Adapts an external body-composition algorithm to the BodyCompositionBase interface. measure
 * packs the user's gender, age, height, weight and impedance into a com.app.hwbiaalg.a input, runs
 * com.app.hwbiaalg.d.a once, stores the outcome in hwResult and maps its error state onto
 * scaleInfo. Most other getters then read a value or array from that stored result, or translate a
 * numeric code into a ScaleInfo enum. Because hwResult is shared state, measure must run for a
 * non-baby user before any getter; otherwise the getters dereference null or return figures from
 * an earlier measurement.
 */
package com.quanolin.vtble.body;

import android.util.Log;

import com.quanolin.vtble.Scale.ScaleInfo;
import com.quanolin.vtble.Scale.ScaleUserInfo;

public class HwScaleCalculator extends BodyCompositionBase {
    private static final String TAG = "m";
    protected static HwScaleCalculator instance;
    /**
     * Result of the latest non-baby measure call; null until the first such call and replaced on
     * each later one.
     */
    private com.app.hwbiaalg.c hwResult;
    /**
     * Creates the shared instance on first use and returns that same object afterwards; the public
     * constructor still allows separate instances with their own hwResult.
     */
    public static HwScaleCalculator getInstance() {
        if (instance == null) {
            instance = new HwScaleCalculator();
            return instance;
        }
        return instance;
    }

    public HwScaleCalculator() {
    }

    @Override
    protected double getFatMassValue() {
        double value = hwResult.k();
        return value;
    }

    /**
     * Each array getter passes the latest result's array straight through, with no length check or
     * conversion here.
     */
    @Override
    protected double[] getImpedanceArray() {
        return hwResult.v();
    }

    @Override
    protected double[] getMuscleArray() {
        return hwResult.w();
    }

    @Override
    protected double[] getBoneArray() {
        return hwResult.y();
    }
    @Override
    protected double[] getWaterArray(){
        return hwResult.u();
    }
    @Override
    protected double[] getProteinArray() {
        return hwResult.B();
    }

    @Override
    protected double[] getBmrArray() {
        return hwResult.x();
    }
    @Override
    protected double[] getVisceralArray() {
        return hwResult.C();
    }
    @Override
    protected double[] getSubcutaneousArray(){
        return hwResult.A();
    }

    @Override
    protected double[] getAuxArray() {
        return hwResult.z();
    }
    @Override
    protected BodyCompositionBase.ErrorPair getDefaultErrorPair() {
        // Both parts are -10000, the same sentinel getDefaultDoubleValue returns.
        return new BodyCompositionBase.ErrorPair(-10000, -10000);
    }

    @Override
    public double getBodyAgeValue() {
        return hwResult.b();
    }

    @Override
    protected double getBodyScoreValue() {
        // Reports the same value as getFatMassValue rather than a separately computed score.
        return getFatMassValue();
    }


    /**
     * Calculates the body composition parameters with the hw algorithm
     * and stores its error state in the scale info.
     */
    @Override
    public BodyCompositionBase measure(ScaleUserInfo userInfo, double weight, double imp) {
        // The base measurement runs first; for a baby the method stops there and hwResult is left
        // as it was, so the getters would read the previous result or fail on null.
        super.measure(userInfo, weight, imp);
        if (userInfo.isBaby())
            return this;
        // The caller's userInfo is negated only while the gender is read, then restored.
        userInfo.genderNegation();
        com.app.hwbiaalg.a input = new com.app.hwbiaalg.a();
        input.a((byte)userInfo.getGender());
        userInfo.genderNegation();
        // Inputs are scaled to integers before the narrowing casts: age 30.5 becomes 305 and
        // weight 70.25 becomes 7025. A weight above 327.67 exceeds the short range and wraps to a
        // negative value, and the fraction of imp is dropped.
        input.a((short)(userInfo.getAge() * 10.0D));
        input.b((short)userInfo.getHeight());
        input.c((short)(int)(weight * 100.0D));
        input.a((int)imp);
        input.b((byte)0);
        Log.d(TAG, "execueHW: rucan:age:" + input.b() + " ,height:" + input.c() + " ,sex:" + input.a() + " ,weight:" + input.d() + " ,imp:" + input.e() + " ,location:" + input.f());
        hwResult = com.app.hwbiaalg.d.a(input);
		Log.e(TAG, "execueHW:getError " + hwResult.a());
        // Codes not listed, such as 1, 6 or 7, leave whatever error code scaleInfo already held.
        switch (hwResult.a()) {
            case 0:
                scaleInfo.setErrorCode(0);
                break;
            case 2:
            case 3:
            case 4:
            case 5:
                scaleInfo.setErrorCode(4006);
                break;
            case 8:
            case 9:
                scaleInfo.setErrorCode(4008);
                break;
            case 10:
                scaleInfo.setErrorCode(4007);
                break;
        }
        return this;
    }

    @Override
    protected double getBoneMassValue() {
        return hwResult.c();
    }

    @Override
    protected double getDefaultDoubleValue() {
        return -10000D;
    }

    @Override
    protected double getWaterRateValue() {
        return hwResult.e();
    }

    @Override
    protected double getProteinRateValue() {
        return hwResult.f();
    }

    @Override
    protected double getMuscleRateValue() {
        return hwResult.g();
    }

    @Override
    protected double getVisceralRateValue() {
        return hwResult.i();
    }

    @Override
    protected int getBmrValue() {
        // The cast truncates toward zero, so 1499.8 becomes 1499; the ideal-weight and body-age
        // getters below truncate the same way.
        return (int)hwResult.l();
    }

    @Override
    protected int getIdealWeightValue() {
        return (int)hwResult.p();
    }

    @Override
    protected int getBodyAgeInt() {
        return (int)hwResult.j();
    }

    @Override
    protected ScaleInfo.ObesityLevel getObesityLevel() {
        // Codes outside 4 to 7 fall back to NORMAL, the same level code 5 selects.
        ScaleInfo.ObesityLevel level = ScaleInfo.ObesityLevel.VT_OBESITY_LEVEL_NORMAL;
        switch (hwResult.r()) {
            case 4:
                level= ScaleInfo.ObesityLevel.VT_OBESITY_LEVEL_LIGHT;
                break;
            case 5:
                level= ScaleInfo.ObesityLevel.VT_OBESITY_LEVEL_NORMAL;
                break;
            case 6:
                level= ScaleInfo.ObesityLevel.VT_OBESITY_LEVEL_OVERWEIGHT;
                break;
            case 7:
                level= ScaleInfo.ObesityLevel.VT_OBESITY_LEVEL_MILD;
                break;
        }

        return level;
    }

    @Override
    protected double getSubcutaneousFatValue() {
        return hwResult.d();
    }

    @Override
    protected double getScoreValue() {
        return hwResult.h();
    }

    @Override
    protected double getControlWeightValue() {
        return hwResult.m();
    }

    @Override
    protected double getFatFreeWeightValue() {
        return hwResult.n();
    }

    @Override
    protected double getMetabolicAgeValue() {
        return hwResult.o();
    }

    @Override
    protected ScaleInfo.BodyShape getBodyShape() {
        // Codes outside 1 to 9 fall back to HIDDEN_FAT, the same shape code 7 selects.
        ScaleInfo.BodyShape shape = ScaleInfo.BodyShape.VT_BODY_SHAPE_HIDDEN_FAT;


        switch (hwResult.s()) {
            case 1:
                shape= ScaleInfo.BodyShape.VT_BODY_SHAPE_SLENDER;
                break;
            case 2:
                shape= ScaleInfo.BodyShape.VT_BODY_SHAPE_LEAN;
                break;
            case 3:
                shape= ScaleInfo.BodyShape.VT_BODY_SHAPE_WELL_BUILT;
                break;
            case 4:
                shape= ScaleInfo.BodyShape.VT_BODY_SHAPE_SLIM;
                break;
            case 5:
                shape= ScaleInfo.BodyShape.VT_BODY_SHAPE_FIT;
                break;
            case 6:
                shape= ScaleInfo.BodyShape.VT_BODY_SHAPE_ATHLETIC;
                break;
            case 7:
                shape= ScaleInfo.BodyShape.VT_BODY_SHAPE_HIDDEN_FAT;
                break;
            case 8:
                shape= ScaleInfo.BodyShape.VT_BODY_SHAPE_CHUBBY;
                break;
            case 9:
                shape= ScaleInfo.BodyShape.VT_BODY_SHAPE_BEEFY;
                break;
        }
        return shape;
    }

    @Override
    protected int getBodyTypeInt() {
        // Truncates the stored value to an int, whereas getBodyShape maps its code onto an enum.
        return (int)hwResult.q();
    }
    @Override
    protected double[] getExtraArray() {
        return hwResult.t();
    }
}

/*
 * Computes body-composition metrics, classifications and reference ranges from the inherited
 * weight, height, age and gender fields, by overriding hooks of BodyCompositionBase. The derived
 * values chain together: body fat rate comes from getBmiValue and age, fat mass from that rate,
 * bone mass from BMI and age, and muscle mass is weight minus fat mass minus bone mass. Protein,
 * water, soft tissue and intracellular water are all taken from muscle mass. Most range methods
 * return breakpoint arrays that start at 0 (or 1) and end with 1.5 times the last real threshold,
 * and some variants multiply by weight/100 to turn percentages into masses. Because every method
 * reads the inherited fields, those fields must hold the current user's values before any method
 * here runs.
 */
package com.quanolin.vtble.body;

import com.quanolin.vtble.Scale.ScaleInfo;
import com.quanolin.vtble.Scale.ScaleUserInfo;

public class BodyMetricsCalculator extends BodyCompositionBase {

	/**
	 * Holds the shared instance; it stays null until getInstance is first called.
	 */
	protected static BodyMetricsCalculator sInstance;

	/**
	 * Creates the instance on the first call and returns that same object on every later call.
	 */
	public static BodyMetricsCalculator getInstance() {
		if (sInstance == null) {
			sInstance = new BodyMetricsCalculator();
			return sInstance;
		} else {
			return sInstance;
		}
	}

	@Override
	protected double[] getDefaultMuscleRange() {
		// Reuses the weight ranges, so muscle ranges have the same six-element layout as
		// getWeightRanges.
		return getWeightRanges();
	}

	@Override
	protected double[] getBoneRanges() {
		// Builds {1, low, down, up, high, 1.5×high} from the age/sex fat table; for example, a
		// male aged 25 gets {1, 11, 17, 22, 27, 40.5}.
		double[] fat = getFatCoefficients();
		double low1 = fat[0];
		double down1 = fat[1];
		double up1 = fat[2];
		double high1 = fat[3];
		double m = high1 * 1.5;
		return new double[] { 1, low1, down1, up1, high1, m };
	}

	@Override
	protected double[] getBoneRangesPercent() {
		// Gives the same breakpoints as masses by scaling each one by weight/100; at weight 70 the
		// male-25 row becomes about {0.7, 7.7, 11.9, 15.4, 18.9, 28.35}.
		double[] fat = getFatCoefficients();
		double low1 = fat[0] * weight / 100;
		double down1 = fat[1] * weight / 100;
		double up1 = fat[2] * weight / 100;
		double high1 = fat[3] * weight / 100;
		double m = high1 * 1.5;
		return new double[] { 1 * weight / 100, low1, down1, up1, high1, m };
	}

	@Override
	protected double[] getVisceralFatRanges() {
		// The three age branches assign identical values, so the result depends only on sex: {0,
		// 55, 65, 97.5} for male and {0, 45, 60, 90} for female.
		double up1 = 0;
		double high1 = 0;
		if (age < 6) {
			up1 = isMale() ? 55 : 45;
			high1 = isMale() ? 65 : 60;
		} else if (age <= 80) {
			up1 = isMale() ? 55 : 45;
			high1 = isMale() ? 65 : 60;
		} else {
			up1 = isMale() ? 55 : 45;
			high1 = isMale() ? 65 : 60;
		}
		return new double[] { 0, up1, high1, high1 * 1.5 };
	}

	@Override
	protected double[] getVisceralFatRangesWeighted() {
		double up1 = 0;
		double high1 = 0;
		if (age < 6) {
			up1 = isMale() ? 55 : 45;
			high1 = isMale() ? 65 : 60;
		} else if (age <= 80) {
			up1 = isMale() ? 55 : 45;
			high1 = isMale() ? 65 : 60;
		} else {
			up1 = isMale() ? 55 : 45;
			high1 = isMale() ? 65 : 60;
		}
		// Converts the percentages to masses; for a male at weight 80 this gives up 44, high 52
		// and a top of 78.
		up1 = weight * up1 / 100;
		high1 = weight * high1 / 100;
		return new double[] { 0, up1, high1, high1 * 1.5 };
	}

	@Override
	protected double[] getSubcutaneousFatRanges() {
		double up1, high1;
		if (isMale()) {
			// Picks thresholds by height band (male <160, <170, otherwise; female <150, <160,
			// otherwise). The f-suffixed literals are widened from float, so a value such as 52.4f
			// carries float rounding that the Std variant does not have.
			if (height < 160) {
				up1 = 38.5;
				high1 = 46.5f;
			} else if (height < 170) {
				up1 = 44;
				high1 = 52.4f;
			} else {
				up1 = 49.4f;
				high1 = 59.4f;
			}
		} else {
			if (height < 150) {
				up1 = 29.1f;
				high1 = 34.7f;
			} else if (height < 160) {
				up1 = 32.9f;
				high1 = 37.5f;
			} else {
				up1 = 36.5f;
				high1 = 42.5f;
			}
		}
		// Divides the thresholds by weight to give percentages; at weight 70 with male height 175
		// this gives about 70.57 and 84.86. A weight of 0 makes the bounds infinite.
		up1 = up1 / weight * 100;
		high1 = high1 / weight * 100;
		return new double[] { 0, up1, high1, high1 * 1.5 };
	}

	@Override
	protected double[] getSubcutaneousFatRangesStd() {
		double up1, high1;
		if (isMale()) {
			if (height < 160) {
				up1 = 38.5;
				high1 = 46.5;
			} else if (height < 170) {
				up1 = 44;
				high1 = 52.400000000000006;
			} else {
				up1 = 49.4;
				high1 = 59.4;
			}
		} else {
			if (height < 150) {
				up1 = 29.099999999999998;
				high1 = 34.699999999999996;
			} else if (height < 160) {
				up1 = 32.900000000000006;
				high1 = 37.5;
			} else {
				up1 = 36.5;
				high1 = 42.5;
			}
		}
		return new double[] { 0, up1, high1, high1 * 1.5 };
	}

	@Override
	protected double[] getBmiThresholds() {
		return new double[] { 0, 18.5, 25, 30, 45 };
	}

	@Override
	protected double[] getBmiLevels(){
		return getBmiThresholds();
	}

	@Override
	protected double[] getBodyFatPercentThresholds() {
		return new double[] { 1, 5, 10, 15, 22.5 };
	}

	@Override
	protected double[] getMuscleRatioRanges() {
		// Chooses bands by weight: male <60, 60–75 inclusive, or >75; female <45, 45–60 inclusive,
		// or >60. A male at 75 gets about {0, 2.7, 3.1, 4.65}.
		double up1 = 0, high1 = 0;
		if (isMale()) {
			if (weight < 60) {
				up1 = 2.3;
				high1 = 2.7;
			} else if (weight <= 75) {
				up1 = 2.6999999999999997;
				high1 = 3.1;
			} else {
				up1 = 3;
				high1 = 3.4000000000000004;
			}
		} else {
			if (weight < 45) {
				up1 = 1.6;
				high1 = 2;
			} else if (weight <= 60) {
				up1 = 2;
				high1 = 2.4000000000000004;
			} else {
				up1 = 2.3;
				high1 = 2.7;
			}
		}
		return new double[] { 0, up1, high1, high1 * 1.5 };
	}

	@Override
	protected double[] getSkeletalMuscleRanges() {
		double up1 = 0, high1 = 0;
		// Only weight times the age/sex factor is kept, so the array has three elements {0,
		// weight×factor, 1.5×that}. For example, a male aged 30 at weight 70 gets about {0, 1561,
		// 2341.5}. The 50–69 and 70+ bands use the same factors.
		if (age < 18) {
			// 青少年
			high1 = isMale() ? 26f : 25.6f;
			up1 = weight * high1;
		} else if (age < 30) {
			// 18 - 29
			high1 = isMale() ? 24f : 23.6f;
			up1 = weight * high1;
		} else if (age < 50) {
			// 30 - 49
			high1 = isMale() ? 22.3f : 21.7f;
			up1 = weight * high1;
		} else if (age < 70) {
			// 50 - 69
			high1 = isMale() ? 21.5f : 20.7f;
			up1 = weight * high1;
		} else {
			// 70+
			high1 = isMale() ? 21.5f : 20.7f;
			up1 = weight * high1;
		}
		return new double[] { 0f, up1, up1 * 1.5 };
	}

	@Override
	protected double[] getWaistRatioRanges() {
		// The values depend on sex only: male gives {0, 16, 18, 27} and female gives {0, 14, 16,
		// 24}.
		double high1 = isMale() ? 18 : 16, up1 = isMale() ? 16 : 14;
		return new double[] { 0, up1, high1, high1 * 1.5 };
	}

	@Override
	protected double[] getMuscleMassRanges() {
		double up1 = 0, high1 = 0;
		if (isMale()) {
			// The band is 16–18% of weight for male and 14–16% for female; at weight 70 a male
			// gets {0, 11.2, 12.6, 18.9}.
			up1 = weight * 0.16;
			high1 = weight * 0.18;
		} else {
			up1 = weight * 0.14;
			high1 = weight * 0.16;
		}
		return new double[] { 0, up1, high1, high1 * 1.5 };
	}

	@Override
	protected double[] getFatFreeRanges() {
		double up1 = 0, high1 = 0;
		if (isMale()) {
			// These are constant bounds that do not depend on weight; male gets {0, 8.6, 16.7,
			// 25.05}.
			up1 = 8.6;
			high1 = 16.7;
		} else {
			up1 = 18.5;
			high1 = 26.7;
		}
		return new double[] { 0, up1, high1, high1 * 1.5 };
	}

	@Override
	protected double[] getWaterRatioRanges() {
		double up1, high1;
		if (isMale()) {
			up1 = 49f;
			high1 = 59;
		} else {
			up1 = 40f;
			high1 = 50;
		}

		return new double[] { 0, up1, high1, high1 * 1.5 };
	}

	@Override
	protected double[] getWaterRatioRangesScaled() {
		double up1, high1;
		if (isMale()) {
			up1 = 49f;
			high1 = 59;
		} else {
			up1 = 40f;
			high1 = 50;
		}
		// Scales the percentages by weight/100; a female at weight 60 gets {0, 24, 30, 45}.
		up1 = up1 * (weight / 100);
		high1 = high1 * (weight / 100);
		return new double[] { 0, up1, high1, high1 * 1.5 };
	}

	@Override
	public ScaleInfo createScaleInfo(ScaleUserInfo userInfo, double weightKG, double impedance400, double impedance6k, String type) {
		return super.createScaleInfo(userInfo, weightKG, impedance400, impedance6k, type);
	}

	@Override
	protected double getBmi() {
		// Returns 22 × height² / 10000 rather than the measured BMI; height 170 gives 63.58.
		// getObesityLevel and getNonBmiWeight use it as a reference weight.
		return 22 * height * height / 10000f;
	}

	@Override
	protected double getBodyFatRate() {
		// Maps gender 0 to 1 and gender 1 to 0, so the 10.8 deduction applies only when gender is
		// 0.
		int tempValue = (gender + 1) % 2;
		// Computes 1.2·BMI + 0.23·age − 10.8·tempValue − 5.4. With BMI 24, age 30 and tempValue 1
		// this gives 28.8 + 6.9 − 10.8 − 5.4 = 19.5. Negative results are clamped to 0.
		double fatPercent = ((1.2f * getBmiValue()) + (0.23 * age) - (tempValue * 10.8) - 5.4);
		return fatPercent > 0 ? fatPercent : 0;
	}

	/**
	 * @return 体脂率参考系数 {low, down, up, high}, 按年龄和性别取值
	 */
	protected double[] getFatCoefficients() {
		// Ages 6 and under share one row, each age from 7 to 17 has its own row, and adults use
		// the 18–39, 40–59 and 60+ rows. The output order low, down, up, high is what
		// getBoneRanges relies on.
		double low1 = 0, down1 = 0, up1 = 0, high1 = 0;
		if (age <= 6) {
			// 6
			low1 = isMale() ? 7 : 8f;
			down1 = isMale() ? 16 : 16f;
			up1 = isMale() ? 25 : 25f;
			high1 = isMale() ? 30 : 29f;
		} else if (age == 7) {
			// 7
			low1 = isMale() ? 7 : 9f;
			down1 = isMale() ? 16 : 17f;
			up1 = isMale() ? 25 : 25f;
			high1 = isMale() ? 30 : 30f;
		} else if (age == 8) {
			// 8
			low1 = isMale() ? 7 : 10f;
			down1 = isMale() ? 16 : 18f;
			up1 = isMale() ? 26 : 26f;
			high1 = isMale() ? 30 : 31f;
		} else if (age == 9) {
			// 9
			low1 = isMale() ? 7 : 10f;
			down1 = isMale() ? 16 : 19f;
			up1 = isMale() ? 26 : 28f;
			high1 = isMale() ? 30 : 32f;
		} else if (age == 10) {
			// 10
			low1 = isMale() ? 7 : 11f;
			down1 = isMale() ? 16 : 20f;
			up1 = isMale() ? 26 : 29f;
			high1 = isMale() ? 30 : 33f;
		} else if (age == 11) {
			// 11
			low1 = isMale() ? 7 : 13f;
			down1 = isMale() ? 16 : 22f;
			up1 = isMale() ? 26 : 31f;
			high1 = isMale() ? 30 : 35f;
		} else if (age == 12) {
			// 12
			low1 = isMale() ? 7 : 14f;
			down1 = isMale() ? 16 : 23f;
			up1 = isMale() ? 25 : 32f;
			high1 = isMale() ? 30 : 36f;
		} else if (age == 13) {
			// 13
			low1 = isMale() ? 7 : 15f;
			down1 = isMale() ? 16 : 25f;
			up1 = isMale() ? 25 : 34f;
			high1 = isMale() ? 30 : 38f;
		} else if (age == 14) {
			// 14
			low1 = isMale() ? 7 : 17f;
			down1 = isMale() ? 15 : 26f;
			up1 = isMale() ? 25 : 35f;
			high1 = isMale() ? 29 : 39f;
		} else if (age == 15) {
			// 15
			low1 = isMale() ? 8 : 18f;
			down1 = isMale() ? 15 : 27f;
			up1 = isMale() ? 24 : 36f;
			high1 = isMale() ? 29 : 40f;
		} else if (age == 16) {
			// 16
			low1 = isMale() ? 8 : 19f;
			down1 = isMale() ? 16 : 28f;
			up1 = isMale() ? 24 : 37f;
			high1 = isMale() ? 28 : 41f;
		} else if (age == 17) {
			low1 = isMale() ? 9 : 20f;
			down1 = isMale() ? 16 : 28f;
			up1 = isMale() ? 23 : 37f;
			high1 = isMale() ? 28 : 41f;
		} else if (age <= 39) {
			// 18 - 39
			low1 = isMale() ? 11 : 21f;
			down1 = isMale() ? 17 : 28f;
			up1 = isMale() ? 22 : 35f;
			high1 = isMale() ? 27 : 40f;
		} else if (age <= 59) {
			// 40 - 59
			low1 = isMale() ? 12 : 22f;
			down1 = isMale() ? 18 : 29f;
			up1 = isMale() ? 23 : 36f;
			high1 = isMale() ? 28 : 41f;
		} else {
			// 60 - ..
			low1 = isMale() ? 14 : 23f;
			down1 = isMale() ? 20 : 30f;
			up1 = isMale() ? 25 : 37f;
			high1 = isMale() ? 30 : 42f;
		}
		return new double[] { low1, down1, up1, high1 };
	}

	@Override
	protected double getBodyFatMass() {
		// Turns the fat rate into a mass; weight 70 at 19.5% gives 13.65.
		return weight * getBodyFatRate() / 100;
	}

	@Override
	protected double getLeanBodyMassFactor() {
		// For height 170, weight 70 and age 30 this gives 50.745 + 1.396 + 6.93 − 0.27 = 58.801.
		return height * 0.597 / 2 + 1.396 + weight * 0.099 - age * 0.009;
	}

	@Override
	protected double getLeanMassPercent() {
		// Applies the factor as a percentage of weight; 70 × 58.801 / 100 ≈ 41.16.
		return weight * getLeanBodyMassFactor() / 100;
	}

	@Override
	protected double getBoneMass() {
		int ageFactor;
		int rightValue_bone;
		if (isMale()) {
			ageFactor = 5;
			rightValue_bone = 320000;
		} else {
			ageFactor = 8;
			rightValue_bone = 290000;
		}
		// Worked example for a male with BMI 24, age 30 and weight 70: (240−30)×1445 = 303450,
		// plus 1000×18800 gives 19103450, minus 320000 gives 18783450. Dividing by 40000,
		// multiplying by 70 and dividing by 11000 yields about 2.99.
		double leftValue_bone = (getBmiValue() * 10.0 - 30.0) * 1445.0;
		leftValue_bone += (1000.0 - (age - 30.0) * ageFactor) * 18800.0;
		leftValue_bone -= rightValue_bone;
		return leftValue_bone / 40000.0 * weight / 11000.0;
	}

	@Override
	protected double getMusclePercent() {
		// Gives muscle mass as a percentage of weight; a weight of 0 makes this NaN or infinite.
		return getMuscleMass() / weight * 100.0f;
	}

	@Override
	protected double getMuscleMass() {
		// Computes lean mass minus bone mass; with weight 70, rate 19.5 and bone 2.99 this is 70 −
		// 13.65 − 2.99 ≈ 53.36.
		double muscleVal1 = weight - weight * getBodyFatRate() / 100.0;
		double muscleVal2 = getBoneMass();
		return muscleVal1 - muscleVal2;
	}

	@Override
	protected double getProteinMass() {
		// Protein is taken as 35% of muscle mass, so it changes with every input that muscle mass
		// depends on.
		return getMuscleMass() * 0.35f;
	}

	@Override
	protected double getProteinPercent() {
		// Expresses protein mass as a percentage of total weight.
		return getProteinMass() / weight * 100.0f;
	}

	@Override
	protected int getBasalMetabolicRate() {
		double leftValue_BMR;
		double ageFactor;
		if (isMale()) {
			// Worked example for a male with weight 70, height 170 and age 30: 959 + 66 + 850 −
			// 204 = 1671.
			leftValue_BMR = weight * 13.7 + 66 + height * 5.0;
			ageFactor = 6.8;
		} else {
			leftValue_BMR = weight * 9.6 + 655 + height * 1.7;
			ageFactor = 4.7;
		}
		// The int cast truncates toward zero, so the fractional part is dropped.
		return (int) (leftValue_BMR - age * ageFactor);
	}

	@Override
	protected int getBodyAge() {
		// The result blends real age with a body term: (1−f)·age + f·(leanRatio + 5×fatMass)/2,
		// with f = 0.1 for male and 0.05 for female. A male with weight 70, height 170, fat mass
		// 13.65 and age 30 gets 27 + 0.1×(1.87 + 68.25)/2 ≈ 30.5, which becomes 30.
		double leftValue_age = weight * 0.444 * height * 0.663 * 88.83 / 10000.0;
		double rightValue_age = getBodyFatMass();
		double leanValue = (1.0 - rightValue_age / 80.0) * weight;
		double AGEFACTORCAL = isMale() ? 0.1 : 0.05;
		double fatValue = rightValue_age / 0.2f;
		double leanRatio = leanValue / leftValue_age;
		return (int) ((1.0 - AGEFACTORCAL) * age + AGEFACTORCAL * (leanRatio + fatValue) / 2.0);
	}

	@Override
	protected int getVisceralFatLevel() {
		double LEVELFACTORCAL;
		double leftValue_level;
		if (isMale()) {
			leftValue_level = 250.7286 - height * 1.2975 + age * 0.1631 + weight * 0.0114
					+ height * 0.4436 * height / weight - weight * 0.3007 * age / height
					+ weight * 0.0082 * weight / age;
			LEVELFACTORCAL = 85.5984;
		} else {
			leftValue_level = 158.6793 - height * 0.9336 - age * 0.4336 + weight * 0.4263
					+ height * 0.265 * height / weight + weight * 0.7336 * age / height
					- weight * 0.0786 * weight / age;
			LEVELFACTORCAL = 45.2435;
		}
		// A raw value above 50 returns 45, while values of 50 or below are floored and raised to
		// at least 1, so exactly 50 yields 50. Both formulas divide by age and weight.
		leftValue_level -= height * LEVELFACTORCAL / weight;
		if (leftValue_level > 50)
			return 45;
		int total_level = (int)Math.floor(leftValue_level);
		if(total_level < 1) total_level = 1;
		return total_level;
	}

	@Override
	protected ScaleInfo.ObesityLevel getObesityLevel() {
		// Measures the percent difference from the getBmi reference weight; 70 against 63.58 gives
		// about 10.1, which is NORMAL. The final INVALID branch is reached only when ratio is NaN,
		// since every comparison with NaN is false.
		double ratio = (weight - getBmi()) / getBmi() * 100.0f;
		if (ratio < -15) {
			return ScaleInfo.ObesityLevel.VT_OBESITY_LEVEL_LIGHT;
		} else if (ratio <= 15) {
			return ScaleInfo.ObesityLevel.VT_OBESITY_LEVEL_NORMAL;
		} else if (ratio <= 32) {
			return ScaleInfo.ObesityLevel.VT_OBESITY_LEVEL_OVERWEIGHT;
		} else if (ratio <= 52) {
			return ScaleInfo.ObesityLevel.VT_OBESITY_LEVEL_MILD;
		} else if (ratio <= 74) {
			return ScaleInfo.ObesityLevel.VT_OBESITY_LEVEL_MODERATE;
		} else if (ratio > 74) {
			return ScaleInfo.ObesityLevel.VT_OBESITY_LEVEL_SEVERE;
		} else {
			return ScaleInfo.ObesityLevel.VT_OBESITY_LEVEL_INVALID;
		}
	}

	@Override
	protected double getLeanFatDifference() {
		double fat_percent = getBodyFatRate();
		// Subtracts 0.4 × the visceral level from the fat rate; for example, 19.5 − 0.4×10 = 15.5.
		double visceralti_ati = 0.40f * getVisceralFatLevel();
		return fat_percent - visceralti_ati;
	}

	@Override
	protected double getSoftTissueMass() {
		// Because muscle mass already excludes bone, adding bone back gives weight minus fat mass.
		return getMuscleMass() + getBoneMass();
	}

	@Override
	protected double getIntracellularWater() {
		// Uses the same 0.68 factor as getWaterPercent, which expresses this amount relative to
		// weight.
		return getMuscleMass() * 0.68f;
	}

	@Override
	protected double getNonBmiWeight() {
		// The result is positive when weight is above the BMI-22 reference weight from getBmi.
		return weight - getBmi();
	}

	@Override
	protected double getAdjustedFatMass() {

		// Subtracts the necessary fat mass (weight × rate / 100) from actual fat mass and clamps
		// at 0. A male aged 30 at weight 70 gets 13.65 − 11.83 ≈ 1.82.
		double leftValue_weight = weight * getNecessaryFatRate();
		leftValue_weight /= 100;
		leftValue_weight = getBodyFatMass() - leftValue_weight;
		return leftValue_weight < 0 ? 0 : leftValue_weight;
	}

	/**
	 * Returns percentages by sex and age band as float literals widened to double. Males aged 13
	 * and under and aged 16–17 share 15.9, and females aged 16–39 share 27.9.
	 */
	protected double getNecessaryFatRate() {
		if (isMale()) {
			if (age <= 13) {
				return 15.9f;
			} else if (age == 14 || age == 15) {
				return 14.9f;
			} else if (age == 16 || age == 17) {
				return 15.9f;
			} else if (age <= 39) {
				return 16.9f;
			} else if (age <= 59) {
				return 17.9f;
			} else {
				return 19.9f;
			}
		} else {
			if (age <= 6) {
				return 15.9f;
			} else if (age == 7) {
				return 16.9f;
			} else if (age == 8) {
				return 17.9f;
			} else if (age == 9) {
				return 18.9f;
			} else if (age == 10) {
				return 19.9f;
			} else if (age == 11) {
				return 21.9f;
			} else if (age == 12) {
				return 22.9f;
			} else if (age == 13) {
				 return 24.9f;
			} else if (age == 14) {
				return 25.9f;
			} else if (age == 15) {
				return 26.9f;
			} else if (age == 16) {
				return 27.9f;
			} else if (age == 17) {
				return 27.9f;
			} else if (age <= 39) {
				return 27.9f;
			} else if (age <= 59) {
				return 28.9f;
			} else {
				return 29.9f;
			}
		}
	}

	@Override
	protected double getFatExcess() {
		if (getBodyFatRate() == 0)
			return 0;
		// The bands here are ≤160/≤169 (male) and ≤150/≤159 (female), so a male of height 160
		// falls in the first band here but in the second band of getSubcutaneousFatRanges.
		double coffe = isMale() ? (height <= 160 ? 38.5f : (height <= 169 ? 44f : 49.4f))
				: (height <= 150 ? 29.1f : (height <= 159 ? 32.9f : 36.5f));
		double leftValue_weight = weight * coffe / 100;
		leftValue_weight = getMuscleMass() - leftValue_weight;
		// The result is never positive. A male of height 170 and weight 70 has a threshold of
		// 34.58, which muscle 53.36 exceeds, so the method returns 0.
		return leftValue_weight > 0 ? 0 : leftValue_weight;
	}

	@Override
	protected ScaleInfo.BodyShape getBodyShape() {
		int str= 0;
		int xstr = 0;
		// str grades fat and xstr grades muscle, each from 1 to 3. For whole-number ages, the fat
		// cut-offs match the low and up columns of getFatCoefficients. A value equal to low counts
		// as 2, and a value equal to up counts as 3.
		double bodyFat = getBodyFatRate();
		double muscle = getMuscleMass();

		// 1:偏低, 2:标准, 3:偏高
		if (isMale()) {
			if(age <=  7){
				str = (bodyFat < 7) ? 1 : ((bodyFat >= 25) ? 3 : 2);
			} else if(age <= 11){
				str = (bodyFat < 7) ? 1 : ((bodyFat >= 26) ? 3 : 2);
			} else if(age <= 14 ){
				str = (bodyFat < 7)  ? 1 : ((bodyFat >= 25) ? 3 : 2);
			} else if(age <= 16 ){
				str = (bodyFat < 8)  ? 1 : ((bodyFat >= 24) ? 3 : 2);
			} else if(age <= 17 ){
				str = (bodyFat < 9)  ? 1 : ((bodyFat>= 23) ? 3 : 2);
			} else if(age < 40){
				str = (bodyFat < 11) ? 1 : ((bodyFat >= 22) ? 3 : 2);
			} else if(age < 60){
				str = (bodyFat < 12) ? 1 : ((bodyFat >= 23) ? 3 : 2);
			} else{
				str = (bodyFat < 14) ? 1 : ((bodyFat >= 25) ? 3 : 2);
			}
		} else {
			if(age <= 6){
				str = (bodyFat < 8)  ? 1 : ((bodyFat>= 25) ? 3 : 2);
			} else if(age == 7){
				str = (bodyFat < 9)  ? 1 : ((bodyFat >= 25) ? 3 : 2);
			} else if(age == 8){
				str = (bodyFat < 10)  ? 1 : ((bodyFat >= 26) ? 3 : 2);
			} else if(age == 9){
				str = (bodyFat < 10) ? 1 : ((bodyFat >= 28) ? 3 : 2);
			} else if(age == 10){
				str = (bodyFat < 11)  ? 1 : ((bodyFat >= 29) ? 3 : 2);
			} else if(age == 11){
				str = (bodyFat<13) ? 1 : ((bodyFat >= 31) ? 3 : 2);
			} else if(age == 12){
				str = (bodyFat < 14) ? 1 : ((bodyFat >= 32) ? 3 : 2);
			} else if(age == 13){
				str = (bodyFat < 15) ? 1 : ((bodyFat >= 34) ? 3 : 2);
			} else if(age == 14){
				str = (bodyFat < 17) ? 1 : ((bodyFat >= 35) ? 3 : 2);
			} else if(age == 15){
				str = (bodyFat < 18)  ? 1 : ((bodyFat >= 36) ? 3 : 2);
			} else if(age == 16){
				str = (bodyFat < 19) ? 1 : ((bodyFat >= 37) ? 3 : 2);
			} else if(age == 17){
				str = (bodyFat < 20)  ? 1 : ((bodyFat >= 37) ? 3 : 2);
			} else if(age <= 18){
				str = (bodyFat < 21)  ? 1 : ((bodyFat >= 35) ? 3 : 2);
			} else if(age <= 39){
				str = (bodyFat < 21)  ? 1 : ((bodyFat >= 35) ? 3 : 2);
			} else if(age <= 59){
				str = (bodyFat < 22)  ? 1 : ((bodyFat >= 36) ? 3 : 2);
			} else{
				str = (bodyFat  < 23) ? 1 : ((bodyFat >= 37) ? 3 : 2);
			}
		}

		// The muscle cut-offs match getSubcutaneousFatRangesStd but use ≤ height bands, and both
		// bounds are inclusive for grade 2. Every branch assigns a grade, and even a NaN muscle
		// value falls through to 3.
		if (isMale()){
			if(height <= 160){
				xstr = (muscle < 38.5) ? 1 : ((muscle <= 46.5) ? 2 : 3);
			} else if(height <= 169){
				xstr = (muscle< 44) ? 1 : ((muscle <= 52.400000000000006) ? 2 : 3);
			} else{
				xstr = (muscle < 49.4) ? 1 : ((muscle <= 59.4) ? 2 : 3);
			}
		} else {
			if(height <= 150){
				xstr =   (muscle < 29.099999999999998) ? 1 : ((muscle <= 34.699999999999996) ? 2 : 3);
			} else if(height <= 159){
				xstr =   (muscle < 32.900000000000006) ? 1 : ((muscle <= 37.5) ? 2 : 3);
			} else{
				xstr = (muscle < 36.5) ? 1 : ((muscle <= 42.5) ? 2 : 3);
			}
		}

		// This is a 3×3 grid with the fat grade as row and the muscle grade as column. A male aged
		// 30 with fat 19.5 (grade 2) and muscle 53.36 at height 170 (grade 2) is FIT.
		if ((str == 1) &&( xstr== 1)){
			return ScaleInfo.BodyShape.VT_BODY_SHAPE_SLENDER; // "苗条型";
		} else if ((str == 1) && (xstr ==2)){
			return ScaleInfo.BodyShape.VT_BODY_SHAPE_LEAN; // "偏瘦型";
		} else if ((str == 1) && (xstr ==3)){
			return ScaleInfo.BodyShape.VT_BODY_SHAPE_WELL_BUILT; // "匀称型";
		} else if ((str == 2) && (xstr ==1)){
			return ScaleInfo.BodyShape.VT_BODY_SHAPE_SLIM;// "微胖型";
		} else if ((str == 2) && (xstr ==2)){
			return ScaleInfo.BodyShape.VT_BODY_SHAPE_FIT;// "均衡型";
		} else  if ((str == 2) && (xstr ==3)){
			return ScaleInfo.BodyShape.VT_BODY_SHAPE_ATHLETIC; // "健壮型";
		} else if ((str ==3) &&( xstr== 1)){
			return ScaleInfo.BodyShape.VT_BODY_SHAPE_HIDDEN_FAT; // "隐藏肥胖型";
		} else if ((str == 3) && (xstr ==2)){
			return  ScaleInfo.BodyShape.VT_BODY_SHAPE_CHUBBY; // "丰腴型";
		} else  if ((str == 3) && (xstr ==3)){
			return  ScaleInfo.BodyShape.VT_BODY_SHAPE_BEEFY; // "魁梧型";
		} else {
			return  ScaleInfo.BodyShape.VT_BODY_SHAPE_ERROR;// "其他错误";
		}
	}

	@Override
	protected ScaleInfo.NutritionState getNutritionState() {
		// The bands include their upper bound, so BMI 24 is NORMAL and 24.1 is OVERNUTRITION.
		// These cut-offs (24, 28) differ from getBmiThresholds (25, 30).
		double bmi = getBmiValue();
		if (bmi <= 16) {
			return ScaleInfo.NutritionState.VT_NUTRITRUE_STATE_SEVERELY_MALNUTRITION;
		} else if (bmi <= 17.5f) {
			return ScaleInfo.NutritionState.VT_NUTRITRUE_STATE_MODERATE_MALNUTRITION;
		}
		else if (bmi <= 18.5f) {
			return ScaleInfo.NutritionState.VT_NUTRITRUE_STATE_MALNUTRITION;
		} else if (bmi <= 24f) {
			return ScaleInfo.NutritionState.VT_NUTRITRUE_STATE_NORMAL;
		} else if (bmi <= 28f) {
			return ScaleInfo.NutritionState.VT_NUTRITRUE_STATE_OVERNUTRITION;
		} else  // > 28f
		{
			return ScaleInfo.NutritionState.VT_NUTRITRUE_STATE_SEVERLY_OVERNUTRITION;
		}
	}

	@Override
	protected int getBodyScore() {
		double bmi = getBmiValue();
		double up2 = 0, high2 = 0, low2 = 0, x = 0;// BMI分值计算系数
		double up3 = 0, high3 = 0, low3 = 0;// 体脂率分值计算系数
		double bmiScore = 0.0f;
		double bodyFatScore = 0.0f;
		// BMI
		if (bmi <= 18.5) {
			//偏瘦
			up2= 50f; high2 = 34f; low2 = 0f;
			x = 18.5f;//BMI参考值
		} else if (bmi < 25) {
			//正常
			up2= 84f;  high2 = 16f;  low2 = 18.5f;
			x = 22f;// BMI参考值
		} else {
			//偏胖
			up2= 30f;  high2 = 54f;  low2 = 0f;
			x = 25f; // BMI参考值
		}
		// The score is up + high × (1 − distance from x / distance from x to low). In the normal
		// band, BMI 22 scores 100 and BMI 24 scores 84 + 16×(1 − 2/3.5) ≈ 90.86. The low band runs
		// from 50 at BMI 0 up to 84, and the high band falls from 84 at BMI 25 to 30 at BMI 50.
		bmiScore = up2 + high2 * (1 - Math.abs(x - bmi) / Math.abs(x - low2));

		// 体脂率
		double bodyFat = getBodyFatRate();
		// The age bands are 10–17, 18–30, 31–40 and 41–60, and the last branch covers every other
		// age, including under 10.
		if(age >= 10 && age <= 17){
			if(bodyFat <=12.1) {
				//偏瘦
				up3 = 50f;  high3= 34f;  low3 = 0f;
				x = 12.1f;// 体脂率参考值
			} else if (bodyFat < 17) {
				//正常
				up3 = 84f;  high3 = 16f;  low3 = 17f;
				x = 14.5f;// 体脂率参考值
			} else {
				//偏胖
				up3 = 30f;  high3 = 54f;  low3 = 0f;
				x = 17f;// 体脂率参考值
			}
		} else {
			if (age > 17 && age <= 30) {  // 18-30
				if(bodyFat <= 12.5){
					//偏瘦
					up3 = 50f;  high3= 34f;  low3 = 0f;
					x = 12.5f;// 体脂率参考值
				} else if(bodyFat < 18){
					//正常
					up3 = 84f;  high3 = 16f;  low3 = 18f;
					x = 15f;// 体脂率参考值
				} else {
					//偏胖
					up3 = 30f;  high3 = 54f;  low3 = 0f;
					x = 18f;// 体脂率参考值
				}
			} else if (age > 30 && age <= 40) {  // 31-40
				if(bodyFat <=13.1){
					//偏瘦
					up3 = 50f;  high3= 34f;  low3 = 0f;
					x = 13.1f;// 体脂率参考值
				} else if (bodyFat < 18.4){
					//正常
					up3 = 84f;  high3 = 16f;  low3 = 18.4f;
					x = 15.5f;// 体脂率参考值
				} else {
					// 偏胖
					up3 = 30f;  high3 = 54f;  low3 = 0f;
					x = 18.4f;// 体脂率参考值
				}
			} else if (age > 40 && age <= 60) {
				if(bodyFat <= 13.5){
					//偏瘦
					up3 = 50f;  high3= 34f;  low3 = 0f;
					x = 13.5f;// 体脂率参考值
				} else if (bodyFat < 19){
					//正常
					up3 = 84f;  high3 = 16f;  low3 = 19f;
					x = 16f;// 体脂率参考值
				} else {
					//偏胖
					up3 = 30f;  high3 = 54f;  low3 = 0f;
					x = 19f;// 体脂率参考值
				}
			} else {  // other ages
				if(bodyFat <=14.1){
					//偏瘦
					up3 = 50f;  high3= 34f;  low3 = 0f;
					x = 14.1f;// 体脂率参考值
				} else if (bodyFat < 19.4){
					//正常
					up3 = 84f;  high3 = 16f;  low3 = 19.4f;
					x =  16.5f;// 体脂率参考值
				} else {
					//偏胖
					up3 = 30f;  high3 = 54f;  low3 = 0f;
					x = 19.4f;// 体脂率参考值
				}
			}
		}

		// Worked example for age 30 with fat 19.5, which is in the high band: 30 + 54×(1 − 1.5/18)
		// = 79.5. The high-band score can go negative for very large values, and the final clamp
		// then raises it to 10.
		bodyFatScore = up3 + high3 * (1 - Math.abs(x - bodyFat) / Math.abs(x - low3));
		// Averages the two scores; with 90.86 and 79.5 this gives 85.18, which is clamped to the
		// 10–100 range and rounded to 85.
		double finalScore = bmiScore * 0.5 + bodyFatScore * 0.5;
		finalScore = finalScore > 100 ? 100 : finalScore;
		finalScore = finalScore < 10 ? 10.0f : finalScore;
		return (int) Math.round(finalScore);
	}

	@Override
	protected double getWaterPercent() {
		// Equals getIntracellularWater divided by weight, times 100.
		return getMuscleMass() / weight * 100f * 0.68f;
	}

	@Override
	protected double[] getWeightRanges() {
		double down1 = 0, low1 = 0, up1 = 0, high1 = 0;
		if (isMale()) {
			// The base is (height−80)×0.7 for male and (height−70)×0.6 for female. The band is
			// ±10% of the base, the outer bound is +20% and the top is 1.5 times that. A male of
			// height 170 gets about {0, 50.4, 56.7, 69.3, 75.6, 113.4}.
			down1 = (height - 80) * 0.7f;
			low1 = 0.2f * down1;
			up1 = 0.1f * down1;
			high1 = down1 + low1;
		} else {
			down1 = (height - 70) * 0.6f;
			low1 = 0.2f * down1;
			up1 = 0.1f * down1;
			high1 = down1 + low1;
		}
		return new double[] { 0, down1 - low1, down1 - up1, down1 + up1, high1, high1 * 1.5 };
	}
}

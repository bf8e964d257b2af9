/*
 * Estimates body-composition figures and builds reference ranges for a scale reading. Every method
 * reads the same inherited weight, height, age and gender values, so a result depends on whatever
 * those fields hold when it is called. getFatPercent, which is derived from BMI, feeds fat mass,
 * lean weight, visceral fat, body shape, age and score. getMineralMass is taken out of lean
 * weight, and lean weight drives the muscle, bone and water figures. Most range methods return
 * ascending breakpoint arrays shaped {floor, low, high, 1.5 × high}, while the classifier methods
 * map the same values onto ScaleInfo enums.
 */
package com.quanolin.vtble.body;

import com.quanolin.vtble.Scale.ScaleInfo;
import com.quanolin.vtble.Scale.ScaleUserInfo;

public class BodyCalculator extends BodyCompositionBase {
    /**
     * Holds the single shared calculator once getInstance has created it; because the measurement
     * fields live on this object, every caller of getInstance reads and writes the same inputs.
     */
    protected static BodyCalculator instance;

    /**
     * Creates the calculator lazily on the first call and caches it in the static field, so every
     * later call returns that same object instead of building a new one.
     */
    public static BodyCalculator getInstance() {
        BodyCalculator bc = instance;
        if (bc != null) {
            return bc;
        }
        BodyCalculator bodyCalculator = new BodyCalculator();
        instance = bodyCalculator;
        return bodyCalculator;
    }

    /**
     * Builds the reference figure from height: 0.7 × (height − 80) for males and 0.6 × (height −
     * 70) for females, with the factors held at single precision. It then places breakpoints at
     * −20 %, −10 %, +10 % and +20 % of that figure, plus a top of 1.5 × the +20 % mark. Example: a
     * 175 cm male gives 66.5, so the array is {0, 53.2, 59.85, 73.15, 79.8, 119.7}.
     */
    @Override
    protected double[] getReferenceRange() {
        double referenceMuscle;
        if (isMale()) {
            referenceMuscle = 0.699999988079071d * (height - 80.0d);
        } else {
            referenceMuscle = 0.6000000238418579d * (height - 70.0d);
        }
        double advancedMuscle = 0.20000000298023224d * referenceMuscle;
        double basicMuscle = 0.10000000149011612d * referenceMuscle;
        double lowerLimit = referenceMuscle - advancedMuscle;
        double standardMuscle = referenceMuscle - basicMuscle;
        double standardMuscle1 = referenceMuscle + basicMuscle;
        double higherLimit = referenceMuscle + advancedMuscle;
        return new double[]{0.0d, lowerLimit, standardMuscle, standardMuscle1, higherLimit, 1.5d * higherLimit};
    }

    /**
     * Returns exactly the six-point array from getReferenceRange, so any change there also changes
     * the muscle range.
     */
    @Override
    protected double[] getMuscleRange() {
        return getReferenceRange();
    }

    /**
     * Uses the four age- and sex-based values from getReferenceTable as the middle breakpoints,
     * with 1 as the floor and 1.5 × the last value as the top. Example: a 30-year-old male gives
     * {1, 11, 17, 22, 27, 40.5}. The floor of 1 stays below every table value, whose smallest
     * entry is 7, so the array stays ascending.
     */
    @Override
    protected double[] getBoneRange() {
        double[] table = getReferenceTable();
        return new double[]{1, table[0], table[1], table[2], table[3], 1.5 * table[3]};
    }

    /**
     * Applies the same breakpoints as getBoneRange, each scaled by weight / 100. Example: a
     * 30-year-old male at 70 kg gives {0.7, 7.7, 11.9, 15.4, 18.9, 28.35}.
     */
    @Override
    protected double[] getScaledBoneRange() {
        double[] table = getReferenceTable();
        return new double[]{1 * weight / 100, table[0] * weight / 100, table[1] * weight / 100, table[2] * weight / 100,
                table[3] * weight / 100, table[3] * weight / 100 * 1.5};
    }

    /**
     * 蛋
     */
    @Override
    protected double[] getProteinRange() {
        // Starts from the 45–60 band, and every age branch replaces it with 55–65 for males, so in
        // practice the result depends only on sex. Example: a male gives {0, 55, 65, 97.5}.
        double minBound = 45.0d;
        double maxBound = 60.0d;
        if (age < 6.0d) {
            if (isMale()) {
                minBound = 55.0d;
            }
            if (isMale()) {
                maxBound = 65.0d;
            }
        } else if (age <= 80.0d) {
            if (isMale()) {
                minBound = 55.0d;
            }
            if (isMale()) {
                maxBound = 65.0d;
            }
        } else {
            if (isMale()) {
                minBound = 55.0d;
            }
            if (isMale()) {
                maxBound = 65.0d;
            }
        }
        return new double[]{0, minBound, maxBound, 1.5 * maxBound};
    }

    @Override
    protected double[] getScaledProteinRange() {
        // Uses the same sex-only band as getProteinRange, with the bounds and the 1.5 × top
        // multiplied by weight / 100. Example: a male at 70 kg gives {0, 38.5, 45.5, 68.25}.
        double minBound = 45.0d;
        double maxBound = 60.0d;
        if (age < 6.0d) {
            if (isMale()) {
                minBound = 55.0;
            }
            if (isMale()) {
                maxBound = 65;
            }
        } else if (age <= 80) {
            if (isMale()) {
                minBound = 55;
            }
            if (isMale()) {
                maxBound = 65;
            }
        } else {
            if (isMale()) {
                minBound = 55;
            }
            if (isMale()) {
                maxBound = 65;
            }
        }
        return new double[]{0, minBound * weight / 100, maxBound * weight / 100, maxBound * weight / 100 * 1.5};
    }

    /**
     * Picks kilogram bounds by sex and height band and then turns them into percentages of body
     * weight. Example: a 175 cm male at 70 kg gives 49.4 / 70 × 100 ≈ 70.57 and 59.4 / 70 × 100 ≈
     * 84.86, with a top of ≈ 127.29. A weight of zero makes these divisions infinite.
     */
    @Override
    protected double[] getMuscleMassRange() {
        double minBound, maxBound;
        if (isMale()) {
            if (height < 160.0D) {
                minBound = 38.5D;
                maxBound = 46.5D;
            } else if (height < 170.0D) {
                minBound = 44.0D;
                maxBound = 52.400001525878906D;
            } else {
                minBound = 49.400001525878906D;
                maxBound = 59.400001525878906D;
            }
        } else {
            if (height < 150.0D) {
                minBound = 29.100000381469727D;
                maxBound = 34.70000076293945D;
            } else if (height < 160.0D) {
                minBound = 32.900001525878906D;
                maxBound = 37.5D;
            } else {
                minBound = 36.5D;
                maxBound = 42.5D;
            }
        }
        double minPercent = minBound / weight * 100;
        double maxPercent = maxBound / weight * 100;
        return new double[]{0, minPercent, maxPercent, 1.5 * maxPercent};
    }

    /**
     * 肌肉范围标准
     */
    @Override
    protected double[] getStandardMuscleRange() {
        // Uses the same sex and height bands as getMuscleMassRange but returns the bounds in
        // kilograms rather than as a share of weight. The lower band edges are exclusive, so a
        // height of exactly 170 falls in the top male band.
        double minBound, maxBound;
        if (isMale()) {
            // man
            if (height < 160.0D) {
                minBound = 38.5D;
                maxBound = 46.5D;
            } else if (height < 170.0D) {
                minBound = 44.0D;
                maxBound = 52.400000000000006D;
            } else {
                minBound = 49.4D;
                maxBound = 59.4D;
            }
        } else {
            // woman
            if (height < 150.0D) {
                minBound = 29.099999999999998D;
                maxBound = 34.699999999999996D;
            } else if (height < 160.0D) {
                minBound = 32.900000000000006D;
                maxBound = 37.5D;
            } else {
                minBound = 36.5D;
                maxBound = 42.5D;
            }
        }
        return new double[]{0, minBound, maxBound, 1.5 * maxBound};
    }
    
    /**
     * Returns fixed breakpoints that match the BMI cut-offs 18.5, 24 and 28 used in
     * getNutritionState. No sex, age or weight input affects this array.
     */
    @Override
    protected double[] getFatRanges() {
        return new double[]{0, 18.5, 24, 28, 42};
    }
    
    /**
     * Returns a second fixed breakpoint set, with upper marks of 25, 30 and 45 instead of 24, 28
     * and 42.
     */
    @Override
    protected double[] getFatRangesAlt() {
        return new double[]{0, 18.5, 25, 30, 45};
    }
    
    /**
     * Returns fixed breakpoints whose top of 22.5 is 1.5 × the last mark of 15, following the same
     * top rule as the computed ranges.
     */
    @Override
    protected double[] getVisceralFatRange() {
        return new double[]{1, 5, 10, 15, 22.5};
    }
    
    /**
     * Chooses the band by weight, and the middle band includes its upper edge. A male at exactly
     * 75 kg gets 2.7–3.1, and a female at exactly 60 kg gets 2–2.4. The odd trailing digits in the
     * constants come from double arithmetic.
     */
    @Override
    protected double[] getBodyWaterRange() {
        double minBound, maxBound;
        boolean gender = isMale();
        if (gender) {
            if (weight < 60.0D) {
                minBound = 2.3D;
                maxBound = 2.7D;
            } else if (weight <= 75.0D) {
                minBound = 2.6999999999999997D;
                maxBound = 3.1D;
            } else {
                minBound = 3.0D;
                maxBound = 3.4000000000000004D;
            }
        } else {
            if (weight < 45.0D) {
                minBound = 1.6D;
                maxBound = 2;
            } else if (weight <= 60.0D) {
                minBound = 2;
                maxBound = 2.4000000000000004D;
            } else {
                minBound = 2.3d;
                maxBound = 2.7D;
            }
        }
        return new double[]{0, minBound, maxBound, 1.5 * maxBound};
    }

    /**
     * 矿物质
     */
    @Override
    protected double[] getMineralRange() {
        // Chooses a coefficient by age band and sex and multiplies it by weight. Both sub-branches
        // at age 50 and over use the same coefficients.
        double minBound, maxBound;
        if (age < 18.0d) {
            if (isMale()) {
                minBound = 26.0d;
            } else {
                minBound = 25.600000381469727d;
            }
            maxBound = minBound * weight;
        } else if (age < 30.0d) {
            if (isMale()) {
                minBound = 24.0d;
            } else {
                minBound = 23.600000381469727d;
            }
            maxBound = minBound * weight;
        } else if (age < 50.0d) {
            if (isMale()) {
                minBound = 22.299999237060547d;
            } else {
                minBound = 21.700000762939453d;
            }
            maxBound = minBound * weight;
        } else {
            if (age < 70.0d) {
                if (isMale()) {
                    minBound = 21.5d;
                } else {
                    minBound = 20.700000762939453d;
                }
            } else {
                if (isMale()) {
                    minBound = 21.5d;
                } else {
                    minBound = 20.700000762939453d;
                }
            }
            maxBound = minBound * weight;
        }
        // Unlike the other range methods, this array has three entries. The product coefficient ×
        // weight is the middle mark, and the coefficient itself does not appear in the result.
        // Example: a 35-year-old male at 70 kg gives about {0, 1561, 2341.5}.
        return new double[]{0, maxBound, 1.5 * maxBound};
    }

    /**
     * 骨含量
     */
    @Override
    protected double[] getBoneMassRange() {
        // Returns fixed bounds by sex only: {0, 16, 18, 27} for males and {0, 14, 16, 24} for
        // females.
        double minBound, maxBound;
        if (isMale()) {
            minBound = 16.0D;
            maxBound = 18.0D;
        } else {
            minBound = 14.0D;
            maxBound = 16.0D;
        }
        return new double[]{0, minBound, maxBound, 1.5 * maxBound};
    }

    /**
     * 身体水分
     */
    @Override
    protected double[] getMetabolicWaterRange() {
        // Scales its bounds with weight: 16–18 % for males and 14–16 % for females. Example: a
        // male at 70 kg gives {0, 11.2, 12.6, 18.9}.
        double minBound, maxBound;
        if (isMale()) {
            minBound = 0.16D * weight;
            maxBound = 0.18D * weight;
        } else {
            minBound = 0.14D * weight;
            maxBound = 0.16D * weight;
        }
        return new double[]{0, minBound, maxBound, 1.5 * maxBound};
    }

    /**
     * Returns fixed bounds by sex only, with no weight, height or age input.
     */
    @Override
    protected double[] getSkeletalMuscleRange() {
        double minBound, maxBound;
        if (isMale()) {
            minBound = 8.6D;
            maxBound = 16.7D;
        } else {
            minBound = 18.5D;
            maxBound = 26.7D;
        }
        return new double[]{0, minBound, maxBound, 1.5 * maxBound};
    }

    /**
     * Returns fixed bounds by sex only; getScaledBodyFatRange applies the same numbers to weight.
     */
    @Override
    protected double[] getBodyFatRange() {
        double minBound, maxBound;
        if (isMale()) {
            minBound = 49;
            maxBound = 59;
        } else {
            minBound = 40;
            maxBound = 50;
        }
        return new double[]{0, minBound, maxBound, 1.5 * maxBound};
    }

    /**
     * Multiplies the same sex-based bounds by weight / 100, and the top is 1.5 × the scaled
     * maximum. Example: a male at 70 kg gives {0, 34.3, 41.3, 61.95}.
     */
    @Override
    protected double[] getScaledBodyFatRange() {
        double minBound, maxBound;
        if (isMale()) {
            minBound = 49;
            maxBound = 59;
        } else {
            minBound = 40;
            maxBound = 50;
        }
        double scaledMin = minBound * (weight / 100.0d);
        double scaledMax = maxBound * (weight / 100.0d);
        return new double[]{0, scaledMin, scaledMax, 1.5 * scaledMax};
    }

    /**
     * Passes every argument straight to the base implementation and adds no behaviour of its own.
     */
    @Override
    public ScaleInfo buildScaleInfo(ScaleUserInfo scaleUserInfo, double d, double d2, double d3, String str) {
        return super.buildScaleInfo(scaleUserInfo, d, d2, d3, str);
    }

    /**
     * Returns the weight that gives a BMI of 22 at the stored height, with height in centimetres.
     * Example: 170 cm gives 22 × 28900 / 10000 = 63.58.
     */
    @Override
    protected double getStandardWeight() {
        return 22.0D * height * height / 10000.0D;
    }

    /**
     * Returns four reference values ordered {upperlimb, hip, thigh, arm}, chosen by age band and
     * sex. In every branch the four values rise strictly, so the arrays built from them in
     * getBoneRange stay ascending.
     */
    protected double[] getReferenceTable() {
        double arm = 25;
        double upperlimb = 0;
        double hip = 0;
        double thigh = 0;
        // Every branch overwrites all four starting values, so the initial arm value of 25 and the
        // zeros never reach the result.
        if (age <= 6) {
            if (isMale()) {
                upperlimb = 7;
            } else {
                upperlimb = 8;
            }

            if (isMale()) {
                hip = 16;
            } else {
                hip = 16;
            }

            if (isMale()) {
                thigh = 25;
            } else {
                thigh = 25;
            }

            if (isMale()) {
                arm = 30;
            } else {
                arm = 29;
            }
        } else {

            // Ages 7 to 17 are matched with exact equality, so a fractional age such as 7.5 skips
            // all of these branches and falls through to the up-to-39 branch.
            if (age == 7) {
                if (isMale()) {
                    upperlimb = 7;
                } else {
                    upperlimb = 9;
                }

                if (isMale()) {
                    hip = 16;
                } else {
                    hip = 17;
                }

                if (isMale()) {
                    thigh = 25;
                } else {
                    thigh = 25;
                }

                if (isMale()) {
                    arm = 30;
                } else {
                    arm = 30;
                }
            } else if (age == 8) {
                if (isMale()) {
                    upperlimb = 7;
                } else {
                    upperlimb = 10;
                }

                if (isMale()) {
                    hip = 16;
                } else {
                    hip = 18;
                }

                if (isMale()) {
                    thigh = 26;
                } else {
                    thigh = 26;
                }
                if (isMale()) {
                    arm = 30;
                } else {
                    arm = 31;
                }
            } else if (age == 9) {
                if (isMale()) {
                    upperlimb = 7;
                } else {
                    upperlimb = 10;
                }
                if (isMale()) {
                    hip = 16;
                } else {
                    hip = 19;
                }
                if (isMale()) {
                    thigh = 26;
                } else {
                    thigh = 28;
                }
                if (isMale()) {
                    arm = 30;
                } else {
                    arm = 32;
                }
            } else if (age == 10) {
                if (isMale()) {
                    upperlimb = 7;
                } else {
                    upperlimb = 11;
                }
                if (isMale()) {
                    hip = 16;
                } else {
                    hip = 20;
                }
                if (isMale()) {
                    thigh = 26;
                } else {
                    thigh = 29;
                }
                if (isMale()) {
                    arm = 30;
                } else {
                    arm = 33;
                }
            } else if (age == 11) {
                if (isMale()) {
                    upperlimb = 7;
                } else {
                    upperlimb = 13;
                }
                if (isMale()) {
                    hip = 16;
                } else {
                    hip = 22;
                }
                if (isMale()) {
                    thigh = 26;
                } else {
                    thigh = 31;
                }
                if (isMale()) {
                    arm = 30;
                } else {
                    arm = 35;
                }
            } else if (age == 12) {
                if (isMale()) {
                    upperlimb = 7;
                } else {
                    upperlimb = 14;
                }
                if (isMale()) {
                    hip = 16;
                } else {
                    hip = 23;
                }
                if (isMale()) {
                    thigh = 25;
                } else {
                    thigh = 32;
                }
                if (isMale()) {
                    arm = 30;
                } else {
                    arm = 36;
                }
            } else if (age == 13) {
                if (isMale()) {
                    upperlimb = 7;
                } else {
                    upperlimb = 15;
                }
                if (isMale()) {
                    hip = 16;
                } else {
                    hip = 25;
                }
                if (isMale()) {
                    thigh = 25;
                } else {
                    thigh = 34;
                }
                if (isMale()) {
                    arm = 30;
                } else {
                    arm = 38;
                }
            } else if (age == 14) {
                if (isMale()) {
                    upperlimb = 7;
                } else {
                    upperlimb = 17;
                }
                if (isMale()) {
                    hip = 15;
                } else {
                    hip = 26;
                }
                if (isMale()) {
                    thigh = 25;
                } else {
                    thigh = 35;
                }
                if (isMale()) {
                    arm = 29;
                } else {
                    arm = 39;
                }
            } else if (age == 15) {
                if (isMale()) {
                    upperlimb = 8;
                } else {
                    upperlimb = 18;
                }
                if (isMale()) {
                    hip = 15;
                } else {
                    hip = 27;
                }
                if (isMale()) {
                    thigh = 24;
                } else {
                    thigh = 36;
                }
                if (isMale()) {
                    arm = 29;
                } else {
                    arm = 40;
                }
            } else if (age == 16) {
                if (isMale()) {
                    upperlimb = 8;
                } else {
                    upperlimb = 19;
                }
                if (isMale()) {
                    hip = 16;
                } else {
                    hip = 28;
                }
                if (isMale()) {
                    thigh = 24;
                } else {
                    thigh = 37;
                }
                if (isMale()) {
                    arm = 28;
                } else {
                    arm = 41;
                }
            } else if (age == 17) {
                if (isMale()) {
                    upperlimb = 9;
                } else {
                    upperlimb = 20;
                }
                if (isMale()) {
                    hip = 16;
                } else {
                    hip = 28;
                }
                if (isMale()) {
                    thigh = 23;
                } else {
                    thigh = 37;
                }
                if (isMale()) {
                    arm = 28;
                } else {
                    arm = 41;
                }
            } else if (age <= 39) {
                if (isMale()) {
                    upperlimb = 11;
                } else {
                    upperlimb = 21;
                }
                if (isMale()) {
                    hip = 17;
                } else {
                    hip = 28;
                }
                if (isMale()) {
                    thigh = 22;
                } else {
                    thigh = 35;
                }
                if (isMale()) {
                    arm = 27;
                } else {
                    arm = 40;
                }
            } else if (age <= 59) {
                if (isMale()) {
                    upperlimb = 12;
                } else {
                    upperlimb = 22;
                }
                if (isMale()) {
                    hip = 18;
                } else {
                    hip = 29;
                }
                if (isMale()) {
                    thigh = 23;
                } else {
                    thigh = 36;
                }
                if (isMale()) {
                    arm = 28;
                } else {
                    arm = 41;
                }
            } else {
                if (isMale()) {
                    upperlimb = 14;
                } else {
                    upperlimb = 23;
                }
                if (isMale()) {
                    hip = 20;
                } else {
                    hip = 30;
                }
                if (isMale()) {
                    thigh = 25;
                } else {
                    thigh = 37;
                }
                if (isMale()) {
                    arm = 30;
                } else {
                    arm = 42;
                }
            }
        }
        // The order here fixes the order of the middle breakpoints in getBoneRange and
        // getScaledBoneRange, so the entries must not be reordered.
        return new double[]{
                upperlimb,
                hip,
                thigh,
                arm
        };
    }

    /**
     * Estimates fat percent as 1.2 × BMI + 0.23 × age − 10.8 × fatLiked − 5.4, clamped at zero.
     * Example: BMI 22, age 30 and fatLiked 1 give 26.4 + 6.9 − 10.8 − 5.4 ≈ 17.1. Fat mass, lean
     * weight, visceral level, body shape, body age and score all build on this value.
     */
    @Override
    protected double getFatPercent() {
        // This term depends on the parity of the gender code: codes 0 and 2 give 1, and codes 1
        // and 3 give 0.
        int fatLiked = (gender + 1) % 2;
        double result = 1.2f * getBmi() + 0.23 * age - 10.8 * fatLiked - 5.4;
        // The clamp stops a low BMI at a young age from producing a negative percentage.
        result = result < 0 ? 0 : result;
        // Codes 2 and 3 then have the clamped value divided by 1.07. Example: 17.1 becomes about
        // 15.98.
        if (gender == 2 || gender == 3) {
            result /= 1.07;
        }
        return result;
    }

    /**
     * Converts fat percent into kilograms. Example: 17.1 % of 70 kg is 11.97 kg.
     */
    @Override
    protected double getFatMass() {
        return weight * getFatPercent() / 100.0d;
    }

    /**
     * Combines height, weight and age linearly. Example: 170 cm, 65 kg and age 30 give 1.396 +
     * 50.745 + 6.435 − 0.27 ≈ 58.31.
     */
    @Override
    protected double getLeanMassFormula() {
        return 1.396d + 0.597d * height / 2.0d + 0.099d * weight - 0.009d * age;
    }

    /**
     * Multiplies the formula value by weight / 100. Example: 58.31 at 65 kg gives ≈ 37.9.
     */
    @Override
    protected double getLeanMassPercent() {
        return getLeanMassFormula() * weight / 100.0d;
    }

    /**
     * 矿物质含量
     */
    @Override
    protected double getMineralMass() {
        // Males use factor 5 and offset 320000, females use 8 and 290000. Example: a male with BMI
        // 22, age 30 and weight 70 gives ((220 − 30) × 1445 + 1000 × 18800 − 320000) / 40000 × 70
        // / 11000 ≈ 2.98 kg.
        int factor;
        int offset;
        if (isMale()) {
            factor = 5;
            offset = 320000;
        } else {
            factor = 8;
            offset = 290000;
        }
        return ((getBmi() * 10.0d - 30.0d) * 1445.0d + (1000.0d - (age - 30.0d) * factor) * 18800.0d - offset)
                / 40000.0d * weight / 11000.0d;
    }

    /**
     * Expresses lean weight as a percentage of body weight. Example: 55.05 kg at 70 kg gives ≈
     * 78.6.
     */
    @Override
    protected double getMuscleRate() {
        return (getLeanWeight() / weight) * 100.0d;
    }

    /**
     * Subtracts fat mass and then mineral mass from body weight. Example: 70 − 11.97 − 2.98 ≈
     * 55.05 kg. Most later figures derive from this value, so a change to either subtraction
     * spreads to all of them.
     */
    @Override
    protected double getLeanWeight() {
        return (weight - ((weight * getFatPercent()) / 100.0d)) - getMineralMass();
    }

    /**
     * 骨
     */
    @Override
    protected double getBoneMass() {
        // Takes a fixed fraction of lean weight, close to 0.35 at single precision. Example: 55.05
        // kg gives ≈ 19.27 kg.
        return getLeanWeight() * 0.3499999940395355d;
    }

    /**
     * Multiplies bone mass by weight / 100; the result is not divided by weight.
     */
    @Override
    protected double getBoneMassPercent() {
        return getBoneMass() * weight / 100.0d;
    }

    /**
     * Uses separate linear formulas for each sex and truncates the result toward zero. Example: a
     * male at 70 kg, 175 cm and age 30 gives 959 + 66 + 875 − 204 = 1696.
     */
    @Override
    protected int getBasalMetabolism() {
        return (int) (isMale() ?
                (13.7d * weight) + 66 + (height * 5.0d) - (6.8d * age) :
                (9.6d * weight) + 655 + (height * 1.7d) - (4.7d * age));
    }

    /**
     * Example: 70 kg and 175 cm give a standard of ≈ 32.03, and a fat mass of 11.97 gives ((1 −
     * 11.97/80) × 70 / 32.03 + 11.97 / 0.2) × 0.3 / 2 ≈ 9.26. Adding 0.7 × 30 = 21 gives 30.26,
     * which truncates to 30.
     */
    @Override
    protected int getBodyAge() {
        double standard = (((((0.444d * weight) * height) * 0.663d) * 88.83d) / 10000.0d);
        double fatMass = getFatMass();
        double bodyAge = 0.7d * age + ((((((1.0d - (fatMass / 80.0d)) * weight) / standard)
                + (fatMass / 0.20000000298023224d)) * 0.3d) / 2.0d);
        return (int) bodyAge;
    }

    /**
     * Males use factor 10 and offset 60000, females use 7 and 80000. A negative raw value is set
     * to 0 before the later adjustment.
     */
    @Override
    protected int getVisceralFatLevel() {
        double level;
        int factor;
        int offset;
        if (isMale()) {
            factor = 10;
            offset = 60000;
        } else {
            factor = 7;
            offset = 80000;
        }
        level = (getBmi() * 100 * getFatPercent() * factor) + (age * 1500) - offset;
        // Example: a male with BMI 22, fat 17.1 % and age 30 gives 2200 × 17.1 × 10 + 45000 −
        // 60000 = 361200, which is 3.612 after dividing by 100000.
        level = level >= 0 ? level / 100000.0d : 0;

        // The adjustment applies only above 25.6 % fat. If the level lies within one point below
        // fat it drops by 1. If the level is above fat it becomes fat − 1. If fat exceeds the
        // level by more than one point the level is kept.
        double fat = getFatPercent();
        if (!(fat <= 25.6)) {
            if ((fat * 10 - level * 10) >= 0 && (fat * 10 - level * 10) <= 10) {
                level = level - 1;
            } else if (!((fat * 10 - level * 10) > 10)) {
                level = fat - 1;
            }
        }
        // Rounds half up to the nearest integer and never returns less than 1, so 3.612 becomes 4
        // and 0 becomes 1.
        int rounded = (int) Math.round(level);
        return rounded < 1 ? 1 : rounded;
    }

    /**
     * Measures deviation from the BMI-22 standard weight as a percentage. Example: 70 kg at 175
     * cm, whose standard is 67.375, gives ≈ +3.9 %, which is NORMAL. The bands run < −15, ≤ 15, ≤
     * 32, ≤ 52, ≤ 74, then above. Only a NaN deviation, such as zero weight with zero height,
     * fails every test and reaches INVALID.
     */
    @Override
    protected ScaleInfo.ObesityLevel getObesityLevel() {
        double standardWeight = getStandardWeight();
        double deviation = ((weight - standardWeight) / standardWeight) * 100.0D;
        return deviation < -15.0D ? ScaleInfo.ObesityLevel.VT_OBESITY_LEVEL_LIGHT :
                deviation <= 15.0D ? ScaleInfo.ObesityLevel.VT_OBESITY_LEVEL_NORMAL :
                        deviation <= 32.0D ? ScaleInfo.ObesityLevel.VT_OBESITY_LEVEL_OVERWEIGHT :
                                deviation <= 52.0D ? ScaleInfo.ObesityLevel.VT_OBESITY_LEVEL_MILD :
                                        deviation <= 74.0D ? ScaleInfo.ObesityLevel.VT_OBESITY_LEVEL_MODERATE :
                                                deviation > 74.0D ? ScaleInfo.ObesityLevel.VT_OBESITY_LEVEL_SEVERE :
                                                        ScaleInfo.ObesityLevel.VT_OBESITY_LEVEL_INVALID;
    }

    /**
     * Subtracts 0.4 points per visceral level from fat percent. Example: 17.1 − 4 × 0.4 = 15.5.
     */
    @Override
    protected double getSubcutaneousFatRate() {
        return getFatPercent() - (getVisceralFatLevel() * 0.4f);
    }


    /**
     * Adding back the mineral mass that getLeanWeight subtracted leaves weight minus fat mass.
     * Example: 70 − 11.97 = 58.03.
     */
    @Override
    protected double getMuscleAndMineralMass() {
        return getLeanWeight() + getMineralMass();
    }

    /**
     * Takes 68 % of lean weight; getWaterRateIntermediate applies the same factor to the lean
     * share of weight.
     */
    @Override
    protected double getIntracellularWater() {
        return getLeanWeight() * 0.6800000071525574d;
    }

    /**
     * A positive result means the body is heavier than the BMI-22 standard weight.
     */
    @Override
    protected double getWeightDifference() {
        return weight - getStandardWeight();
    }

    /**
     * Picks a standard fat percentage by sex and age, applies it to weight, and returns how far
     * actual fat mass exceeds that share, never less than zero. Example: a 30-year-old male at 70
     * kg has a standard of 16.9 % × 70 ≈ 11.83 kg, so 11.97 kg of fat gives ≈ 0.14.
     */
    @Override
    protected double getFatFreeStandard() {
        double value = 0.0;

        if (isMale()) {
            // Single years are matched with exact equality, so a fractional age such as 14.5 for a
            // male skips to the up-to-39 band.
            if (age <= 13f) {
                value = weight * 15.899999618530273d;
            } else if (age == 14f || age == 15f) {
                value = weight * 14.899999618530273d;
            } else if (age == 16f || age == 17f) {
                value = weight * 15.899999618530273d;
            } else if (age <= 39f) {
                value = weight * 16.899999618530273d;
            } else if (age <= 59f) {
                value = weight * 17.899999618530273d;
            } else {
                value = weight * 19.899999618530273d;
            }
        } else {
            if (age <= 6f) {
                value = weight * 15.899999618530273d;
            } else if (age == 7f) {
                value = weight * 16.899999618530273d;
            } else if (age == 8f) {
                value = weight * 17.899999618530273d;
            } else if (age == 9f) {
                value = weight * 18.899999618530273d;
            } else if (age == 10f) {
                value = weight * 19.899999618530273d;
            } else if (age == 11f) {
                value = weight * 21.899999618530273d;
            } else if (age == 12f) {
                value = weight * 22.899999618530273d;
            } else if (age == 13f) {
                value = weight * 24.899999618530273d;
            } else if (age == 14f) {
                value = weight * 25.899999618530273d;
            } else if (age == 15f) {
                value = weight * 26.899999618530273d;
            } else if (age == 16f) {
                value = weight * 27.899999618530273d;
            } else if (age == 17f) {
                value = weight * 27.899999618530273d;
            } else if (age <= 39f) {
                value = weight * 27.899999618530273d;
            } else if (age <= 59f) {
                value = weight * 28.899999618530273d;
            } else {
                value = weight * 29.899999618530273d;
            }
        }
        value = value / 100.0d;
        // Subtracting the standard from actual fat mass makes the value positive only when fat is
        // above the standard; the clamp below turns any shortfall into 0.
        value = getFatMass() - value;
        return value < 0 ? 0 : value;
    }

    /**
     * Compares lean weight with a minimum muscle share of weight, chosen by sex and height band.
     * It returns only a shortfall, as a negative number, and 0 when the minimum is met. Example: a
     * 175 cm male at 70 kg needs 34.58 kg, so 55.05 kg of lean weight gives 0.
     */
    @Override
    protected double getMuscleDeviation() {
        double fatPercent = getFatPercent();
        // A zero fat percent, which the clamp in getFatPercent can produce, returns 0 here before
        // any lean-weight work is done.
        if (fatPercent == 0) return 0;

        double value = 0.0;
        if (isMale()) {
            // These height bands include their upper edges, at 160 and 169, unlike the exclusive
            // edges in getMuscleMassRange.
            if (height <= 160.0d) {
                value = weight * 38.5d / 100;
            } else if (height <= 169.0d) {
                value = weight * 44.0d / 100;
            } else {
                value = weight * 49.400001525878906d / 100;
            }
        } else {
            if (height <= 150.0d) {
                value = weight * 29.100000381469727d / 100;
            } else if (height <= 159.0d) {
                value = weight * 32.900001525878906d / 100;
            } else {
                value = weight * 36.5d / 100;
            }
        }
        value = getLeanWeight() - value;
        return value > 0 ? 0 : value;
    }

    /**
     * Grades fat percent (ageA) and lean weight (mB) each as 1 = low, 2 = normal or 3 = high, then
     * maps the pair onto a 3 × 3 grid of shapes. Example: a 30-year-old male at 175 cm with 17.1 %
     * fat grades 2, lean 55.05 kg grades 2, and the result is FIT.
     */
    @Override
    protected ScaleInfo.BodyShape getBodyShape() {
        double ageA = getFatPercent();
        double mB = getLeanWeight();
        int ageType = 0;
        int m_btype = 0;

        // Fat thresholds depend on sex and age band. A NaN fat value fails every comparison and
        // grades 3.
        if (isMale()) {
            if (age <= 7) {
                if (ageA < 7) {
                    ageType = 1;
                } else if (ageA < 25) {
                    ageType = 2;
                } else {
                    ageType = 3;
                }
            } else if (age <= 11) {
                if (ageA < 7) {
                    ageType = 1;
                } else if (ageA < 26) {
                    ageType = 2;
                } else {
                    ageType = 3;
                }
            } else if (age <= 14) {
                if (ageA < 7) {
                    ageType = 1;
                } else if (ageA < 25) {
                    ageType = 2;
                } else {
                    ageType = 3;
                }
            } else if (age <= 16) {
                if (ageA < 8) {
                    ageType = 1;
                } else if (ageA < 24) {
                    ageType = 2;
                } else {
                    ageType = 3;
                }
            } else if (age <= 17) {
                if (ageA < 9) {
                    ageType = 1;
                } else if (ageA < 23) {
                    ageType = 2;
                } else {
                    ageType = 3;
                }
            } else if (age < 40) {
                if (ageA < 11) {
                    ageType = 1;
                } else if (ageA < 22) {
                    ageType = 2;
                } else {
                    ageType = 3;
                }
            } else if (age < 60) {
                if (ageA < 12) {
                    ageType = 1;
                } else if (ageA < 23) {
                    ageType = 2;
                } else {
                    ageType = 3;
                }
            } else {
                if (ageA < 14) {
                    ageType = 1;
                } else if (ageA < 25) {
                    ageType = 2;
                } else {
                    ageType = 3;
                }
            }
        } else {
            if (age <= 6) {
                if (ageA < 8) {
                    ageType = 1;
                } else if (ageA < 25) {
                    ageType = 2;
                } else {
                    ageType = 3;
                }
            } else if (age == 7) {
                if (ageA < 9) {
                    ageType = 1;
                } else if (ageA < 25) {
                    ageType = 2;
                } else {
                    ageType = 3;
                }
            } else if (age == 8) {
                if (ageA < 10) {
                    ageType = 1;
                } else if (ageA < 26) {
                    ageType = 2;
                } else {
                    ageType = 3;
                }
            } else if (age == 9) {
                if (ageA < 10) {
                    ageType = 1;
                } else if (ageA < 28) {
                    ageType = 2;
                } else {
                    ageType = 3;
                }
            } else if (age == 10) {
                if (ageA < 11) {
                    ageType = 1;
                } else if (ageA < 29) {
                    ageType = 2;
                } else {
                    ageType = 3;
                }
            } else if (age == 11) {
                if (ageA < 13) {
                    ageType = 1;
                } else if (ageA < 31) {
                    ageType = 2;
                } else {
                    ageType = 3;
                }
            } else if (age == 12) {
                if (ageA < 14) {
                    ageType = 1;
                } else if (ageA < 32) {
                    ageType = 2;
                } else {
                    ageType = 3;
                }
            } else if (age == 13) {
                if (ageA < 15) {
                    ageType = 1;
                } else if (ageA < 34) {
                    ageType = 2;
                } else {
                    ageType = 3;
                }
            } else if (age == 14) {
                if (ageA < 17) {
                    ageType = 1;
                } else if (ageA < 35) {
                    ageType = 2;
                } else {
                    ageType = 3;
                }
            } else if (age == 15) {
                if (ageA < 18) {
                    ageType = 1;
                } else if (ageA < 36) {
                    ageType = 2;
                } else {
                    ageType = 3;
                }
            } else if (age == 16) {
                if (ageA < 19) {
                    ageType = 1;
                } else if (ageA < 37) {
                    ageType = 2;
                } else {
                    ageType = 3;
                }
            } else if (age == 17) {
                if (ageA < 20) {
                    ageType = 1;
                } else if (ageA < 37) {
                    ageType = 2;
                } else {
                    ageType = 3;
                }
            } else if (age >= 18 && age <= 39) {
                if (ageA < 21) {
                    ageType = 1;
                } else if (ageA < 35) {
                    ageType = 2;
                } else {
                    ageType = 3;
                }
            } else if (age <= 59) {
                if (ageA < 22) {
                    ageType = 1;
                } else if (ageA < 36) {
                    ageType = 2;
                } else {
                    ageType = 3;
                }
            } else {
                if (ageA < 23) {
                    ageType = 1;
                } else if (ageA < 37) {
                    ageType = 2;
                } else {
                    ageType = 3;
                }
            }

        }

        // Lean weight is compared against the same kilogram bounds as getStandardMuscleRange, but
        // with the height edges at 160/169 and 150/159 inclusive. A value equal to the upper bound
        // still grades normal.
        if (isMale()) {
            if (height <= 160.0d) {
                if (mB < 38.5d) {
                    m_btype = 1;
                } else if (mB <= 46.5d) {
                    m_btype = 2;
                } else {
                    m_btype = 3;
                }
            } else if (height <= 169.0d) {
                if (mB < 44.0d) {
                    m_btype = 1;
                } else if (mB <= 52.400000000000006d) {
                    m_btype = 2;
                } else {
                    m_btype = 3;
                }
            } else {
                if (mB < 49.4d) {
                    m_btype = 1;
                } else if (mB <= 59.4d) {
                    m_btype = 2;
                } else {
                    m_btype = 3;
                }
            }

        } else {

            if (height <= 150.0d) {
                if (mB < 29.099999999999998d) {
                    m_btype = 1;
                } else if (mB <= 34.699999999999996d) {
                    m_btype = 2;
                } else {
                    m_btype = 3;
                }
            } else if (height <= 159.0d) {
                if (mB < 32.900000000000006d) {
                    m_btype = 1;
                } else if (mB <= 37.5d) {
                    m_btype = 2;
                } else {
                    m_btype = 3;
                }
            } else {
                if (mB < 36.5d) {
                    m_btype = 1;
                } else if (mB <= 42.5d) {
                    m_btype = 2;
                } else {
                    m_btype = 3;
                }
            }
        }

        // Rows follow the fat grade and columns follow the lean grade. For example, high fat with
        // low lean gives HIDDEN_FAT, and low fat with high lean gives WELL_BUILT.
        if (ageType == 1 && m_btype == 1) {
            return ScaleInfo.BodyShape.VT_BODY_SHAPE_SLENDER;
        }
        if (ageType == 1 && m_btype == 2) {
            return ScaleInfo.BodyShape.VT_BODY_SHAPE_LEAN;
        }
        if (ageType == 1 && m_btype == 3) {
            return ScaleInfo.BodyShape.VT_BODY_SHAPE_WELL_BUILT;
        }
        if (ageType == 2 && m_btype == 1) {
            return ScaleInfo.BodyShape.VT_BODY_SHAPE_SLIM;
        }
        if (ageType == 2 && m_btype == 2) {
            return ScaleInfo.BodyShape.VT_BODY_SHAPE_FIT;
        }
        if (ageType == 2 && m_btype == 3) {
            return ScaleInfo.BodyShape.VT_BODY_SHAPE_ATHLETIC;
        }
        if (ageType == 3 && m_btype == 1) {
            return ScaleInfo.BodyShape.VT_BODY_SHAPE_HIDDEN_FAT;
        }
        if (ageType == 3 && m_btype == 2) {
            return ScaleInfo.BodyShape.VT_BODY_SHAPE_CHUBBY;
        }
        if (ageType == 3 && m_btype == 3) {
            return ScaleInfo.BodyShape.VT_BODY_SHAPE_BEEFY;
        }
        return ScaleInfo.BodyShape.VT_BODY_SHAPE_ERROR;
    }

    /**
     * Classifies BMI alone, and each upper bound is inclusive. BMI 24.0 is NORMAL, while 24.01
     * falls into the next state.
     */
    @Override
    protected ScaleInfo.NutritionState getNutritionState() {
        double value = getBmi();

        if (value <= 16.0) {
            return ScaleInfo.NutritionState.VT_NUTRITRUE_STATE_SEVERELY_MALNUTRITION;
        } else if (value <= 17.5) {
            return ScaleInfo.NutritionState.VT_NUTRITRUE_STATE_MODERATE_MALNUTRITION;
        } else if (value <= 18.5) {
            return ScaleInfo.NutritionState.VT_NUTRITRUE_STATE_MALNUTRITION;
        } else if (value <= 24.0) {
            return ScaleInfo.NutritionState.VT_NUTRITRUE_STATE_NORMAL;
        } else if (value <= 28.0) {
            return ScaleInfo.NutritionState.VT_NUTRITRUE_STATE_OVERNUTRITION;
        } else
            return ScaleInfo.NutritionState.VT_NUTRITRUE_STATE_SEVERLY_OVERNUTRITION;
    }

    /**
     * Averages a BMI-based and a body-fat-based rating into a score clamped to 10..100.
     */
    @Override
    protected int getScore() {
        // The BMI part is maxl + (1 − |BMI − limitMax| / |limitMax − limitMin|) × minl. Within
        // each band the part is highest at limitMax, and it is 84 at the joins 18.5 and 25.
        double zhibiao = getBmi();
        double minl, maxl, limitMin, limitMax;

        limitMin = 0;
        limitMax = 0;
        // Example: BMI 22 gives 84 + 1 × 16 = 100, and BMI 20 gives 84 + (1 − 2/3.5) × 16 ≈ 90.9.
        // In the top band BMI 30 gives 30 + 0.8 × 54 = 73.2, and a BMI above 50 goes below 30,
        // even negative, before the final clamp.
        if (zhibiao <= 18.5) {
            minl = 34;
            maxl = 50;
            limitMin = 0;
            limitMax = 18.5;
        } else if (zhibiao < 25) {
            minl = 16;
            maxl = 84;
            limitMin = 18.5;
            limitMax = 22;
        } else {
            minl = 54;
            maxl = 30;
            limitMin = 0;
            limitMax = 25;
        }
        zhibiao = maxl + (1 - Math.abs(zhibiao - limitMax) / Math.abs(limitMax - limitMin)) * minl;
        double card = 0;
        double limitMin2 = 0;
        double limitMax2 = 0;
        double fatLimit = 0;

        double value = 0.0;
        double fat = getFatPercent();
        // Fat bands depend on age. Ages under 10 and over 60 both fall into the last else branch.
        // In the lowest and highest fat bands fatLimit stays 0, so the divisor becomes card
        // itself.
        if ((age >= 10) && (age <= 17)) {
            if (fat <= 12.1) {
                limitMin2 = 34;
                limitMax2 = 50;
                card = 12.100000381469727;
            } else if (fat < 17) {
                limitMin2 = 16;
                limitMax2 = 84;
                card = 14.5;
                fatLimit = 17;
            } else {
                limitMin2 = 54;
                limitMax2 = 30;
                card = 17;
            }
        } else if ((age > 17) && (age <= 30)) {
            if (fat <= 12.5) {
                limitMin2 = 34;
                limitMax2 = 50;
                card = 12.5;
            } else if (fat < 18) {
                fatLimit = 18;
                limitMin2 = 16;
                limitMax2 = 84;
                card = 15;
            } else {
                limitMin2 = 54;
                limitMax2 = 30;
                card = 18;
            }
        } else if ((age > 30) && (age <= 40)) {
            if (fat <= 13.1) {
                limitMin2 = 34;
                limitMax2 = 50;
                card = 13.100000381469727;
            } else if (fat < 18.4) {
                fatLimit = 18.399999618530273;
                limitMin2 = 16;
                limitMax2 = 84;
                card = 15.5;
            } else {
                limitMin2 = 54;
                limitMax2 = 30;
                card = 18.399999618530273;
            }
        } else if ((age > 40) && (age <= 60)) {
            if (fat <= 13.5) {
                limitMin2 = 34;
                limitMax2 = 50;
                card = 13.5;
            } else if (fat < 19) {
                limitMin2 = 16;
                limitMax2 = 84;
                card = 16;
                fatLimit = 19;
            } else {
                limitMin2 = 54;
                limitMax2 = 30;
                card = 19;
            }
        } else {
            if (fat <= 14.1) {
                limitMin2 = 34;
                limitMax2 = 50;
                card = 14.100000381469727;
            } else if (fat < 19.4) {
                limitMin2 = 16;
                limitMax2 = 84;
                card = 16.5;
                fatLimit = 19.399999618530273;
            } else {
                limitMin2 = 54;
                limitMax2 = 30;
                card = 19.399999618530273;
            }
        }
        // Example: age 25 and fat 15 give 84 + (1 − 0/3) × 16 = 100. Age 25 and fat 10 give 50 +
        // (1 − 2.5/12.5) × 34 = 77.2.
        value = limitMax2 + (1 - Math.abs(card - fat) / Math.abs(card - fatLimit)) * limitMin2;
        // Example: a fat part of 77.2 and a BMI part of 100 average to 88.6. That is inside the
        // 10–100 limits and rounds to 89.
        double score = 0.5f * value + 0.5f * zhibiao;
        score = score > 100.0 ? 100.0 : score;
        score = score < 10 ? 10 : score;
        return (int) (Math.round(score));
    }

    /**
     * Equals getMuscleRate × 0.68. Example: 55.05 kg of lean weight at 70 kg gives ≈ 78.6 × 0.68 ≈
     * 53.5.
     */
    @Override
    protected double getWaterRateIntermediate() {
        return getLeanWeight() / weight * 100d * 0.6800000071525574d;
    }

}

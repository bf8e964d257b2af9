/*
 * Picks the first coefficient set for gender codes 0 and 2, the second for 1 and 3.
 */
package com.quanolin.vtble.body;

/**
 * 线性回归公式的计算类的基类：男女各用一套系数。
 */
public abstract class BaseFormulaCalculator extends BodyCompositionBase {

    /** 男性用第一套系数 */
    protected boolean useFirstFormulaSet() {
        return isMale();
    }
}

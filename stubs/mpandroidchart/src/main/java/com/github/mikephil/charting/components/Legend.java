/*
 * Stand-in for MPAndroidChart's Legend (com.github.mikephil.charting.components, v3.0.x API), which Maven
 * Central does not serve: a row of colour marks and data set labels under the chart. Placement settings
 * other than the form and its size are kept only.
 */
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {
    /**
     * LegendForm here has only CIRCLE and SQUARE; MPAndroidChart's LegendForm also has NONE,
     * EMPTY, DEFAULT and LINE.
     */
    public enum LegendForm {CIRCLE, SQUARE}

    public enum LegendPosition {BELOW_CHART_LEFT, BELOW_CHART_RIGHT}

    public enum LegendHorizontalAlignment {CENTER, RIGHT}

    public enum LegendVerticalAlignment {TOP}

    public enum LegendOrientation {HORIZONTAL, VERTICAL}

    public enum LegendDirection {LEFT_TO_RIGHT}

    private LegendForm form = LegendForm.SQUARE;
    private float formSize = 8f;
    private float xEntrySpace = 6f;
    private float yEntrySpace = 0f;
    /**
     * This field and every setting below it are only stored and have no getter, so nothing reads
     * them, whereas MPAndroidChart's Legend uses them to place and wrap the legend.
     */
    private boolean wordWrapEnabled;
    private boolean drawInside;
    private LegendPosition position;
    private LegendHorizontalAlignment horizontalAlignment;
    private LegendVerticalAlignment verticalAlignment;
    private LegendOrientation orientation;
    private LegendDirection direction;

    public void setForm(LegendForm form) {
        this.form = form;
    }

    public LegendForm getForm() {
        return form;
    }

    public void setFormSize(float formSize) {
        this.formSize = formSize;
    }

    public float getFormSize() {
        return formSize;
    }

    public void setXEntrySpace(float space) {
        this.xEntrySpace = space;
    }

    public float getXEntrySpace() {
        return xEntrySpace;
    }

    public void setYEntrySpace(float space) {
        this.yEntrySpace = space;
    }

    public void setWordWrapEnabled(boolean enabled) {
        this.wordWrapEnabled = enabled;
    }

    public void setDrawInside(boolean drawInside) {
        this.drawInside = drawInside;
    }

    public void setPosition(LegendPosition position) {
        this.position = position;
    }

    public void setHorizontalAlignment(LegendHorizontalAlignment alignment) {
        this.horizontalAlignment = alignment;
    }

    public void setVerticalAlignment(LegendVerticalAlignment alignment) {
        this.verticalAlignment = alignment;
    }

    public void setOrientation(LegendOrientation orientation) {
        this.orientation = orientation;
    }

    public void setDirection(LegendDirection direction) {
        this.direction = direction;
    }
}

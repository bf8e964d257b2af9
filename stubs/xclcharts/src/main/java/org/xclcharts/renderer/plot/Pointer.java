// Stand-in for XCL-Charts' dial Pointer (org.xclcharts, not on Maven Central): its position as a fraction of the
// dial and its length as a fraction of the radius.
package org.xclcharts.renderer.plot;

public class Pointer {
    private float percentage;
    private float length = 0.8f;

    public void setPercentage(float percentage) {
        this.percentage = percentage;
    }

    public float getPercentage() {
        return percentage;
    }

    public void setLength(float length) {
        this.length = length;
    }

    public float getLength() {
        return length;
    }
}

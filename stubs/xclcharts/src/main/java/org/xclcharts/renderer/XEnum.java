// Stand-in for XCL-Charts' XEnum (org.xclcharts, not on Maven Central): where a plot label goes.
package org.xclcharts.renderer;

public class XEnum {
    public enum Location {
        TOP, BOTTOM
    }
}

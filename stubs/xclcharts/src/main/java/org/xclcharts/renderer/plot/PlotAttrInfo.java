// Stand-in for XCL-Charts' PlotAttrInfo (org.xclcharts, not on Maven Central): texts drawn above or below a dial's
// centre, at a fraction of its radius, each with its Paint.
package org.xclcharts.renderer.plot;

import android.graphics.Canvas;
import android.graphics.Paint;

import org.xclcharts.renderer.XEnum;

import java.util.ArrayList;
import java.util.List;

public class PlotAttrInfo {
    final List<XEnum.Location> locations = new ArrayList<>();
    final List<String> texts = new ArrayList<>();
    final List<Float> radii = new ArrayList<>();
    final List<Paint> paints = new ArrayList<>();

    public void addAttributeInfo(XEnum.Location location, String text, float radius, Paint paint) {
        locations.add(location);
        texts.add(text);
        radii.add(radius);
        paints.add(paint);
    }

    public void clear() {
        locations.clear();
        texts.clear();
        radii.clear();
        paints.clear();
    }

    /** Draws each text around the centre (cx, cy) of a dial of the given radius. */
    public void render(Canvas canvas, float cx, float cy, float radius) {
        for (int i = 0; i < texts.size(); i++) {
            float offset = radius * radii.get(i);
            float y = locations.get(i) == XEnum.Location.TOP ? cy - offset : cy + offset;
            canvas.drawText(texts.get(i), cx, y, paints.get(i));
        }
    }
}

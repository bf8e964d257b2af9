/*
 * Stand-in for android-gif-drawable's GifDrawable (pl.droidsonroids.gif): the served library decodes in a native
 * library that cannot load on the JVM. This one shows the GIF's first frame, decoded by Android's BitmapFactory,
 * and does not animate.
 */
package pl.droidsonroids.gif;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;

import java.io.IOException;

public class GifDrawable extends BitmapDrawable {

    public GifDrawable(Resources res, int id) throws IOException {
        super(res, firstFrame(res, id));
    }

    private static Bitmap firstFrame(Resources res, int id) throws IOException {
        Bitmap bitmap;
        try {
            bitmap = BitmapFactory.decodeResource(res, id);
        } catch (Resources.NotFoundException e) {
            throw new IOException(e);
        }
        if (bitmap == null) {
            throw new IOException("not an image: resource " + id);
        }
        return bitmap;
    }
}

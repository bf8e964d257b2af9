/*
 * Checks that the scanner screen, started for a result through QrCodeActivity.getInstance, turns a
 * frame holding a QR code into an OK result whose "data" extra is the code's text. It also checks
 * that a frame with no code leaves the scanner open. Each test gets a running scanner from
 * startScanner, then feeds it frames through decodeFrame, which reports whether it found a code.
 */
package com.solvivel.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.solvivel.qrcode.QrCodeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** The QR scanner returns the text of the code the camera sees. */
@RunWith(RobolectricTestRunner.class)
public class QrCodeActivityTest extends AppTest {

    /**
     * Lets getInstance start the scanner from a plain host activity and checks that request code
     * 123 passes through. It then builds the scanner from the very intent that was started, so its
     * extras match real use.
     */
    private QrCodeActivity startScanner() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        QrCodeActivity.getInstance(caller, 123);
        ShadowActivity.IntentForResult started = shadowOf(caller).getNextStartedActivityForResult();
        assertEquals(123, started.requestCode);
        return Robolectric.buildActivity(QrCodeActivity.class, started.intent).setup().get();
    }

    @Test
    public void scanReturnsTheCodesText() throws Exception {
        QrCodeActivity scanner = startScanner();
        assertTrue(scanner.decodeFrame(qrFrame("SOLVIVEL_SPORT_ROOM_QR_CODE:运动室8"), QR_FRAME, QR_FRAME));
        assertTrue(scanner.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(scanner).getResultCode());
        Intent result = shadowOf(scanner).getResultIntent();
        assertEquals("SOLVIVEL_SPORT_ROOM_QR_CODE:运动室8", result.getStringExtra("data"));
    }

    @Test
    public void frameWithoutCodeKeepsScanning() throws Exception {
        QrCodeActivity scanner = startScanner();
        byte[] blank = new byte[QR_FRAME * QR_FRAME];
        // A uniform frame with every byte at 200 holds no code, so decodeFrame must return false
        // and the result stays RESULT_CANCELED, the activity default before any setResult.
        java.util.Arrays.fill(blank, (byte) 200);
        assertFalse(scanner.decodeFrame(blank, QR_FRAME, QR_FRAME));
        assertFalse(scanner.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(scanner).getResultCode());
        // The same scanner still accepts a later frame, so a miss does not end scanning.
        assertTrue(scanner.decodeFrame(qrFrame("solvivel:MTIz"), QR_FRAME, QR_FRAME));
        assertEquals("solvivel:MTIz", shadowOf(scanner).getResultIntent().getStringExtra("data"));
    }
}

// Stand-in for the ZH bracelet SDK (com.zjw.zhbraceletsdk, a vendor SDK that cannot be had): the bracelet scanner. It reaches no radio:
// a run hands it what a scan finds through found(), which reaches the app's listeners on the main thread while a scan
// runs.
package com.zjw.zhbraceletsdk.scan;

import android.os.Handler;
import android.os.Looper;

import com.zjw.zhbraceletsdk.bean.BleDeviceWrapper;
import com.zjw.zhbraceletsdk.linstener.ScannerListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ScanDevice {
    private final List<ScannerListener> listeners = new CopyOnWriteArrayList<>();
    private final Handler main = new Handler(Looper.getMainLooper());
    private volatile boolean scanning;

    public void startSCan() {
        scanning = true;
    }

    public void stopSCan() {
        scanning = false;
    }

    public void addScannerListener(ScannerListener listener) {
        listeners.add(listener);
    }

    public void removeScannerListener(ScannerListener listener) {
        listeners.remove(listener);
    }

    /** Device side: a bracelet answered the scan. Dropped when no scan runs. */
    public void found(final BleDeviceWrapper device) {
        if (!scanning) {
            return;
        }
        main.post(new Runnable() {
            @Override
            public void run() {
                for (ScannerListener listener : listeners) {
                    listener.onScan(device);
                }
            }
        });
    }
}

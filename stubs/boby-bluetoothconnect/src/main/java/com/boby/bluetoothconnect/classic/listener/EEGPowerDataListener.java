// Stand-in for the EEG head-band SDK's EEGPowerDataListener (com.boby.bluetoothconnect, a vendor SDK that cannot be
// had): what the app's EegParser decodes from a head-band's stream.
package com.boby.bluetoothconnect.classic.listener;

public interface EEGPowerDataListener {
    /** One reading: signal quality (0 good ... 200 no contact), attention (focus) and meditation (relaxation), 0-100. */
    void onBrainWave(String address, int poorSignal, int attention, int meditation);

    /** One raw EEG sample. */
    void onRawData(String address, int raw);

    /** The eight EEG power bands, delta to middle gamma. */
    void onEegPower(String address, int[] bands);
}

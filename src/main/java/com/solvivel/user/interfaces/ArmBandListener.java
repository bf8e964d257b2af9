/*
 * Callbacks for an arm band: connection success, then each heart rate reading.
 */
package com.solvivel.user.interfaces;

public interface ArmBandListener {
    void deviceConnectionSuccessful();

    void acceptHrData(int heartRate);
}

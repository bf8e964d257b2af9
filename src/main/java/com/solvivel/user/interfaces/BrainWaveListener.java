/*
 * Callbacks for a brain wave device: connection success, then int readings for line drawing, focus
 * and relaxa data.
 */
package com.solvivel.user.interfaces;

public interface BrainWaveListener {
    void deviceConnectionSuccessful();

    void acceptLineDrawingData(int dataValue);

    void acceptFocusData(int focusValue);

    void acceptRelaxaData(int relaxaValue);

}

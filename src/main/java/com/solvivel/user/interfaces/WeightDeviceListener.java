/*
 * Forwards each string reading from a VTDeviceScale listener callback to the app as a broadcast
 * with action ACTION_WEIGHT_SUCCESS. The raw reading goes in the "data" extra and
 * CUSTOM_WEIGHT_SUCCESS goes in the "custom" extra.
 */
package com.solvivel.user.interfaces;

import android.content.Context;
import android.content.Intent;

import com.quanolin.vtble.VTDeviceScale;

public class WeightDeviceListener extends VTDeviceScale.VTDeviceScaleListener {
    public static final String ACTION_WEIGHT_SUCCESS = "action_weight_success";
    public static final String CUSTOM_WEIGHT_SUCCESS = "custom_weight_success_";

    /**
     * Used in onDataAvailable, so only instances made with the Context constructor can broadcast.
     */
    Context context;

    public WeightDeviceListener() {
        super();
    }

    public WeightDeviceListener(Context context) {
        super();
        this.context = context;
    }

    @Override
    public void onDataAvailable(String string) {
        super.onDataAvailable(string);
        Intent intent = new Intent();
        intent.setAction(ACTION_WEIGHT_SUCCESS);
        // setPackage limits delivery to receivers in this app's own package.
        intent.setPackage(context.getPackageName());
        intent.putExtra("custom", CUSTOM_WEIGHT_SUCCESS);
        intent.putExtra("data", string);
        context.sendBroadcast(intent);
    }
}

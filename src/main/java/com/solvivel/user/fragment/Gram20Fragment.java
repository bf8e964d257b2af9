/*
 * Shows a start button whose target depends on the assessment name and inflation setting read from
 * the host SelectStageActivity, opening either PdMaxTestActivity or GetReadyActivity for the
 * 20-gram load.
 */
package com.solvivel.user.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solvivel.user.R;
import com.solvivel.user.activity.devices.pd.treatment.PdMaxTestActivity;
import com.solvivel.user.activity.devices.pd.zl.GetReadyActivity;
import com.solvivel.user.activity.devices.pd.zl.SelectStageActivity;

public class Gram20Fragment extends Fragment {
    TextView tv_start;
    String name = "";
    /**
     * Defaults to 1 until the host supplies a value; 1 and 2 each select one target screen, and
     * any other value makes the button do nothing.
     */
    String isInflation = "1";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_garm_20, container, false);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be a SelectStageActivity, or the cast throws ClassCastException; both
        // onAttach overloads copy the same two values, so either one leaves the fields set the
        // same way.
        SelectStageActivity activity = (SelectStageActivity) context;
        name = activity.getName();
        isInflation = activity.getIsInflation();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        SelectStageActivity activity1 = (SelectStageActivity) activity;
        name = activity1.getName();
        isInflation = activity1.getIsInflation();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        tv_start = (TextView) view.findViewById(R.id.tv_start);
        tv_start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the two listed names produce a tag; any other name passes an empty tags
                // string on.
                String tags = "";
                if (TextUtils.equals(name, "盆底控尿功能评估")) {
                    tags = "20克负重盆底控尿功能评估";
                } else if (TextUtils.equals(name, "综合肌纤维功能评估")) {
                    tags = "20克负重综合肌纤维功能评估";
                }
                if (TextUtils.equals(isInflation, "1")) {
                    PdMaxTestActivity.go(getActivity(), tags, "站立位盆底康复");
                } else if (TextUtils.equals(isInflation, "2")) {
                    // Passes the raw name, the load 20 and isInflation, not the tag.
                    GetReadyActivity.go(getActivity(), name, "20", isInflation);
                }
            }
        });
    }
}

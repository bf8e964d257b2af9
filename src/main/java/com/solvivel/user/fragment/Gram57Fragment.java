/*
 * Drives the 57 g stage screen. onAttach pulls the assessment name and mode from the
 * SelectStageActivity host into fields, and onViewCreated wires the start view. On a tap, mode "1"
 * opens PdMaxTestActivity with a 57 g-prefixed label, and mode "2" opens GetReadyActivity with the
 * untouched name and the weight string "57".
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

public class Gram57Fragment extends Fragment {


    String name="";
    /**
     * Read by the click handler: "1" picks the max-test path and "2" the get-ready path.
     */
    String isInflation="1";
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view= inflater.inflate(R.layout.fragment_garm_57, container, false);
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // This throws ClassCastException unless the hosting activity is a SelectStageActivity.
        SelectStageActivity activity=(SelectStageActivity)context;
        name=activity.getName();
        isInflation=activity.getIsInflation();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        SelectStageActivity activity1=(SelectStageActivity)activity;
        name=activity1.getName();
        isInflation=activity1.getIsInflation();
    }

    TextView tv_start;


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        tv_start=view.findViewById(R.id.tv_start);

        tv_start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The weight prefix is added only for the two recognised names; an unmatched name
                // leaves this empty.
                String nameString="";
                if (TextUtils.equals(name,"盆底控尿功能评估")){
                    nameString="57克负重盆底控尿功能评估";
                }else if (TextUtils.equals(name,"综合肌纤维功能评估")){
                    nameString="57克负重综合肌纤维功能评估";
                }
                // Mode "2" forwards name rather than nameString, so GetReadyActivity gets the
                // weight separately as "57".
                if (TextUtils.equals(isInflation,"1")){
                    PdMaxTestActivity.go(getActivity(),nameString,"站立位盆底康复");
                }else if (TextUtils.equals(isInflation,"2")){
                    GetReadyActivity.go(getActivity(),name,"57",isInflation);
                }
            }
        });
    }
}

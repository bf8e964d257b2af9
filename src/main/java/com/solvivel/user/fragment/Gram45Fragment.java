/*
 * Handles the 45 g stage. Attaching copies name and mode from the SelectStageActivity host, and
 * the start view's click routes on those copies. In mode "1" it launches PdMaxTestActivity with
 * the name prefixed by the 45 g weight; in mode "2" it launches GetReadyActivity with the plain
 * name and "45". The values are read once, at attach time, so later changes in the host are not
 * seen.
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

public class Gram45Fragment extends Fragment {


    String name="";
    /**
     * Defaults to "1" until onAttach copies the host's value.
     */
    String isInflation="1";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view= inflater.inflate(R.layout.fragment_garm_45, container, false);
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Casting to SelectStageActivity is a precondition; a different host fails with
        // ClassCastException.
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

                // If name is neither known assessment, this label remains empty.
                String nameString="";
                if (TextUtils.equals(name,"盆底控尿功能评估")){
                    nameString="45克负重盆底控尿功能评估";
                }else if (TextUtils.equals(name,"综合肌纤维功能评估")){
                    nameString="45克负重综合肌纤维功能评估";
                }
                // Only "1" and "2" lead anywhere; other flag values leave the click without
                // effect.
                if (TextUtils.equals(isInflation,"1")){
                    PdMaxTestActivity.go(getActivity(),nameString,"站立位盆底康复");
                }else if (TextUtils.equals(isInflation,"2")){
                    GetReadyActivity.go(getActivity(),name,"45",isInflation);
                }
            }
        });
    }
}

/*
 * Serves the 37 g stage screen. When attached it copies the assessment name and mode flag from the
 * hosting SelectStageActivity, then inflates its layout. A tap on the start view opens either
 * PdMaxTestActivity with a weight-prefixed label or GetReadyActivity with the raw name and weight
 * "37". The click handler reads the fields the attach hooks fill, so those hooks must have run
 * first.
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

public class Gram37Fragment extends Fragment {


    String name="";
    /**
     * Mode flag. The click handler acts only on "1" and "2", and "1" stays in effect if attach
     * never replaces it.
     */
    String isInflation="1";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view= inflater.inflate(R.layout.fragment_garm_37, container, false);
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be a SelectStageActivity; any other host throws ClassCastException here.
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

                // This stays empty when name matches neither assessment, and the empty label is
                // still passed on in mode "1".
                String nameString="";
                if (TextUtils.equals(name,"盆底控尿功能评估")){
                    nameString="37克负重盆底控尿功能评估";
                }else if (TextUtils.equals(name,"综合肌纤维功能评估")){
                    nameString="37克负重综合肌纤维功能评估";
                }

                // Mode "1" sends the prefixed label; mode "2" sends the unprefixed name plus "37".
                // Any other value makes the tap do nothing.
                if (TextUtils.equals(isInflation,"1")){
                    PdMaxTestActivity.go(getActivity(),nameString,"站立位盆底康复");
                }else if (TextUtils.equals(isInflation,"2")){
                    GetReadyActivity.go(getActivity(),name,"37",isInflation);
                }
            }
        });
    }
}

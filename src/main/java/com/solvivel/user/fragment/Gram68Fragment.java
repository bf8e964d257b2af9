/*
 * Covers the 68 g stage. Name and mode are copied from the SelectStageActivity host on attach. The
 * start view's listener then turns them into a launch: PdMaxTestActivity gets a 68 g-prefixed
 * assessment label in mode "1", and GetReadyActivity gets the plain name, "68" and the mode in
 * mode "2". Any other mode does nothing.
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

public class Gram68Fragment extends Fragment {


    String name="";
    /**
     * Stays "1" if attach has not yet supplied the host's mode.
     */
    String isInflation="1";
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view= inflater.inflate(R.layout.fragment_garm_68, container, false);
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host has to be a SelectStageActivity, or this cast throws ClassCastException.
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

                // The label is built from name at tap time and stays empty for names outside the
                // two handled assessments.
                String nameString="";
                if (TextUtils.equals(name,"盆底控尿功能评估")){
                    nameString="68克负重盆底控尿功能评估";
                }else if (TextUtils.equals(name,"综合肌纤维功能评估")){
                    nameString="68克负重综合肌纤维功能评估";
                }
                if (TextUtils.equals(isInflation,"1")){
                    PdMaxTestActivity.go(getActivity(),nameString,"站立位盆底康复");
                }else if (TextUtils.equals(isInflation,"2")){
                    // The weight travels as its own argument, "68", alongside the unprefixed name
                    // and the mode flag.
                    GetReadyActivity.go(getActivity(),name,"68",isInflation);
                }
            }
        });
    }
}

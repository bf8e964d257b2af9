/*
 * Shows the user's collected items in two tabs: a radio group switches between an advice fragment
 * and a forum fragment inside one container. initView reuses fragments found by tag, so those
 * already present after the activity is recreated are kept. It adds the advice fragment only when
 * it is new, and it creates the forum fragment without adding it. switchFragment hides the current
 * fragment, adds or shows the target, and tracks the visible one in mFragment.
 */
package com.solvivel.user.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.solvivel.user.R;
import com.solvivel.user.bases.TopBarBaseActivity;
import com.solvivel.user.fragment.AdviceCollectionFragment;
import com.solvivel.user.fragment.ForumCollectionFragment;

/**
 * Description: <我的收藏>
 */
public class MyCollectionActivity extends TopBarBaseActivity
        implements RadioGroup.OnCheckedChangeListener {

    private static final String TAG = MyCollectionActivity.class.getSimpleName();

    public static void getInstance(Activity activity) {
        activity.startActivity(new Intent(activity, MyCollectionActivity.class));
    }

    private RadioGroup collection_radiogroup;
    private RadioButton collection_radiobtn1, collection_radiobtn2;
    /**
     * Fragment currently shown. switchFragment compares against it and hides it, so it must name
     * the visible fragment.
     */
    private Fragment mFragment;
    private Fragment adviceFragment;
    private Fragment forumFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        String title = getString(R.string.personal_my_collection);
        setTitle(title);
        setTopLeftButton(R.drawable.ic_return_white_24dp, new OnClickListener() {
            @Override
            public void onClick() {
                finish();
            }
        });
        initView();
    }

    private void initView() {
        adviceFragment = getSupportFragmentManager()
                .findFragmentByTag(AdviceCollectionFragment.class.getSimpleName());
        forumFragment = getSupportFragmentManager()
                .findFragmentByTag(ForumCollectionFragment.class.getSimpleName());
        // The tag is the class's simple name, the same tag switchFragment uses, so the lookups
        // above find fragments added by either path.
        if (adviceFragment == null) {
            adviceFragment = new AdviceCollectionFragment();
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.collection_framelayout, adviceFragment,
                            AdviceCollectionFragment.class.getSimpleName()).commit();
        }
        // The forum fragment is added only on the first switch to its tab.
        if (forumFragment == null) {
            forumFragment = new ForumCollectionFragment();
        }
        // After recreation the forum fragment may be the visible one; otherwise the advice
        // fragment is current.
        mFragment = forumFragment.isAdded() && !forumFragment.isHidden()
                ? forumFragment : adviceFragment;
        collection_radiogroup = (RadioGroup) findViewById(R.id.collection_radiogroup);
        collection_radiobtn1 = (RadioButton) findViewById(R.id.collection_radiobtn1);
        collection_radiobtn2 = (RadioButton) findViewById(R.id.collection_radiobtn2);
        collection_radiogroup.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.collection_radiobtn1:
                collection_radiobtn1.setChecked(true);
                collection_radiobtn2.setChecked(false);
                switchFragment(adviceFragment);
                break;
            case R.id.collection_radiobtn2:
                collection_radiobtn1.setChecked(false);
                collection_radiobtn2.setChecked(true);
                switchFragment(forumFragment);
                break;
        }
    }

    /**
     *
     * 方法描述 ：[切换Fragment]
     */
    public void switchFragment(Fragment targetFragment) {
        // Selecting the current tab again does nothing. A target not yet added is added with its
        // class name as tag; one already added is shown, with a commit that allows state loss.
        if (mFragment != targetFragment) {
            if (!targetFragment.isAdded()) {
                getSupportFragmentManager().beginTransaction().hide(mFragment)
                        .add(R.id.collection_framelayout, targetFragment,
                                targetFragment.getClass().getSimpleName()).commit();
            } else {
                getSupportFragmentManager().beginTransaction().hide(mFragment).show(targetFragment)
                        .commitAllowingStateLoss();
            }
            mFragment = targetFragment;
        }
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_my_collection;
    }
}

/*
 * Shows a swipeable intro of four drawables in a ViewPager and then leads to the login screen. The
 * image list is filled once in onCreate and passed to PageAdapter, which inflates one item view
 * per page and loads the drawable into it. The skip view gets a click handler only after the last
 * page has been selected; that handler opens LoginActivity and finishes this screen.
 */
package com.solvivel.user.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvivel.user.R;
import com.solvivel.user.utils.ImageUtils;

import java.util.ArrayList;
import java.util.List;

public class WelcomeActivity extends AppCompatActivity {

	private static final String TAG = "WelcomeActivity";

	private TextView jump_login;

	private ViewPager welcome_images;
	private PageAdapter mAdapter;
	private List<Integer> imageList = new ArrayList<>();

	public static void go(Activity activity) {
		Intent intent = new Intent(activity, WelcomeActivity.class);
		activity.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Window features must be requested before setContentView adds content, so this call comes
		// first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_boot_page);

		jump_login = findViewById(R.id.jump_login);
		welcome_images = findViewById(R.id.welcome_images);
		imageList.add(R.drawable.welcome1);
		imageList.add(R.drawable.welcome2);
		imageList.add(R.drawable.welcome3);
		imageList.add(R.drawable.welcome4);
		mAdapter = new PageAdapter(imageList, this);
		welcome_images.setAdapter(mAdapter);

		welcome_images.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int position) {
				// The listener is attached again each time the last page is selected and replaces
				// the earlier one; until then this code sets no click handler on jump_login.
				if (position == imageList.size() - 1) {
					jump_login.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent in = new Intent(WelcomeActivity.this, LoginActivity.class);
							startActivity(in);
							// Finishing removes the intro from the back stack, so pressing back on
							// login does not return here.
							WelcomeActivity.this.finish();
						}
					});
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});


	}
	/**
	 * Refills the same four drawables and rebinds them to the adapter, which then redraws its
	 * pages.
	 */
	private void initDat() {
		imageList.clear();
		imageList.add(R.drawable.welcome1);
		imageList.add(R.drawable.welcome2);
		imageList.add(R.drawable.welcome3);
		imageList.add(R.drawable.welcome4);
		mAdapter.update(imageList);
	}

	class PageAdapter extends PagerAdapter {

		private List<Integer> images;
		private Context context;
		private LayoutInflater inflater;

		public PageAdapter(List<Integer> images, Context context) {
			this.images = images;
			this.context = context;
			this.inflater = getLayoutInflater();
		}

		/**
		 * Swaps in the new list and calls notifyDataSetChanged so the pager asks for getCount
		 * again.
		 */
		private void update(List<Integer> list) {
			this.images = list;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return images.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// The key returned by instantiateItem is the page view itself, so an identity check is
			// enough.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// The layout is inflated with attachToRoot false and added to the container by hand
			// below, so the same view can be returned as the page key.
			View view = inflater.inflate(R.layout.welcome_item, container, false);
			ImageView imageView = view.findViewById(R.id.image_item);
			ImageUtils.loadImageView2(context, images.get(position), imageView);
			container.addView(view, 0);
			return view;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removes the view that instantiateItem returned for this page.
			container.removeView((View) object);
		}
	}
}

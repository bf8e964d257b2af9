/*
 * ViewPager that pages through drawable resources and moves one page forward every TURN_MILLIS.
 * update swaps the images, rebuilds every page and restarts one self-reposting Runnable. The inner
 * adapter reads the shared images array, and detaching from the window cancels the timer.
 */
package com.solvivel.user.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * 图片轮播：update 传入图片资源，每 3 秒翻到下一张，点击图片回调其位置。
 */
public class BannerView extends ViewPager {

    public interface OnBannerClickListener {
        void OnBannerClicked(int pointId);
    }

    private static final long TURN_MILLIS = 3000;

    /**
     * Starts empty, so the adapter reports zero pages until update is called.
     */
    private int[] images = new int[0];
    private OnBannerClickListener onBannerClickListener;

    private final Runnable turn = new Runnable() {
        @Override
        public void run() {
            // The Runnable reposts itself only while there are at least two images, so with zero
            // or one image the timer stops after a single tick. The modulo wraps around: with
            // three images, page 2 goes to page 0.
            if (images.length > 1) {
                setCurrentItem((getCurrentItem() + 1) % images.length);
                postDelayed(this, TURN_MILLIS);
            }
        }
    };

    public BannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setAdapter(new ImageAdapter());
    }

    public void setOnBannerClickListener(OnBannerClickListener listener) {
        onBannerClickListener = listener;
    }

    public void update(int[] imageIds) {
        images = imageIds;
        getAdapter().notifyDataSetChanged();
        setCurrentItem(0);
        // Removing the old callback first keeps a single timer chain; repeated update calls would
        // otherwise stack chains and turn pages faster.
        removeCallbacks(turn);
        postDelayed(turn, TURN_MILLIS);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(turn);
        super.onDetachedFromWindow();
    }

    private class ImageAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return images.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            ImageView image = new ImageView(container.getContext());
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            image.setImageResource(images[position]);
            // The click reports the position captured when this page was created, which is its
            // index in images.
            image.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onBannerClickListener != null) {
                        onBannerClickListener.OnBannerClicked(position);
                    }
                }
            });
            container.addView(image);
            return image;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager destroy and recreate every page on
            // notifyDataSetChanged, so new images replace the old ones.
            return POSITION_NONE;
        }
    }
}

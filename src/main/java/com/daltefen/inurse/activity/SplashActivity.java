/*
 * Launch screen that waits one second and then either shows a three-page image guide on first
 * launch or goes straight to WebActivity. checkFirstLaunch, called from initView, reads the
 * isFirst preference, which defaults to true. On the guide path the pager adapter and the page
 * listener both read guideImages. The start button on the last page clears isFirst and opens
 * WebActivity. Both delayed tasks share one Handler, whose queue is emptied in onDestroy.
 */
package com.daltefen.inurse.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.net.repository.RequestModel;
import app.common.lib.util.NotchUtil;
import app.util.PreferenceStore;

import com.daltefen.inurse.R;
import com.daltefen.inurse.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * @Describe: Splash
 */
public class SplashActivity extends BaseActivity<Object, RequestModel> {

    public ImageView splashImage;
    public ViewPager guidePager;
    public Button startButton;
    /**
     * Null until the first-launch delayed task fills it. The adapter and page listener are
     * attached only after the list is built, so they never see null.
     */
    public List<Integer> guideImages;
    /**
     * Created when the activity is constructed, so posted tasks run on that thread's looper until
     * onDestroy removes them.
     */
    private final Handler handler = new Handler();

    @Override
    public int getLayoutId() {
        return R.layout.activity_splash;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // checkFirstLaunch touches these views only inside tasks delayed by 1000 ms, so these
        // assignments are in place by then.
        splashImage = findViewById(R.id.splash_image);
        guidePager = findViewById(R.id.guide_pager);
        startButton = findViewById(R.id.start_button);
    }

    @Override
    public void initView() {
        checkFirstLaunch();
    }

    /**
     * Only the start button is handled. Clearing isFirst before leaving makes later launches take
     * the direct path in checkFirstLaunch.
     */
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.start_button:
                PreferenceStore.getInstance().putValue("isFirst", false);
                goToWebActivity();
                break;
        }
    }

    public void setFullScreen() {
        // An SDK_INT equal to or below HONEYCOMB matches neither branch, which leaves the window
        // unchanged.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) { // lower api
            View v = this.getWindow().getDecorView();
            v.setSystemUiVisibility(View.GONE);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // for new api versions.
            View decorView = getWindow().getDecorView();
            // Hides both the navigation and status bars; the sticky immersive flag lets a swipe
            // reveal them only briefly.
            int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            decorView.setSystemUiVisibility(uiOptions);
        }
    }


    public final void checkFirstLaunch() {
        // The default of true makes a fresh install, with nothing stored, show the guide. The cast
        // requires the stored value to be a Boolean.
        Boolean isFirst = (Boolean) PreferenceStore.getInstance().getValue("isFirst", true);
        if (isFirst) {
            // Fullscreen is applied only on the guide path, and only on screens with a notch.
            if (NotchUtil.hasNotch(this)) {
                setFullScreen();
            }
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // After the delay, the pager replaces the splash image.
                    guidePager.setVisibility(View.VISIBLE);
                    splashImage.setVisibility(View.GONE);
                    guideImages = new ArrayList<>();
                    guideImages.add(R.drawable.guide_image_1);
                    guideImages.add(R.drawable.guide_image_2);
                    guideImages.add(R.drawable.guide_image_3);
                    // The listener is set before the adapter. With three images, the start button
                    // can appear only at position 2, which is the size 3 minus 1.
                    setupPageListener();
                    guidePager.setAdapter(new GuidePagerAdapter());
                }
            }, 1000);
        } else {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    goToWebActivity();
                }
            }, 1000);
        }
    }

    /**
     * finish removes the splash from the back stack, so pressing Back in WebActivity does not
     * return here.
     */
    public void goToWebActivity() {
        startActivity(new Intent(this, WebActivity.class));
        finish();
    }

    public final void setupPageListener() {
        guidePager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // With 3 images, positions 0 and 1 hide the button and position 2 shows it;
                // swiping back from the last page hides it again.
                if(guideImages.size() - 1 == position){
                    startButton.setVisibility(View.VISIBLE);
                } else {
                    startButton.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Reads the activity's guideImages, so it must be created only after that list exists. Each
     * page is a freshly inflated layout whose root view also serves as the page key.
     */
    public class GuidePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return guideImages.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Inflated with a null parent and then added by hand, so the container gets exactly
            // the view that is returned as the key.
            View view = View.inflate(SplashActivity.this, R.layout.activity_splash_item, null);
            ImageView imageView = view.findViewById(R.id.guide_item_image);
            imageView.setImageResource(guideImages.get(position));
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the same view that instantiateItem returned, since that view is the key
            // object.
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    @Override
    public void onDestroy() {
        // The null token removes all pending runnables, so neither delayed task can touch views or
        // start WebActivity after the activity is destroyed.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public RequestModel createPresenter() {
        return new RequestModel();
    }

}

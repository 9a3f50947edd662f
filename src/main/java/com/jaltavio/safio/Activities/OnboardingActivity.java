/*
 * Runs a three-page intro in a ViewPager whose background follows the pages: during a swipe it
 * blends between the colors of neighbouring pages, and on selection it sets that page's color. The
 * selected index drives the indicator dots and the buttons, with next and skip on the first two
 * pages and finish only on the last. Skip jumps to the last page, next moves forward one page, and
 * finish opens LoginActivity and closes the intro.
 */
package com.jaltavio.safio.Activities;

import android.animation.ArgbEvaluator;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.jaltavio.safio.Fragments.ChatsFragment;
import com.jaltavio.safio.Fragments.IntroOneFragment;
import com.jaltavio.safio.Fragments.IntroThreeFragment;
import com.jaltavio.safio.Fragments.IntroTwoFragment;
import com.jaltavio.safio.R;

public class OnboardingActivity extends BaseActivity implements View.OnClickListener {

    private ViewPager mViewPager;
    /**
     * One evaluator is shared by every scroll callback to blend two ARGB colors.
     */
    ArgbEvaluator evaluator = new ArgbEvaluator();
    /**
     * Last selected page index, set by onPageSelected.
     */
    int page;
    ImageButton imgbtn_next;
    Button btn_finish, btn_skip;
    /**
     * One dot per page; updateIndicators loops over this array, so its length has to match the
     * adapter's count.
     */
    ImageView[] indicators = new ImageView[3];

    private void initLayout() {
        mViewPager = (ViewPager) findViewById(R.id.viewpager);
        imgbtn_next = (ImageButton) findViewById(R.id.imgbtn_next);
        btn_finish = (Button) findViewById(R.id.btn_finish);
        btn_skip = (Button) findViewById(R.id.btn_skip);

        indicators[0] = (ImageView)findViewById(R.id.intro_indicator_0);
        indicators[1] = (ImageView)findViewById(R.id.intro_indicator_1);
        indicators[2] = (ImageView)findViewById(R.id.intro_indicator_2);
    }

    private void setListener() {
        btn_finish.setOnClickListener(this);
        btn_skip.setOnClickListener(this);
        imgbtn_next.setOnClickListener(this);
    }

    /**
     * OnClick Listener
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_finish:
                startActivity(new Intent(this, LoginActivity.class));
                overridePendingTransition(R.anim.start_enter, R.anim.start_exit);
                finish();
                break;

            case R.id.btn_skip:
                // Index 2 is the last page; onPageSelected then swaps in the finish button.
                mViewPager.setCurrentItem(2);
                break;

            case R.id.imgbtn_next:
                // The next button is gone on the last page, so this only advances from pages 0 and
                // 1.
                mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1);
                break;
        }
    }

    /**
     * Method of Activity's lifecycle
     * */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_onboarding);

        // Change status bar color
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // From API 21 the status bar is made transparent and the layout extends under it, so
            // the page colors fill the area behind the bar.
            Window w = getWindow();
            w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            w.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            w.setStatusBarColor(getResources().getColor(R.color.transparentBar));
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }

        initLayout();
        setListener();

        //Intro colors
        final int blue = android.support.v4.content.ContextCompat.getColor(this, R.color.blue_intro);
        final int red = android.support.v4.content.ContextCompat.getColor(this, R.color.red_intro);
        final int green = android.support.v4.content.ContextCompat.getColor(this, R.color.green_intro);
        // Indexed by page: 0 is blue, 1 red, 2 green.
        final int[] colors = {blue, red, green};

        mViewPager.setAdapter(new IntroAdapter(getSupportFragmentManager()));
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Blends from the current page's color toward the next by positionOffset; halfway
                // from page 0 to page 1 (offset 0.5) gives the midpoint of blue and red. Page 2
                // has no next page, so both ends are green and the color stays put.
                int pageX = (Integer) evaluator.evaluate(positionOffset, colors[position], colors[(position == 2 ? position : position + 1)]);
                mViewPager.setBackgroundColor(pageX);
            }

            @Override
            public void onPageSelected(int i) {

                // Selection sets the exact page color, whatever the last blended value was.
                page = i;
                updateIndicators(page);
                switch (page) {
                    case 0:
                        mViewPager.setBackgroundColor(blue);
                        break;
                    case 1:
                        mViewPager.setBackgroundColor(red);
                        break;
                    case 2:
                        mViewPager.setBackgroundColor(green);
                        break;
                }
                // Page 2 is the last: next and skip give way to finish.
                imgbtn_next.setVisibility((i == 2) ? View.GONE : View.VISIBLE);
                btn_skip.setVisibility((i == 2) ? View.GONE : View.VISIBLE);
                btn_finish.setVisibility((i == 2) ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    /**
     * Marks only the dot at position as selected and resets the rest; a position outside 0..2
     * leaves all three unselected.
     */
    void updateIndicators(int position) {
        for (int i = 0; i < indicators.length; i++) {
            indicators[i].setBackgroundResource(
                    i == position ? R.drawable.indicator_selected : R.drawable.indicator_unselected
            );
        }
    }

    /**
     * Adapter of Viewpager
     * */
    public class IntroAdapter extends FragmentPagerAdapter {

        public IntroAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // getItem is called to instantiate the fragment for the given page.
            switch (position) {
                case 0:
                    return IntroOneFragment.newInstance();
                case 1:
                    return IntroTwoFragment.newInstance();
                case 2:
                    return IntroThreeFragment.newInstance();
            }
            // Reached only for a position outside 0..2, which a count of 3 doesn't request.
            return ChatsFragment.newInstance();
        }

        @Override
        public int getCount() {
            // Page indices are shared with the cases above, the indicators array and the colors
            // array, so all must agree with this count.
            return 3;
        }
    }
}

/*
 * Builds a bottom-tab screen: a ViewPager of fragments above a bar of five fixed tab slots, each a
 * layout holding an image and a text. Subclasses supply the fragments and style each slot through
 * the abstract hooks. onCreate inflates the template, finds the views, hides slots with no
 * fragment, and wires tab clicks and page changes together. When a page is selected, every other
 * live tab gets onItemUnselected, the new one gets onItemSelected, and then the subclass's
 * onPageSelected runs.
 */
package per.xjx.xand.core.itemplate;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;

import per.xjx.xand.R;
import per.xjx.xand.core.activity.AppActivity;
import per.xjx.xand.core.fragment.AppFragment;

public abstract class PagerActivity extends AppActivity {
    /**
     * Fragments from onInitPagerContent; the length decides how many of the five tabs are live. At
     * most five are expected, since onPageSelected indexes the five-slot arrays with every page
     * position.
     */
    private AppFragment[] mContents;
    protected FrameLayout mPagerContainer;
    protected ViewPager mPagerContent;
    protected FrameLayout mBottomContainer;
    protected LinearLayout mBottomBar;
    protected LinearLayout[] mBottomItems;
    protected FrameLayout mBottomDivider;
    protected TextView[] mTextItems;
    protected ImageView[] mImageItems;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.xand_template_pager);
        mPagerContainer = findViewById(R.id.railway_pager_container);
        mPagerContent = findViewById(R.id.railway_pager_content);
        mBottomContainer = findViewById(R.id.railway_bottom_container);
        mBottomBar = findViewById(R.id.railway_bottom_bar);
        mBottomDivider = findViewById(R.id.railway_bottom_divider);
        // Fixed at five to match the five nav slots in the template layout; index i holds the
        // layout, image and text with the matching suffix.
        mBottomItems = new LinearLayout[5];
        mImageItems = new ImageView[5];
        mTextItems = new TextView[5];
        mBottomItems[0] = findViewById(R.id.railway_nav_one);
        mImageItems[0] = mBottomItems[0].findViewById(R.id.railway_img_one);
        mTextItems[0] = mBottomItems[0].findViewById(R.id.railway_text_one);
        mBottomItems[1] = findViewById(R.id.railway_nav_two);
        mImageItems[1] = mBottomItems[1].findViewById(R.id.railway_img_two);
        mTextItems[1] = mBottomItems[1].findViewById(R.id.railway_text_two);
        mBottomItems[2] = findViewById(R.id.railway_nav_three);
        mImageItems[2] = mBottomItems[2].findViewById(R.id.railway_img_three);
        mTextItems[2] = mBottomItems[2].findViewById(R.id.railway_text_three);
        mBottomItems[3] = findViewById(R.id.railway_nav_four);
        mImageItems[3] = mBottomItems[3].findViewById(R.id.railway_img_four);
        mTextItems[3] = mBottomItems[3].findViewById(R.id.railway_text_four);
        mBottomItems[4] = findViewById(R.id.railway_nav_five);
        mImageItems[4] = mBottomItems[4].findViewById(R.id.railway_img_five);
        mTextItems[4] = mBottomItems[4].findViewById(R.id.railway_text_five);
        // Content must be known before the loop below, which compares each slot index against its
        // length.
        mContents = onInitPagerContent();
        for (int i = 0; i < mBottomItems.length; i++) {
            // Example: with three fragments, slots 3 and 4 are set GONE and get no click listener,
            // while slots 0 to 2 jump to their own page.
            if (i > mContents.length - 1) {
                mBottomItems[i].setVisibility(View.GONE);
            } else {
                // Copied to a final local so the anonymous listener can capture it.
                final int finalI = i;
                mBottomItems[i].setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Passing false switches pages without the smooth scroll animation.
                        mPagerContent.setCurrentItem(finalI, false);
                    }
                });
            }
        }
        mPagerContent.setAdapter(new PageAdapter(getSupportFragmentManager(), mContents));
        // Keeps every page alive off screen, so fragments are not torn down when moving between
        // distant tabs.
        mPagerContent.setOffscreenPageLimit(mContents.length);
        mPagerContent.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Walks only the live tabs, so hidden slots never get unselect calls.
                for (int i = 0; i < mContents.length; i++) {
                    if (i != position) {
                        onItemUnselected(mBottomItems[i], mTextItems[i], mImageItems[i], i);
                    }
                }
                onItemSelected(mBottomItems[position], mTextItems[position], mImageItems[position], position);
                // Qualified with the outer class because this listener has its own onPageSelected
                // with the same signature.
                PagerActivity.this.onPageSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Runs for all five slots, hidden ones included, so onInitText sees every index from 0 to
        // 4 whatever the content count.
        for (int i = 0; i < mBottomItems.length; i++) {
            onInitText(mBottomItems[i], mTextItems[i], mImageItems[i], i);
        }
        // Hands the divider frame to the subclass; it is the same view already held in
        // mBottomDivider.
        onAddBottomDivider((FrameLayout) findViewById(R.id.railway_bottom_divider));

    }

    public FrameLayout getBottomContainer() {
        return mBottomContainer;
    }

    public abstract AppFragment[] onInitPagerContent();

    public abstract void onInitText(LinearLayout layout, TextView textView, ImageView imageView, int i);

    public abstract void onAddBottomDivider(FrameLayout bottomDivider);

    public abstract void onItemSelected(LinearLayout layout, TextView textView, ImageView imageView, int i);

    public abstract void onItemUnselected(LinearLayout layout, TextView textView, ImageView imageView, int i);

    public abstract void onPageSelected(int position);

    /**
     * Adapter over its own list of the given fragments; FragmentPagerAdapter asks it for the page
     * count and for the fragment at each position.
     */
    private class PageAdapter extends FragmentPagerAdapter {

        private ArrayList<AppFragment> mFragments = new ArrayList<>();

        public PageAdapter(FragmentManager fm, ArrayList<AppFragment> fragments) {
            super(fm);
            this.mFragments.addAll(fragments);
        }

        public PageAdapter(FragmentManager fm, AppFragment[] fragments) {
            super(fm);
            this.mFragments.addAll(Arrays.asList(fragments));
        }


        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }

        @Override
        public int getCount() {
            return mFragments.size();
        }
    }
}

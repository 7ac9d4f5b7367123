/*
 * Hosts a tabbed music browser: a ViewPager of child pages under a row of tab headers with a
 * sliding cursor image. After the view is inflated, onActivityCreated finds the views, sizes the
 * cursor from the screen width, then attaches the adapter, and each step uses fields the step
 * before it sets. Tapping a header and swiping both end in onPageSelected, which slides the cursor
 * and recolours the headers, while currIndex remembers where the cursor sits. The fragment is also
 * the home activity's back listener: back first returns to the first page, and only from there
 * does the activity handle it.
 */
package com.talromex.mway.xjmusic.ui.fragment;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talromex.mway.xjmusic.XJMusicApp;
import com.talromex.mway.xjmusic.ui.activity.BasicTabHomeActivity;
import com.lorrelix.mobile.weiyumusic.R;

public class TaogeFragment extends BaseFragment implements View.OnClickListener,
        BasicTabHomeActivity.OnBackListener {
    private ViewPager mPager;// 页卡内容
    private ImageView cursor;// 动画图片
    private TextView text_recommand, text_topSong, text_type, text_singer,
            text_mv;// 页卡头标
    private int textColorHighlight, textColorNormal;// 字体颜色
    /**
     * Page instances are created once per parent and returned by getItem; FragmentPagerAdapter
     * only asks for one when its manager holds no fragment for that position.
     */
    private RecommendFragment mRecommendFragment = new RecommendFragment();
    private TopSongListFragment mTopSongListFragment = new TopSongListFragment();
    private SortFragment mSortFragment = new SortFragment();
    private SingerTypeFragment mSingerTypeFragment = SingerTypeFragment.create();
    private MVFragment mMVFragment = new MVFragment();
    private ViewPagerAdapter mViewPagerAdapter;
    /**
     * Serves as the pager's page count, its offscreen limit and the divisor for one tab slot's
     * width in initImageView.
     */
    private static final int TAB_INDEX_COUNT = 4;
    /**
     * Position the cursor was last animated to; setCursorAnimation starts the next slide from here
     * and then overwrites it.
     */
    private int currIndex = 0;// 当前页卡编号
    /**
     * bmpW and offset are set by initImageView and read by setCursorAnimation, so the cursor must
     * not be animated before initImageView has run.
     */
    private int bmpW;// 动画图片宽度
    private int offset = 0;// 动画图片偏移量
    private View mRootView;
    private boolean existFlag = true;

    /**
     * Inflates without attaching, since the fragment framework adds the returned view itself, and
     * stores the root in mRootView for the private findViewById below.
     */
    private View inflateAndSetupView(LayoutInflater inflater, ViewGroup group,
            Bundle savedInstanceState, int layoutResourceId) {
        mRootView = inflater.inflate(layoutResourceId, group, false);
        return mRootView;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return inflateAndSetupView(inflater, container, savedInstanceState,
                R.layout.taoge_fragment);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        existFlag = true;
        // initView must come first: initImageView resizes the cursor and initViewPager configures
        // mPager, and both views are looked up here.
        initView();
        initImageView();
        initViewPager();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results arrive at this parent, so each pager page gets them too. The pages are taken from
        // the child manager: after a restore it holds the restored pages, not these fields.
        for (Fragment fragment : getChildFragmentManager().getFragments()) {
            if (fragment != null) {
                fragment.onActivityResult(requestCode, resultCode, data);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void initView() {
        LinearLayout recommend = (LinearLayout)findViewById(R.id.recommend);
        LinearLayout topSong = (LinearLayout)findViewById(R.id.topSong);
        LinearLayout sort = (LinearLayout)findViewById(R.id.sort);
        LinearLayout singer = (LinearLayout)findViewById(R.id.singer);
        LinearLayout mv = (LinearLayout)findViewById(R.id.mv);
        recommend.setOnClickListener(this);
        topSong.setOnClickListener(this);
        sort.setOnClickListener(this);
        singer.setOnClickListener(this);
        mv.setOnClickListener(this);
        mPager = (ViewPager)findViewById(R.id.vPager);
        cursor = (ImageView)findViewById(R.id.cursor);
        text_recommand = (TextView)findViewById(R.id.text_recommand);
        text_topSong = (TextView)findViewById(R.id.text_topSong);
        text_type = (TextView)findViewById(R.id.text_type);
        text_singer = (TextView)findViewById(R.id.text_singer);
        text_mv = (TextView)findViewById(R.id.text_mv);
        // Both colours are resolved once here and reused by every setTabTextColor call.
        Resources res = getActivity().getResources();
        textColorNormal = res.getColor(R.color.text_normal);
        textColorHighlight = res.getColor(R.color.text_highlight);
    }

    @Override
    public void onStart() {
        // Registering on every start makes this fragment the back listener again after onBack
        // removed itself.
        XJMusicApp.getInstance().mBasicTabHomeActivity
                .registerBackListener(this);
        super.onStart();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        existFlag = false;
    }

    /**
     * Only valid once onCreateView has stored mRootView; an earlier call dereferences null.
     */
    private View findViewById(int id) {
        return mRootView.findViewById(id);
    }

    private void initViewPager() {
        mViewPagerAdapter = new ViewPagerAdapter(getChildFragmentManager());
        mPager.setAdapter(mViewPagerAdapter);
        // Keeps up to TAB_INDEX_COUNT pages on each side of the current one alive, so switching
        // tabs does not rebuild their views.
        mPager.setOffscreenPageLimit(TAB_INDEX_COUNT);
        mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Re-registering on each page change restores the back listener that onBack
                // removed when it jumped to page 0.
                XJMusicApp.getInstance().mBasicTabHomeActivity
                        .registerBackListener(TaogeFragment.this);
                // setCursorAnimation also updates currIndex, so the next slide starts from this
                // position.
                setCursorAnimation(position);
                setTabTextColor(position);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset,
                    int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                switch (state) {
                    case ViewPager.SCROLL_STATE_IDLE:
                        break;
                    case ViewPager.SCROLL_STATE_DRAGGING:
                        break;
                    case ViewPager.SCROLL_STATE_SETTLING:
                        break;
                }
            }
        });
    }

    private void initImageView() {
        bmpW = BitmapFactory.decodeResource(getResources(),
                R.drawable.tab_sel).getWidth();
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenW = dm.widthPixels;
        // Centres the selector bitmap in one tab slot: with a 1080 px screen and a 100 px bitmap
        // each slot is 1080 / 4 = 270 px, and offset is (270 - 100) / 2 = 85.
        offset = (screenW / TAB_INDEX_COUNT - bmpW) / 2;
        Matrix matrix = new Matrix();
        // The matrix shifts the bitmap inside the ImageView by offset, while the view itself is
        // made exactly one slot wide below.
        matrix.postTranslate(offset, 0);
        android.view.ViewGroup.LayoutParams params = cursor.getLayoutParams();
        params.height = android.view.ViewGroup.LayoutParams.WRAP_CONTENT;
        params.width = screenW / TAB_INDEX_COUNT;
        cursor.setLayoutParams(params);
        cursor.setImageMatrix(matrix);
    }

    public void setCursorAnimation(int position) {
        // Rebuilds the slot width from offset: 85 * 2 + 100 = 270 in the example above; when slot
        // minus bitmap is odd, integer division leaves it one pixel short, e.g. slot 270 with
        // bitmap 101 gives 84 * 2 + 101 = 269.
        int cursorWidth = offset * 2 + bmpW;
        // Slides from the old slot to the new one, e.g. from index 1 to 3 means 270 to 810 px.
        Animation animation = new TranslateAnimation(currIndex * cursorWidth,
                position * cursorWidth, 0, 0);
        currIndex = position;
        // fillAfter only keeps the drawn cursor at its end point; the view's layout position never
        // moves, which is why each slide starts from currIndex * cursorWidth rather than from
        // zero.
        animation.setFillAfter(true);
        animation.setDuration(300);
        cursor.startAnimation(animation);
    }

    private void setTabTextColor(int selectedPosition) {
        // Exactly one header is highlighted per case; a position outside 0 to 4 leaves all colours
        // unchanged.
        switch (selectedPosition) {
            case 0:
                text_recommand.setTextColor(textColorHighlight);
                text_topSong.setTextColor(textColorNormal);
                text_type.setTextColor(textColorNormal);
                text_singer.setTextColor(textColorNormal);
                text_mv.setTextColor(textColorNormal);
                break;
            case 1:
                text_recommand.setTextColor(textColorNormal);
                text_topSong.setTextColor(textColorHighlight);
                text_type.setTextColor(textColorNormal);
                text_singer.setTextColor(textColorNormal);
                text_mv.setTextColor(textColorNormal);
                break;
            case 2:
                text_recommand.setTextColor(textColorNormal);
                text_topSong.setTextColor(textColorNormal);
                text_type.setTextColor(textColorHighlight);
                text_singer.setTextColor(textColorNormal);
                text_mv.setTextColor(textColorNormal);
                break;
            case 3:
                text_recommand.setTextColor(textColorNormal);
                text_topSong.setTextColor(textColorNormal);
                text_type.setTextColor(textColorNormal);
                text_singer.setTextColor(textColorHighlight);
                text_mv.setTextColor(textColorNormal);
                break;
            case 4:
                text_recommand.setTextColor(textColorNormal);
                text_topSong.setTextColor(textColorNormal);
                text_type.setTextColor(textColorNormal);
                text_singer.setTextColor(textColorNormal);
                text_mv.setTextColor(textColorHighlight);
                break;
        }
    }

    @Override
    public void onClick(View view) {
        // Header taps only change the pager; onPageSelected then moves the cursor and recolours,
        // and tapping the page already shown triggers neither.
        switch (view.getId()) {
            case R.id.recommend:
                mPager.setCurrentItem(0);
                break;
            case R.id.topSong:
                mPager.setCurrentItem(1);
                break;
            case R.id.sort:
                mPager.setCurrentItem(2);
                break;
            case R.id.singer:
                mPager.setCurrentItem(3);
                break;
            case R.id.mv:
                mPager.setCurrentItem(4);
                break;
        }
    }

    public class ViewPagerAdapter extends FragmentPagerAdapter {
        public ViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            BaseFragment f = null;
            // Positions map to the page fields in header order; any other position throws.
            switch (position) {
                case 0:
                    f = mRecommendFragment;
                    break;
                case 1:
                    f = mTopSongListFragment;
                    break;
                case 2:
                    f = mSortFragment;
                    break;
                case 3:
                    f = mSingerTypeFragment;
                    break;
                case 4:
                    f = mMVFragment;
                    break;
                default:
                    throw new IllegalStateException("No fragment at position "
                            + position);
            }
            return f;
        }

        @Override
        public int getCount() {
            return TAB_INDEX_COUNT;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            String tabLabel = null;
            // Positions outside 0 to 4 yield a null title.
            switch (position) {
                case 0:
                    tabLabel = TaogeFragment.this.getString(R.string.recommend);
                    break;
                case 1:
                    tabLabel = TaogeFragment.this.getString(R.string.rank);
                    break;
                case 2:
                    tabLabel = TaogeFragment.this.getString(R.string.sort);
                    break;
                case 3:
                    tabLabel = TaogeFragment.this.getString(R.string.singer);
                    break;
                case 4:
                    tabLabel = TaogeFragment.this.getString(R.string.mv);
                    break;
            }
            return tabLabel;
        }
    }

    @Override
    public void onBack() {
        // Removes itself first; onStart or the next page selection registers it again.
        XJMusicApp.getInstance().mBasicTabHomeActivity
                .unRegisterBackListener(this);
        // Away from the first page, back just returns to it; on the first page the activity
        // handles back itself.
        if (mPager.getCurrentItem() != 0) {
            mPager.setCurrentItem(0);
        } else {
            XJMusicApp.getInstance().mBasicTabHomeActivity.onBackPressed();
        }
    }

}

/*
 * Main screen: a three-page ViewPager with a bottom tab bar, starting on page 1. The page index in
 * currentpagerindex is changed by taps, swipes and an EventBus message, and each page change
 * recolours the tab icons and labels. The fragments are built once and held in fragmentlist, which
 * the adapter serves. A second back press within one second closes the draft database and exits.
 */
package com.tencent.banma.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.tencent.banma.R;
import com.tencent.banma.db.DraftRecordDao;
import com.tencent.banma.fragment.FragmentOne;
import com.tencent.banma.fragment.FragmentThree;
import com.tencent.banma.fragment.FragmentTwo;
import com.tencent.banma.model.MessageEventBus;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BanmaMainActivity extends BaseActivity implements View.OnClickListener {
    @Bind(R.id.rl_banma_tab1)
    RelativeLayout rlBanmaTab1;
    @Bind(R.id.rl_banma_tab2)
    RelativeLayout rlBanmaTab2;
    @Bind(R.id.rl_banma_tab3)
    RelativeLayout rlBanmaTab3;
    @Bind(R.id.ll_tab_layout)
    LinearLayout llTabLayout;
    @Bind(R.id.vp_banma_main)
    ViewPager vpBanmaMain;
    @Bind(R.id.rl_main_creat)
    RelativeLayout rlMainCreat;
    @Bind(R.id.iv_main_dongtai)
    ImageView ivMainDongtai;
    @Bind(R.id.tv_main_dongtai)
    TextView tvMainDongtai;
    @Bind(R.id.iv_main_my)
    ImageView ivMainMy;
    @Bind(R.id.tv_main_my)
    TextView tvMainMy;
    @Bind(R.id.iv_main_creat)
    ImageView ivMainCreat;

    private Handler handler;
    private Message mymsg = null;
    private long lastBackPress = 0;
    private int currentpagerindex;
    private List<Fragment> fragmentlist;
    private FragmentThree fragmentthree;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_banma_main);
        // Binding must come before initView, which calls methods on vpBanmaMain.
        ButterKnife.bind(this);
        initView();
        // Must run before loadPageDate, because the adapter reads fragmentlist for its count and
        // items.
        initFragment();
        // Highlights the starting tab straight away from the index set in initView.
        updateTabLayoutStatus(currentpagerindex);
        loadPageDate();
        vpBanmaMain.setCurrentItem(currentpagerindex);
        // Registered after the pager is set up, since events move the pager and call
        // fragmentthree.
        EventBus.getDefault().register(this);
        checkForUpDate();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Skips super, so the fragment manager's state is not written into outState; on recreation
     * initFragment builds fresh fragments.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
    }

    private void initFragment() {
        fragmentlist = new ArrayList<>();
        fragmentlist.add(FragmentOne.getNewFragment(BanmaMainActivity.this));
        fragmentlist.add(FragmentTwo.getNewFragment(BanmaMainActivity.this));
        fragmentthree = FragmentThree.getNewFragment(BanmaMainActivity.this);
        fragmentlist.add(fragmentthree);
    }

    private void initView() {
        currentpagerindex = 1;
        // With only three pages, a limit of 2 keeps every page alive whichever one is shown.
        vpBanmaMain.setOffscreenPageLimit(2);
    }

    private void loadPageDate() {
        TabPageIndicatorAdapter mAdapter = new TabPageIndicatorAdapter(getSupportFragmentManager());
        vpBanmaMain.setAdapter(mAdapter);
        vpBanmaMain.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Swipes and setCurrentItem calls both land here, so the tab colours follow every
                // page change.
                currentpagerindex = position;
                updateTabLayoutStatus(currentpagerindex);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * update main tab layout status
     * 更新主布局tab状态
     *
     * @param currentvpindex
     */
    private void updateTabLayoutStatus(int currentvpindex) {
        // Page 0 highlights dongtai, 1 the create button and 2 my; any other index leaves the tabs
        // as they are.
        if (currentvpindex == 0) {
            Glide.with(this).load(R.mipmap.main_dongtai_check).into(ivMainDongtai);
            tvMainDongtai.setTextColor(getResources().getColor(R.color.main_tab_check));
            Glide.with(this).load(R.mipmap.main_add_default).into(ivMainCreat);
            Glide.with(this).load(R.mipmap.main_my_default).into(ivMainMy);
            tvMainMy.setTextColor(getResources().getColor(R.color.main_tab_default));
        } else if (currentvpindex == 1) {
            Glide.with(this).load(R.mipmap.main_dongtai_default).into(ivMainDongtai);
            tvMainDongtai.setTextColor(getResources().getColor(R.color.main_tab_default));
            Glide.with(this).load(R.mipmap.main_add_check).into(ivMainCreat);
            Glide.with(this).load(R.mipmap.main_my_default).into(ivMainMy);
            tvMainMy.setTextColor(getResources().getColor(R.color.main_tab_default));
        } else if (currentvpindex == 2) {
            Glide.with(this).load(R.mipmap.main_dongtai_default).into(ivMainDongtai);
            tvMainDongtai.setTextColor(getResources().getColor(R.color.main_tab_default));
            Glide.with(this).load(R.mipmap.main_add_default).into(ivMainCreat);
            Glide.with(this).load(R.mipmap.main_my_check).into(ivMainMy);
            tvMainMy.setTextColor(getResources().getColor(R.color.main_tab_check));
        }
    }

    /**
     * getItem returns the instances prebuilt in fragmentlist rather than making new ones, so
     * FragmentThree stays the same object as fragmentthree.
     */
    class TabPageIndicatorAdapter extends FragmentStatePagerAdapter {

        public TabPageIndicatorAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return fragmentlist.size();
        }

        @Override
        public Fragment getItem(int position) {
            return fragmentlist.get(position);
        }
    }

    @Override
    public void onBackPressed() {
        long now = System.currentTimeMillis();
        // lastBackPress starts at 0, so the first press always shows the toast. A press at 5000 ms
        // shows it; a press at 5600 ms (600 apart) exits; a press at 6200 ms instead (1200 apart)
        // shows the toast again and restarts the window.
        if ((now - lastBackPress) > 1000) {
            lastBackPress = now;
            Toast.makeText(BanmaMainActivity.this, getResources().getString(R.string.back_to_desktop), Toast.LENGTH_SHORT).show();
        } else {
            // The draft database is closed only on the exit path; super goes on to
            // BaseActivity.onBackPressed, which finishes with a fade.
            DraftRecordDao.getInstance(this).close();
            super.onBackPressed();
        }
    }

    /**
     * MAIN thread mode lets the handler touch the pager and fragment directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEventBus event) { // receive
        if (!TextUtils.isEmpty(event.receiveName)) {
            if (event.receiveName.equalsIgnoreCase("save_stamp_success")) {
                currentpagerindex = 2;
                vpBanmaMain.setCurrentItem(currentpagerindex);
                // Reloads data through the kept reference, which is the same object the adapter
                // shows on page 2.
                fragmentthree.initData();
            }
        }
    }

    @OnClick({R.id.rl_banma_tab1, R.id.rl_main_creat, R.id.rl_banma_tab3})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_banma_tab1:
                currentpagerindex = 0;
                vpBanmaMain.setCurrentItem(currentpagerindex);
                break;
            // The centre create button selects page 1; the page listener then updates the tab
            // colours.
            case R.id.rl_main_creat:
                currentpagerindex = 1;
                vpBanmaMain.setCurrentItem(currentpagerindex);
                break;
            case R.id.rl_banma_tab3:
                currentpagerindex = 2;
                vpBanmaMain.setCurrentItem(currentpagerindex);
                break;
        }
    }
}

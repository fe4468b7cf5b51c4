/*
 * Holds a two-page ViewPager, an "all" page and an "attention" page, with a bottom marker under
 * each tab showing which page is selected. Tapping a tab moves the pager, and both taps and swipes
 * end in onPageSelected, which stores the index and switches the markers. Each new view builds
 * both pagers again in pagersList, which the inner adapter reads. When the view is destroyed, the
 * bindings are cleared and both pagers are unregistered from EventBus, and a third button opens
 * StampZoneCareActivity.
 */
package com.tencent.banma.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.tencent.banma.R;
import com.tencent.banma.activity.StampZoneCareActivity;
import com.tencent.banma.pager.BasePager;
import com.tencent.banma.pager.PagerOne;
import com.tencent.banma.pager.PagerTwo;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

//图集圈
public class FragmentOne extends BaseFragment {
    private static final String TAG = "FragmentOne";
    private Context context;
    private ViewGroup containview;
    private Intent intent;
    private PagerOne pagerone;
    private PagerTwo pagertwo;
    private ArrayList<BasePager> pagersList;
    @Bind(R.id.rl_tujiquan_add_attention)
    RelativeLayout rl_tujiquan_add_attention;
    @Bind(R.id.rl_all_bottom)
    RelativeLayout rlAllBottom;
    @Bind(R.id.rl_all_layout)
    RelativeLayout rlAllLayout;
    @Bind(R.id.rl_attention_bottom)
    RelativeLayout rlAttentionBottom;
    @Bind(R.id.rl_attention_layout)
    RelativeLayout rlAttentionLayout;
    @Bind(R.id.iv_tujiquan_add_attention)
    ImageView ivTujiquanAddAttention;
    @Bind(R.id.vp_stamp_show)
    ViewPager vpStampShow;
    private MyStampAllAdapter viewpageradapter;
    private  int currentpagerindex = 0;
    private  int count = 0;
    public static FragmentOne getNewFragment(Context context) {
        FragmentOne fragmentOne = new FragmentOne();
        fragmentOne.context = context;
        return fragmentOne;
    }

    /**
     * Index 0 shows the "all" marker and hides the other one, 1 does the reverse, and any other
     * value changes nothing. INVISIBLE keeps each marker's space, so the tabs do not shift.
     */
    private void setCurrentImageView(int currentpagerindex) {
        if(currentpagerindex == 0){
            rlAllBottom.setVisibility(View.VISIBLE);
            rlAttentionBottom.setVisibility(View.INVISIBLE);
        }else if (currentpagerindex == 1){
            rlAllBottom.setVisibility(View.INVISIBLE);
            rlAttentionBottom.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Must run after ButterKnife.bind because it uses vpStampShow. It always creates exactly two
     * pagers, so the only positions are 0 and 1, which are the two cases setCurrentImageView
     * handles.
     */
    public void initVP(){
        pagersList = new ArrayList<>();
        pagerone = new PagerOne(getActivity());
        pagertwo = new PagerTwo(getActivity());
        pagersList.add(pagerone);
        pagersList.add(pagertwo);
        vpStampShow.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            // Fires on swipes, and on setCurrentItem when the page actually changes. Reselecting
            // the page already shown does not fire it, but in that case the markers are already
            // correct.
            @Override
            public void onPageSelected(int position) {
                //1.得到当前ViewPager页面的位置
                currentpagerindex = position;
                //2.根据currentpagerindex，切换bottom位置
                setCurrentImageView(currentpagerindex);


            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        viewpageradapter = new MyStampAllAdapter();
        vpStampShow.setAdapter(viewpageradapter);
    }

    /**
     * Tapping a tab only moves the pager, and the markers are changed afterwards in
     * onPageSelected.
     */
    @OnClick({R.id.rl_all_layout,R.id.rl_attention_layout,R.id.rl_tujiquan_add_attention})
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.rl_all_layout:
                currentpagerindex = 0;
                vpStampShow.setCurrentItem(currentpagerindex);
                break;
            case R.id.rl_attention_layout:
                currentpagerindex = 1;
                vpStampShow.setCurrentItem(currentpagerindex);
                break;
            //图集圈
            case R.id.rl_tujiquan_add_attention:
                // Builds a local Intent and leaves the intent field unset.
                Intent intent = new Intent(getActivity(),StampZoneCareActivity.class);
                getActivity().startActivity(intent);
                break;
        }
    }



    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        containview = (ViewGroup) inflater.inflate(R.layout.fragment_one,container,false);
        ButterKnife.bind(this,containview);
        initVP();
        return containview;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
        // The pagers registered themselves on EventBus; the next onCreateView makes new ones.
        EventBus.getDefault().unregister(pagerone);
        EventBus.getDefault().unregister(pagertwo);
    }

    /**
     * Each page is the root view of a held pager. instantiateItem adds that view and returns it as
     * the key, isViewFromObject compares by identity, and destroyItem removes the same view, so a
     * page that is created again reuses the pager's existing view.
     */
    class MyStampAllAdapter extends PagerAdapter {
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            Log.i(TAG,"destroyItem position = " + position);

            container.removeView((View)object);
        }

        @Override
        public int getCount() {
            return pagersList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Log.i(TAG,"instantiateItem position = " + position);
            if(pagersList != null && pagersList.size() > 0){
                container.addView(pagersList.get(position).getRootView());
            }
            return pagersList.get(position).getRootView();
        }
    }


    /**
     * count rises by one each time the fragment is reported visible to the user.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if(isVisibleToUser){
            count++;
        }

    }
}

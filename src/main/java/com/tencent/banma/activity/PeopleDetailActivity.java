package com.tencent.banma.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.tencent.banma.R;
import com.tencent.banma.fragment.FragmentThree;

/**
 * 他人主页：以他人模式承载 FragmentThree
 */
public class PeopleDetailActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_people_detail);
        String otherid = getIntent().getStringExtra("otherid");
        // replace, not add: a fragment restored after recreation would stay under the new one
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fl_people_detail, FragmentThree.newInstance(FragmentThree.ARGUMENT, otherid))
                .commit();
    }
}

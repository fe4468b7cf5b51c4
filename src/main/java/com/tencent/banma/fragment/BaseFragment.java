package com.tencent.banma.fragment;

import android.support.v4.app.Fragment;

/**
 * 主页面各Fragment的基类
 */
public class BaseFragment extends Fragment {
}

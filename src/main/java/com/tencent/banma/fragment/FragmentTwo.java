/*
 * Shows the available templates in a three-column grid. onCreateView shows a wait dialog, sets up
 * the grid and its adapter over templateInfos, and then requests "template/list" from the server.
 * The callback fills templateInfos and refreshes the adapter, and every callback branch dismisses
 * the dialog. Tapping any item except the last opens CreateStampActivity with that template's
 * name.
 */
package com.tencent.banma.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.tencent.banma.R;
import com.tencent.banma.Utils.ScreenUtil;
import com.tencent.banma.Utils.Utils;
import com.tencent.banma.activity.BanmaMainActivity;
import com.tencent.banma.activity.CreateStampActivity;
import com.tencent.banma.adapter.SelectTemplateAdapter;
import com.tencent.banma.api.GetDataManager;
import com.tencent.banma.helper.UserInfoHelper;
import com.tencent.banma.itemdecoration.TemplateItemDecoration;
import com.tencent.banma.model.SkinBean;
import com.tencent.banma.model.SkinDetailBean;

import java.util.ArrayList;
import java.util.HashMap;

//模板圈
public class FragmentTwo extends BaseFragment {
    private Context context;
    private ViewGroup containview;
    private SelectTemplateAdapter selectTemplateAdapter;
    @Bind(R.id.rv_select_template)
    RecyclerView rvSelectTemplate;
    private int columNum = 3;
    /**
     * Shared by the adapter and the network callback, this list is cleared and refilled in place
     * and never replaced, so the adapter always sees the same list object.
     */
    private ArrayList<SkinDetailBean> templateInfos = new ArrayList<SkinDetailBean>();
    private Dialog dialog;
    private GridLayoutManager mLayoutManager;
    private  int count = 0;
    /**
     * Passes only the template name on, under the key "tname".
     */
    private void creatStampClick(SkinDetailBean item) {
        Intent intent = new Intent(context,CreateStampActivity.class);
        intent.putExtra("tname",item.name);
        context.startActivity(intent);
    }

    public static FragmentTwo getNewFragment(Context context) {
        FragmentTwo fragmentTwo = new FragmentTwo();
        fragmentTwo.context = context;
        return fragmentTwo;
    }

    /**
     * The timestamp is in whole seconds, so 12345678 ms gives "12345". The cast requires the host
     * activity to be a BanmaMainActivity, otherwise a ClassCastException is thrown.
     */
    private void getSkinTask() {
        HashMap<String, String> params = new HashMap<>();
        params.put("timestamp", (System.currentTimeMillis() / 1000) + "");
        params.put("token", UserInfoHelper.getInstance().getToken());
        ((BanmaMainActivity)context).getNetWorkData(params, SkinBean.class, new GetDataManager.NetWorkCallBack<SkinBean>() {

            @Override
            public void onResult(SkinBean skinBean) {
                // Replaces the list with the server list, then one trailing "更多" item, so a view
                // made again does not show the templates twice.
                templateInfos.clear();
                templateInfos.addAll(skinBean.data);
                SkinDetailBean moreItem = new SkinDetailBean();
                moreItem.title = "更多";
                templateInfos.add(moreItem);
                selectTemplateAdapter.notifyDataSetChanged();
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }

            // On failure the list is left as it was, so a failed reload keeps any templates
            // already shown.
            @Override
            public void onNetworkError() {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }

            @Override
            public void onLoginError() {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }

            @Override
            public void onCanceled() {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        }, true, true, true, "template/list");
    }
    private void initData() {
        getSkinTask();
    }

    private void initView() {
        //设置布局管理器
        mLayoutManager = new GridLayoutManager(context,columNum);
        rvSelectTemplate.setLayoutManager(mLayoutManager);
        //创建适配器
        selectTemplateAdapter = new SelectTemplateAdapter(templateInfos,context);
        // A size greater than 1 means at least one template plus the trailing "更多" item, which
        // sits at the last position and does nothing here. With 4 server templates the list holds
        // 5, so positions 0 to 3 open a template and position 4 is ignored.
        selectTemplateAdapter.setItemListner(new SelectTemplateAdapter.TemplateItemclicklistner() {
            @Override
            public void onItemClick(int position) {
                if (templateInfos != null && templateInfos.size() > 1) {
                    if(position != templateInfos.size() - 1){
                        SkinDetailBean item = templateInfos.get(position);
                        creatStampClick(item);
                    }
                }
            }
        });
        // Each of the three spacings is 15 dp converted to pixels for this screen.
        rvSelectTemplate.addItemDecoration(new TemplateItemDecoration(ScreenUtil.dip2px(context, 15), ScreenUtil.dip2px(context, 15), ScreenUtil.dip2px(context, 15)));
        //设置Adapter
        rvSelectTemplate.setAdapter(selectTemplateAdapter);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        containview = (ViewGroup) inflater.inflate(R.layout.fragment_two, container, false);
        ButterKnife.bind(this, containview);
        // Takes the context from the attached activity, overriding the one given to
        // getNewFragment, before the dialog and the adapter use it.
        context = getActivity();
        dialog = Utils.showProcessDialog(context, "请稍候...");
        // initView runs before initData, so the adapter already exists when a result calls
        // notifyDataSetChanged.
        initView();
        initData();
        return containview;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    /**
     * count rises by one each time the fragment is reported visible.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if(isVisibleToUser){
            count++;
        }
    }
}

/*
 * Searches a list of followed accounts passed in by the launching intent, filtering by nickname as
 * the user types. initData reads the parcelable list stored under
 * AttentionFansActivity.MY_ATTENTION_TAG and keeps a shallow copy for the adapter. initView builds
 * the ListView and its adapter, and initListener hooks the search box so that each edit calls
 * findArr. findArr refills the adapter from the original list, either in full or filtered.
 */
package com.tencent.banma.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.tencent.banma.R;
import com.tencent.banma.adapter.FindAttentionAdapter;
import com.tencent.banma.model.AttentionBean;

import java.util.ArrayList;

public class FindAttentionActivity extends BaseActivity implements View.OnClickListener {

    private EditText et_content;
    private ImageView iv_delete;
    private ListView lv_find_attentioned;
    private FindAttentionAdapter adapter;
    private TextView tv_back;
    /**
     * Unfiltered list from the intent. findArr filters from this list on every call, so a new
     * query never narrows an earlier result.
     */
    private ArrayList<AttentionBean.DataBean.ResultBean> orgDataList = new ArrayList<AttentionBean.DataBean.ResultBean>();
    private ArrayList<AttentionBean.DataBean.ResultBean> dataList = new ArrayList<AttentionBean.DataBean.ResultBean>();
    /**
     * Scratch list that findArr reuses for matches; it is cleared at the start of every call.
     */
    private ArrayList<AttentionBean.DataBean.ResultBean> newDataList = new ArrayList<AttentionBean.DataBean.ResultBean>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_attention);
        // Order matters: initData must set dataList before initView builds the adapter on it, and
        // initView must find the views before initListener attaches to them.
        initData();
        initView();
        initListener();
    }

    /**
     * A null or empty query restores every original item. Otherwise it keeps the items whose
     * nickname contains the query, skips null nicknames, and matches case-sensitively; for
     * example, the query "an" keeps "Hannah" but drops "Anna".
     */
    private void findArr(String s){
        newDataList.clear();

        if(s==null||"".equals(s)){
            adapter.clear();
            adapter.addAll(orgDataList);
            adapter.notifyDataSetChanged();
        }else{
            if(orgDataList.size()>0){
                for(AttentionBean.DataBean.ResultBean item :orgDataList){
                    if(item.getNickname()!=null && item.getNickname().contains(s)){
                        newDataList.add(item);
                    }
                }
            }

            adapter.clear();
            adapter.addAll(newDataList);
            adapter.notifyDataSetChanged();
        }
    }

    private void initData() {
        orgDataList = this.getIntent().getParcelableArrayListExtra(AttentionFansActivity.MY_ATTENTION_TAG);
        if(orgDataList != null){
            // clone produces a separate shallow list, so dataList is a different list object from
            // orgDataList while the items themselves are shared.
            dataList = (ArrayList<AttentionBean.DataBean.ResultBean>)orgDataList.clone();
        }
    }

    private void initListener() {
        iv_delete.setOnClickListener(this);
        tv_back.setOnClickListener(this);
        et_content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Reads the trimmed box text rather than s, so a query made only of spaces behaves
                // like an empty one and shows all items.
                String content = et_content.getText().toString().trim();
                findArr(content);
            }
        });
    }

    private void initView() {
        et_content = findViewById(R.id.et_content);
        iv_delete = findViewById(R.id.iv_delete);
        lv_find_attentioned = findViewById(R.id.lv_find_attentioned);
        tv_back = findViewById(R.id.tv_back);
        adapter = new FindAttentionAdapter(this,dataList);
        lv_find_attentioned.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_delete:
                // Clearing the text fires the watcher, which restores the full list.
                et_content.setText("");
                break;
            case R.id.tv_back:
                this.finish();
                break;
        }
    }
}

/*
 * Previews a list of image paths passed in the "data" extra. Each path becomes a checked
 * SelectImageBean shown as a ViewPager page, with a "position/total" counter and a confirm label
 * that shows how many images are checked. That count follows "preview_check_change" events on the
 * default EventBus, which is registered in onCreate and unregistered in onDestroy. Confirm
 * collects the paths still checked and passes them, with the "addposition" extra, to DialogTask.
 * If no paths arrive, the screen closes straight away.
 */
package com.tencent.banma.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.tencent.banma.R;
import com.tencent.banma.adapter.PreviewImageVPAdapter;
import com.tencent.banma.model.MessageEventBus;
import com.tencent.banma.model.SelectImageBean;
import com.tencent.banma.task.DialogTask;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PreviewImageActivity extends BaseActivity {

    private static final String TAG = "PreviewImageActivity";
    @Bind(R.id.iv_preview_image_back)
    ImageView ivPreviewImageBack;
    @Bind(R.id.rl_preview_image_back)
    RelativeLayout rl_preview_image_back;
    @Bind(R.id.iv_preview_process)
    TextView ivPreviewProcess;
    @Bind(R.id.rl_preview_image_confirm_layout)
    RelativeLayout rlPreviewImageConfirmLayout;
    @Bind(R.id.tv_check_image_num)
    TextView tvCheckImageNum;
    @Bind(R.id.toolbar)
    RelativeLayout toolbar;
    @Bind(R.id.vp_preview_image)
    ViewPager vpPreviewImage;
    private PreviewImageVPAdapter adapter;
    /**
     * Filled once in initData and handed to the pager adapter; clickConfirm reads the check flags
     * from these same objects.
     */
    private ArrayList<SelectImageBean> previewbeans = new ArrayList<SelectImageBean>();
    private ArrayList<String> checklists;
    /**
     * Starts at the number of paths and moves by one per check-change event; for example, 4 paths
     * with one unchecked show "(3)".
     */
    private int listchecknum;
    /**
     * Is -1 when the extra is absent, and clickConfirm then refuses with the none-selected toast.
     */
    private int addposition;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview_image);
        ButterKnife.bind(this);
        EventBus.getDefault().register(this);

        checklists = getIntent().getStringArrayListExtra("data");
        // initData must run before initView because the adapter built there takes previewbeans as
        // filled here.
        addposition = getIntent().getIntExtra("addposition", -1);
        initData();
        initView();
    }



    private void initData() {
        if (checklists != null && checklists.size() > 0) {
            for (String path : checklists) {
                previewbeans.add(new SelectImageBean(path, true));
            }
        }
    }

    private void initView() {
        // An empty or missing list closes the screen instead of building the pager.
        if (checklists != null && checklists.size() > 0) {
            listchecknum = checklists.size();
            initViewPager();
            tvCheckImageNum.setText(getString(R.string.confirm) + "(" + listchecknum + ")");
            ivPreviewProcess.setText("1/" + checklists.size());
        } else {
            onBackPressed();
        }
    }


    private void initViewPager() {
        adapter = new PreviewImageVPAdapter(getSupportFragmentManager(), previewbeans, PreviewImageActivity.this, "select");
        vpPreviewImage.setAdapter(adapter);

        vpPreviewImage.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Pages are numbered from zero, so the label adds one; the third of five pages
                // shows "3/5".
                ivPreviewProcess.setText((position + 1) + "/" + checklists.size());
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @OnClick({R.id.rl_preview_image_back, R.id.rl_preview_image_confirm_layout})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_preview_image_back:
                onBackPressed();
                break;
            case R.id.rl_preview_image_confirm_layout:
                clickConfirm();
                break;
        }
    }

    public void clickConfirm() {

        ArrayList<String> confirmfiles = new ArrayList<String>();
        // Collects the path of every bean whose isCheck is true at the moment of the click,
        // separately from listchecknum.
        if (previewbeans != null && previewbeans.size() > 0) {
            for (SelectImageBean bean : previewbeans) {
                if (bean.isCheck()) {
                    confirmfiles.add(bean.getFileurl());
                }
            }
        }
        // Without a checked path or a valid addposition, only a toast is shown and no task starts.
        if (confirmfiles == null || confirmfiles.size() <= 0 || addposition == -1) {
            Toast.makeText(this, getString(R.string.select_image_none), Toast.LENGTH_SHORT).show();
        } else {
            new DialogTask(this, addposition).execute(confirmfiles);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.hold, R.anim.fade_out);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)//ui线程执行
    public void onMessageEvent(MessageEventBus messageEventBus) {
        // This first log runs for every event on the bus, before the name is checked.
        Log.i("PreviewImageActivitybus", "preview_check_change");
        if (!TextUtils.isEmpty(messageEventBus.receiveName) && messageEventBus.receiveName.equalsIgnoreCase("preview_check_change")) {
            Log.i("PreviewImageActivitybus", "preview_check_change");
            // checkstatus true means a page was checked and raises the count; false lowers it.
            if (messageEventBus.checkstatus) {
                listchecknum++;
            } else {
                listchecknum--;
            }
            tvCheckImageNum.setText(getString(R.string.confirm) + "(" + listchecknum + ")");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        EventBus.getDefault().unregister(this);
    }
}

/*
 * Shows a list of images passed in by intent in a swipeable pager, with an "n/total" position
 * label and, in "select" mode, a confirm bar that shows how many images are checked. onCreate
 * reads the intent in initData, then initView picks the starting page from the "comeFrom" mode and
 * builds the pager, labels and click listeners. Check states live on the shared SelectImageBean
 * list handed to the adapter; a "preview_check_change" EventBus message makes the activity recount
 * them. Confirming gathers the checked file URLs in list order and hands them to a DialogTask
 * together with addposition.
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

import com.tencent.banma.R;
import com.tencent.banma.adapter.PreviewImageVPAdapter;
import com.tencent.banma.model.MessageEventBus;
import com.tencent.banma.model.SelectImageBean;
import com.tencent.banma.task.DialogTask;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ImageVPPreviewActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "ImageVPPreviewActivity";

    private List<SelectImageBean> previewbeans = new ArrayList<>();
    private ViewPager vpImagePreview;
    private ImageView[] mImageViews;
    private ImageView ivPreviewImageBack;
    private TextView ivPreviewProcess;
    private TextView tvCheckImageNum;
    private RelativeLayout rlPreviewImageBack;
    private RelativeLayout rlPreviewImageConfirmLayout;
    private PreviewImageVPAdapter adapter;
    /**
     * Page index shown first: from a path match in "detail" mode, from the "position" extra in
     * "select" mode, and left at 0 for any other mode.
     */
    private int position;
    /**
     * Read from the "addposition" extra in "select" mode only; -1 (missing) blocks clickConfirm,
     * which otherwise passes it on to DialogTask.
     */
    private int addposition;
    private int checkNum = 0;
    private String comeFrom;
    private String currentImage;


    /**
     * Linear scan with no early break, so the last matching entry wins: for URLs [a, b, a] and
     * path a the result is 2. Returns -1 for a null path, no match, or a null or empty list.
     */
    private int getCurrentImageIndex(String path){
        if(previewbeans!=null&&previewbeans.size()>0){
                int index=-1;
            for(int i=0;i<previewbeans.size();i++){
                SelectImageBean temp=previewbeans.get(i);
                if((path!=null)&&(temp.getFileurl()!=null)&&(temp.getFileurl().equals(path))){
                    index=i;
                }
            }
            return index;
        }else{
            return -1;
        }
    }

    private void initData() {
        previewbeans = (ArrayList<SelectImageBean>) getIntent().getSerializableExtra("previewbeans");
        // The path and mode extras are read only for a non-empty list, so with no images comeFrom
        // stays null and initView takes neither mode branch.
        if (previewbeans != null && previewbeans.size() != 0) {
            mImageViews = new ImageView[previewbeans.size()];
            currentImage=getIntent().getStringExtra("path");
            comeFrom = getIntent().getStringExtra("comeFrom");
        }
    }

    private void initVP() {
        adapter = new PreviewImageVPAdapter(getSupportFragmentManager(), previewbeans, this, comeFrom);

        vpImagePreview.setAdapter(adapter);
        vpImagePreview.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                ivPreviewProcess.setText((position + 1) + "/" + previewbeans.size());
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Must follow setAdapter, since the pager can only move to an item its adapter supplies.
        vpImagePreview.setCurrentItem(position);
    }

    private void initView() {
        ivPreviewImageBack = findViewById(R.id.iv_preview_image_back);
        rlPreviewImageBack = findViewById(R.id.rl_preview_image_back);
        ivPreviewProcess = findViewById(R.id.iv_preview_process);
        tvCheckImageNum = findViewById(R.id.tv_check_image_num);
        rlPreviewImageConfirmLayout = findViewById(R.id.rl_preview_image_confirm_layout);
        vpImagePreview = findViewById(R.id.vp_image_preview);

        if (comeFrom != null && !TextUtils.isEmpty(comeFrom)) {
            if (comeFrom.equals("detail")) {
                rlPreviewImageConfirmLayout.setVisibility(View.GONE);

                // An unmatched path returns before the pager, labels and click listeners are set
                // up, leaving an empty screen.
                position=getCurrentImageIndex(currentImage);
                if(position==-1){
                    return;
                }

            } else if (comeFrom.equals("select")) {
                position = getIntent().getIntExtra("position", -1);
                addposition = getIntent().getIntExtra("addposition", -1);
                // Both extras default to -1; a missing position stops setup here, before the
                // confirm bar is made visible.
                if (position == -1){
                    return;
                }
                rlPreviewImageConfirmLayout.setVisibility(View.VISIBLE);
            }
        }

        // Sets the label up front because selecting the first page with setCurrentItem need not
        // fire onPageSelected; for position 2 of 5 images it reads "3/5".
        updateProcess();
        updateCheckNum();
        initVP();

        rlPreviewImageBack.setOnClickListener(this);
        ivPreviewImageBack.setOnClickListener(this);
        rlPreviewImageConfirmLayout.setOnClickListener(this);
    }

    private void updateCheckNum() {
        // Reset before counting so repeated event-driven calls recount from scratch instead of
        // adding onto the last total.
        checkNum=0;
        for (SelectImageBean bean : previewbeans) {
            if (bean.isCheck()) {
                checkNum++;
            }
        }
        // With nothing checked the bar reads as cancel; with 3 checked it reads confirm(3).
        if (checkNum == 0)
            tvCheckImageNum.setText(getString(R.string.cancel));
        else
            tvCheckImageNum.setText(getString(R.string.confirm) + "(" + checkNum + ")");
    }

    private void updateProcess() {
        ivPreviewProcess.setText((position + 1) + "/" + previewbeans.size());
    }

    public void clickConfirm() {
        ArrayList<String> list = new ArrayList<>();
        if (previewbeans != null && previewbeans.size() > 0) {
            for (SelectImageBean bean : previewbeans) {
                if (bean.isCheck()) {
                    list.add(bean.getFileurl());
                }
            }
        }

        // Nothing checked, or no addposition from a "select" launch, shows a toast and sends
        // nothing.
        if (list == null || list.size() <= 0 || addposition == -1) {
            Toast.makeText(this, getString(R.string.select_image_none), Toast.LENGTH_SHORT).show();
            return;
        }
        DialogTask dialogTask = new DialogTask(this, addposition);
        dialogTask.execute(list);
    }





    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_preview_image_back:
            case R.id.iv_preview_image_back:
                onBackPressed();
                break;
            case R.id.rl_preview_image_confirm_layout:
                clickConfirm();
                break;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_vp_preview);

        // Registered here and unregistered in onDestroy, so check-change events reach the activity
        // only while it exists.
        EventBus.getDefault().register(this);
        initData();
        initView();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEventBus messageEvent) {
        Log.i(TAG, "preview_check_change");
        if (TextUtils.isEmpty(messageEvent.receiveName)) {
            return;
        }
        // Only this event name, matched ignoring case, triggers a recount; other names are
        // ignored.
        if (messageEvent.receiveName.equalsIgnoreCase("preview_check_change")) {
            Log.i(TAG, "preview_check_change");
            updateCheckNum();
        }


    }


}

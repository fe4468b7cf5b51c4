/*
 * Shows a grid of the image paths passed in the "data" extra and lets the user check images,
 * preview them, confirm them, take a photo or switch to another image folder. onCreate reads
 * "data" and "addposition", wraps each path as an unchecked SelectImageBean and hands that list to
 * the grid adapter. Checked paths arrive through EventBus events rather than adapter callbacks,
 * and they update checkimages and the count label. Confirming or taking a photo passes paths plus
 * addposition to DialogTask. Switching folders first obtains permission 7, scans storage on a
 * worker thread, then restarts this activity with the chosen folder's paths.
 */
package com.tencent.banma.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.tencent.banma.R;
import com.tencent.banma.Utils.PermissionUtils;
import com.tencent.banma.Utils.ScreenUtil;
import com.tencent.banma.Utils.SystemImageUtils;
import com.tencent.banma.adapter.CameraTitleAdapter;
import com.tencent.banma.adapter.SelectImageAdapter;
import com.tencent.banma.itemdecoration.SelectImageListDecoration;
import com.tencent.banma.model.ImageFolderBean;
import com.tencent.banma.model.MessageEventBus;
import com.tencent.banma.model.SelectImageBean;
import com.tencent.banma.task.DialogTask;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SelectImageActivity extends BaseActivity {

    public static final String TAG = SelectImageActivity.class.getSimpleName();

    /**
     * Request code that onActivityResult matches to recognise the camera's result.
     */
    private static final int TAKE_PICTURE = 0x000001;

    @Bind(R.id.tv_image_folder_name)
    TextView tvImageFolderName;

    @Bind(R.id.ll_image_folder_layout)
    LinearLayout llImageFolderLayout;

    @Bind(R.id.rl_select_image_confirm_layout)
    RelativeLayout rlSelectImageConfirmLayout;

    @Bind(R.id.rl_select_image_back)
    RelativeLayout rl_select_image_back;

    @Bind(R.id.rl_select_phone_title_layout)
    RelativeLayout rlSelectPhoneTitleLayout;

    @Bind(R.id.rv_select_image)
    RecyclerView rvSelectImage;

    @Bind(R.id.iv_select_image_preview)
    ImageView ivSelectImagePreview;

    @Bind(R.id.rl_select_image_preview)
    RelativeLayout rlSelectPhonePreview;

    @Bind(R.id.tv_check_image_num)
    TextView tvCheckImageNum;

    @Bind(R.id.rl_select_go_camera)
    RelativeLayout rlSelectGoCamera;

    @Bind(R.id.rl_select_image_bottom)
    RelativeLayout rlSelectImageBottom;

    @Bind(R.id.iv_takephoto)
    ImageView ivTakephoto;

    private GridLayoutManager mLayoutManager;

    /**
     * Stays null until the first "check_image_click" event, then holds the list carried by the
     * latest event.
     */
    private ArrayList<String> checkimages;
    private SelectImageAdapter selectImageAdapter;

    /**
     * Paths from the "data" extra; null when the extra is absent.
     */
    private List<String> list;
    /**
     * One bean per entry of list, in the same order; the grid adapter and the image preview both
     * use this list.
     */
    private List<SelectImageBean> imagebenlist = new ArrayList<>();
    private int columNum = 3;
    /**
     * Read from the intent with a default of -1; -1 blocks confirm and preview, and every other
     * value is passed on to later screens and to DialogTask.
     */
    private int addposition;

    private PopupWindow popupWindow;
    private ListView lv_group;
    private WindowManager windowManager;
    private CameraTitleAdapter groupAdapter;
    private File file;
    private RelativeLayout rel;
    private String camerafolder;
    private String camera_photo_name;
    private Dialog dialog;
    /**
     * Popup content, inflated once; each popup built later wraps this same view and its lv_group
     * list.
     */
    private View view;
    /**
     * Set when the folder popup opens and cleared when it is dismissed, so a second tap on the
     * folder header does nothing while the popup is up.
     */
    private boolean isShow = false;

    /**
     * Scans on a worker thread, then replaces mSystemPhotoMap and imageFolders on the UI thread and
     * fills the folder popup with them. If storage is not mounted, it only shows a toast and
     * neither field changes.
     */
    private void getSystemImages(){
        if(!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.photo_not_sd), Toast.LENGTH_SHORT).show();
        }else{
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Keys are folder names, since onItemClick looks a folder's paths up by
                    // ImageFolderBean.getFolderName().
                    final HashMap<String, List<String>> map = SystemImageUtils.getSystemImageMap(SelectImageActivity.this);
                    final List<ImageFolderBean> folders = SystemImageUtils.subGroupOfImage(map, new MyComparator());
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Both fields are replaced together on the UI thread, where
                            // onItemClick reads them, so a popup row index selects the folder
                            // whose paths are in the map.
                            mSystemPhotoMap = map;
                            imageFolders = folders;
                            groupAdapter = new CameraTitleAdapter(SelectImageActivity.this, imageFolders);
                            lv_group.setAdapter(groupAdapter);
                        }
                    });
                }
            }).start();

        }

    }


    /**
     * PermissionUtils calls this callback when a permission is granted; request code 4 comes from
     * the camera button, 7 from opening the folder popup, and any other code does nothing.
     */
    private PermissionUtils.PermissionGrant mPermissionGrant = new PermissionUtils.PermissionGrant() {
        @Override
        public void onPermissionGranted(int requestCode) {
            switch (requestCode) {
                case 4:
                    goCamera();
                    break;
                case 7:
                    getSystemImages();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Cleared each time the folder popup opens, then replaced whole when the scan finishes.
     */
    private HashMap<String, List<String>> mSystemPhotoMap = new HashMap<>();

    // Sorts folders by image count, largest first.
    public class MyComparator implements Comparator {
        @Override
        public int compare(Object lhs, Object rhs) {
            ImageFolderBean c1 = (ImageFolderBean) lhs;
            ImageFolderBean c2 = (ImageFolderBean) rhs;
            if(c1.getImageCounts() == c2.getImageCounts()) {
                return 0;
            } else if(c1.getImageCounts() < c2.getImageCounts()) {
                return 1;
            } else {
                return -1;
            }
        }

    }
    /**
     * Row i of the popup list shows imageFolders.get(i), and onItemClick relies on that alignment.
     */
    List<ImageFolderBean> imageFolders = new ArrayList<>();


    /**
     * The photo's folder and file name are stored in fields because onActivityResult rebuilds the
     * full path from them when the camera returns.
     */
    private void goCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        camerafolder = Environment.getExternalStorageDirectory().toString() + "/banma/";
        File file = new File(camerafolder);
        if (!file.exists()) {
            file.mkdirs();
        }
        // The name is the current time in milliseconds plus ".jpg".
        camera_photo_name = System.currentTimeMillis() + ".jpg";
        File photoFile = new File(file, camera_photo_name);// 传递路径;
        // Below Android N a plain file URI is passed; from N on, handing a file URI to another app
        // throws, so a FileProvider content URI with authority "<package>.provider" is used
        // instead.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
        } else {
            Uri photoURI = FileProvider.getUriForFile(this,
                    getApplicationContext().getPackageName() + ".provider",
                    photoFile);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
        }
        startActivityForResult(intent, TAKE_PICTURE);
    }

    private void goPreviewActivity() {
        // Preview needs at least one checked image and a real addposition; otherwise only a toast
        // is shown.
        if (checkimages == null || checkimages.size() <= 0 || addposition == -1) {
            Toast.makeText(this, getString(R.string.select_image_none), Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent(this, PreviewImageActivity.class);
        intent.putStringArrayListExtra("data", checkimages);
        intent.putExtra("addposition", addposition);
        startActivity(intent);
    }

    private void initData() {
        // With no paths, imagebenlist stays empty and the folder label keeps its layout text.
        if (list == null || list.size() <= 0) {
            return;
        }
        for (String path : list) {
            imagebenlist.add(new SelectImageBean(path, false));
        }

        if (list.size() > 0 && list != null) {
            // The label is the folder name of the first path, for example
            // "/sdcard/DCIM/Camera/a.jpg" gives "Camera".
            String firstimagepath = list.get(0);
            File file = new File(firstimagepath);
            String filename = file.getParentFile().getName();
            tvImageFolderName.setText(filename);
        }
    }

    /**
     * Only inflates the content and finds its list; the PopupWindow itself is built in
     * showDataPopupWindow.
     */
    private void initPopupWindow() {
        view = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.group_list_camera_title, null);
        lv_group = view.findViewById(R.id.group_list_camera_title_listview);
    }


    /**
     * Needs the popupWindow built by showDataPopupWindow. It dims the activity window to 70%
     * opacity while the popup is open, and the dismiss listener restores it.
     */
    private void initPopupWindowStyle(View parentLayout) {
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.alpha = 0.7f;
        getWindow().setAttributes(params);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        // The popup's width is MATCH_PARENT (-1), so it is as wide as the screen.
        int screenWidth = windowManager.getDefaultDisplay().getWidth();
        // getWidth() returns -1 for MATCH_PARENT, so the screen width is used: on a 1080-pixel
        // screen, 540 - 1080 / 2 = 0. A fixed 600-pixel popup would instead give 540 - 300 = 240,
        // which centres it.
        int xPos = screenWidth / 2 - (popupWindow.getWidth() < 0 ? screenWidth : popupWindow.getWidth()) / 2;
        // The popup drops down below the header's parent view, not below the tapped header itself.
        popupWindow.showAsDropDown((View) parentLayout.getParent(), xPos, 0);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams params = getWindow().getAttributes();
                params.alpha = 1.0f;
                getWindow().setAttributes(params);
                // Resetting the flag here lets the folder header open the popup again.
                isShow = false;
            }
        });

    }

    /**
     * Builds a grid of columNum columns backed by imagebenlist; tapping an image opens the
     * full-screen preview with the whole bean list and the tapped position.
     */
    private void initView() {
        mLayoutManager = new GridLayoutManager(this, columNum);
        rvSelectImage.setLayoutManager(mLayoutManager);
        selectImageAdapter = new SelectImageAdapter(imagebenlist, this, rvSelectImage);
        selectImageAdapter.setImageItemClickListner(new SelectImageAdapter.ImageItemClickListner() {
            @Override
            public void imageItemClick(String imagepath, int position) {
                Intent intent = new Intent(SelectImageActivity.this, ImageVPPreviewActivity.class);
                intent.putExtra("path",imagepath);
                intent.putExtra("comeFrom","select");
                intent.putExtra("position",position);
                intent.putExtra("addposition",addposition);
                // imagebenlist is only ever assigned an ArrayList, so the Serializable cast holds.
                intent.putExtra("previewbeans", (Serializable) imagebenlist);
                startActivity(intent);
            }
        });
        // Spacing of 3 dp is converted to pixels for the current screen density.
        rvSelectImage.addItemDecoration(new SelectImageListDecoration(ScreenUtil.dip2px(this, 3)));
        rvSelectImage.setAdapter(selectImageAdapter);

    }


    private void showDataPopupWindow() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(200);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

            }
        });
        // imageFolders is replaced when the scan in getSystemImages ends, which then fills the
        // popup itself. Until then this shows the previous list.
        if (imageFolders != null && imageFolders.size() > 0) {
            groupAdapter = new CameraTitleAdapter(this, imageFolders);
            lv_group.setAdapter(groupAdapter);
        }
        // A new PopupWindow is built on every call, wrapping the shared view; initPopupWindowStyle
        // is what shows it.
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

    }

    /**
     * Order matters: the map is cleared before permission 7 can start a new scan, the content is
     * inflated on the first call only, and the popup is built before it is styled and shown.
     */
    private void showWindow(View parent) {
        isShow = true;
        mSystemPhotoMap.clear();
        PermissionUtils.requestPermission(this, 7, mPermissionGrant);
        if (popupWindow == null) {
            initPopupWindow();
        }
        showDataPopupWindow();
        initPopupWindowStyle(parent);

        // Set on every open, replacing the previous listener on the shared list.
        lv_group.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                List<String> images = new ArrayList<String>();

                try {
                    // An exception, such as a position past the end of imageFolders, leaves images
                    // as the empty list. A missing folder key makes images null, and the new
                    // activity then gets no "data", so its initData returns early.
                    images = mSystemPhotoMap.get(imageFolders.get(position).getFolderName());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Switching folders replaces this screen with a fresh instance that receives the
                // folder's paths and the same addposition.
                SelectImageActivity.this.finish();
                mSystemPhotoMap.clear();
                Intent intent = new Intent(SelectImageActivity.this, SelectImageActivity.class);
                intent.putStringArrayListExtra("data", (ArrayList<String>) images);
                intent.putExtra("addposition", addposition);
                startActivity(intent);
                if (popupWindow != null) {
                    popupWindow.dismiss();

                }

            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the camera request is handled; a cancelled capture returns without passing anything
        // on.
        switch(requestCode){
            case TAKE_PICTURE:
                if(resultCode == RESULT_OK){
                    String camera_path = camerafolder + camera_photo_name;
                    ArrayList<String> chaneldatas = new ArrayList<String>();
                    chaneldatas.add(camera_path);
                    // The new photo goes through the same DialogTask as confirmed picks, as a
                    // one-element list.
                    new DialogTask(this, addposition).execute(chaneldatas);
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        // Exit uses the hold and fade_out animations in place of the default transition.
        overridePendingTransition(R.anim.hold, R.anim.fade_out);
    }

    /**
     * Shared handler for the five clickable views, dispatched by view id.
     */
    @OnClick({R.id.ll_image_folder_layout, R.id.rl_select_image_confirm_layout, R.id.rl_select_image_back, R.id.rl_select_image_preview, R.id.rl_select_go_camera})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_image_folder_layout:
                if (!isShow) {
                    showWindow(view);
                }

                break;
            case R.id.rl_select_image_back:
                onBackPressed();
                break;
            case R.id.rl_select_image_confirm_layout:
                // Confirm applies the same preconditions as preview, but returns without a
                // message.
                if (checkimages == null || checkimages.size() == 0 || addposition == -1) {
                    return;
                }
                    new DialogTask(this,addposition).execute(checkimages);
                break;
            case R.id.rl_select_image_preview:
                goPreviewActivity();
                break;
            case R.id.rl_select_go_camera:
                // The camera opens only through mPermissionGrant, once request 4 is granted.
                PermissionUtils.requestPermission(this, 4, mPermissionGrant);
                break;
        }
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_image);
        // Binding must come before initData and initView, because both use the bound views.
        ButterKnife.bind(this);
        EventBus.getDefault().register(this);
        list = getIntent().getStringArrayListExtra("data");
        // A missing extra yields -1.
        addposition = getIntent().getIntExtra("addposition", -1);
        initData();
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both registrations are removed so the bus keeps no reference to this activity or its
        // adapter after destroy.
        EventBus.getDefault().unregister(this);
        // The adapter registered itself when initView built it.
        EventBus.getDefault().unregister(selectImageAdapter);
        ButterKnife.unbind(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEventBus event){
        if(!TextUtils.isEmpty(event.receiveName) && event.receiveName.equalsIgnoreCase("check_image_click")){
            checkimages = event.checkImageList;

            if(checkimages != null && checkimages.size() > 0){
                // Example: two checked images show the confirm string followed by "(2)"; an empty
                // or null list shows the cancel string instead.
                tvCheckImageNum.setText(getResources().getString(R.string.confirm) + "(" + checkimages.size() + ")");
            }else{
                tvCheckImageNum.setText(getResources().getString(R.string.cancel));
            }
            // Redraws the grid so the check marks follow the new selection.
            selectImageAdapter.notifyDataSetChanged();
        }else if(!TextUtils.isEmpty(event.receiveName) && event.receiveName.equalsIgnoreCase("select_image_confirm")){
            finish();
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The result goes back to PermissionUtils with the same callback used for the requests,
        // which is how codes 4 and 7 reach mPermissionGrant.
        PermissionUtils.requestPermissionsResult(this, requestCode, permissions, grantResults,
                mPermissionGrant);
        Log.i("PermissionsResult", "requestCode:" + requestCode);
    }
}

/*
 * Runs the settings screen: it loads the user's profile, lets the user change the avatar, toggles
 * push notices and routes each settings row to its own screen or to logout. In onCreate, initData
 * sends a "user/detail" request whose reply is parsed into userBean and posted to the handler as
 * message 2, which fills the avatar, nickname and signature on the main thread. The avatar change
 * runs across several calls: the popup picks the camera (request 2) or the gallery (request 5),
 * that image goes to ClipImageActivity (request CUT), and uploadNewHead takes the cropped path.
 * uploadNewHead first shows the image locally, then uploads it and posts the returned key to
 * "user/update". user_icon, user_name and user_signore are only looked up when isLogin is true,
 * and both the handler and onResume depend on them.
 */
package com.tencent.banma.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.google.gson.Gson;
import com.tencent.banma.R;
import com.tencent.banma.Utils.AtyContainer;
import com.tencent.banma.Utils.CommomUtils;
import com.tencent.banma.Utils.ImageUtils;
import com.tencent.banma.Utils.PermissionUtils;
import com.tencent.banma.Utils.SharedPreferencesUitl;
import com.tencent.banma.Utils.SystemUtils;
import com.tencent.banma.Utils.Utils;
import com.tencent.banma.fragment.FragmentThree;
import com.tencent.banma.helper.AsyncHttpHelper;
import com.tencent.banma.helper.RequestCommonHelper;
import com.tencent.banma.helper.UploadHelper;
import com.tencent.banma.helper.UserInfoHelper;
import com.tencent.banma.model.UserBean;
import com.tencent.banma.Utils.GlideCircleTransform;
import com.tencent.banma.views.BottomPopWindowsOptions;
import com.tencent.banma.volleytool.HttpUtilsCallBack;

import java.io.File;
import java.util.HashMap;

import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * <p>
 * 备注： 设置页面
 * <p>
 */


public class SettingActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Log tag used by the upload and profile-update callbacks.
     */
    private static final String TAG = "SettingActivity";

    private RelativeLayout setting_back;
    /**
     * Chooses which layout group setLoginVisable shows; it starts true, and only in that branch
     * are the avatar, name and signature views looked up.
     */
    public boolean isLogin = true;
    private LinearLayout ll_login_true, ll_login_true_bottom, ll_Bind_phone_number, ll_modify_pd, ll_login_out;
    private LinearLayout ll_attention_switch, ll_login_false, ll_error_switch, ll_user_icon;
    private LinearLayout ll_novice_guidelines, ll_common_problems, ll_terms_Service, ll_remark, ll_signature;
    private View view_bind_top_deliver;
    private TextView tv_version, tv_bind_phoneNum;
    private TextView user_name, user_signore;
    private ToggleButton tb_report, tb_notice;
    private ImageView user_icon;
    private UserBean userBean;
    private ImageView iv_attetion_back;
    private TextView iv_me_back;

    /**
     * Handler "what" code whose obj is a local image path to preview; code 2 is the profile-detail
     * reply.
     */
    private final static int SetNewHead = 0;//设置新头像；
    private final static String Update_Head_Success = "Update_Head_Success";
    private final static String Update_Head_Failed = "Update_Head_Failed";

    /**
     * Camera result (request 2) is read from the external storage root plus "/" plus this name, so
     * the crop screen is given a path like <root>/clip_temp.jpg.
     */
    public static final String IMAGE_FILE_NAME = "clip_temp.jpg";

    /**
     * Request code for ClipImageActivity; its result arrives in onActivityResult case CUT.
     */
    private static final int CUT = 3;

    /**
     * Set from the gallery result (request 5) before the picked image is sent to the crop screen.
     */
    private Uri localUri;
    private String filePath;

    // 以下用于处理拍照和图片剪裁的代码
    public static final String PASS_PATH = "pass_path";
    /**
     * Intent extra keys: PASS_PATH carries the source path to the crop screen, and RESULT_PATH
     * carries the cropped file path back.
     */
    public static final String RESULT_PATH = "result_path";

    /**
     * Made with no Looper argument, so it binds to the thread building the activity (the main
     * thread); network and upload callbacks post here so that view updates run on that thread.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (null != msg) {
                switch (msg.what) {
                    case SetNewHead:
                        String newHead = (String) msg.obj;
                        // The obj is cast to String, so a message sent with a null path previews
                        // nothing.
                        if (newHead != null) {

                            setBitmap(newHead);
                        }
                        break;
                    case 2:
                        // 用户详情请求成功
                        // A reply that comes after the user left is dropped: Glide refuses a load
                        // for a destroyed activity.
                        if (isFinishing()) {
                            break;
                        }
                        // Relies on userBean being set before message 2 is sent, which initData's
                        // success callback does; skipping both caches forces a fresh fetch, so a
                        // new avatar at the same URL still shows.
                        Glide.with(SettingActivity.this)
                                .load(userBean.getData().getHeadimgurl())
                                .transform(new GlideCircleTransform(SettingActivity.this))
                                .diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true)
                                .into(user_icon);


                        user_name.setText(userBean.getData().getNickname());
                        user_signore.setText(userBean.getData().getSignature());

                        break;
                }
            }
        }
    };
    /**
     * Avatar popup; null until the avatar row is first tapped, replaced on each tap, and dismissed
     * in onActivityResult.
     */
    private BottomPopWindowsOptions options = null;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        // The request is sent before the views exist; its reply is handled through the handler,
        // which can only run after onCreate returns on the main thread, so the views are found by
        // then.
        initData();
        initView();
        // initView runs before initListener, so the toggle state restored there does not fire the
        // push register/unregister listener.
        initListener();

        // Request code 7 routes to mPermissionGrant, whose case 7 does nothing further.
        PermissionUtils.requestPermission(this, 7, mPermissionGrant);
    }

    /**
     * Opens the system image picker; the chosen image returns to onActivityResult as request code
     * 5.
     */
    private void getPicture() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

        startActivityForResult(intent, 5);
    }

    /**
     * On success the JSON is mapped onto UserBean with Gson and message 2 is posted; on failure
     * nothing happens, so the labels keep the values onResume set from UserInfoHelper.
     */
    private void initData() {
        BanmaApplication.getHttpUtils().setParams(FragmentThree.class, "user/detail", 0, null, "timestamp", "token", "followmeCount", "id", "sign", "mefollowCount", "projectCount", "follow");
        BanmaApplication.getHttpUtils().request(new HttpUtilsCallBack() {

            @Override
            public void getSuccess(JSONObject response) {
                Gson gson = new Gson();
                userBean = gson.fromJson(response.toString(), UserBean.class);
                sendMessage(2, null);
            }

            @Override
            public void getFail(int statusCode) {

            }
        });
    }

    /**
     * After the lookups, it sets which rows are visible from isLogin and the last login type, and
     * sets the notice toggle's initial state.
     */
    private void initView() {
        ll_login_true = findViewById(R.id.ll_login_true);
        ll_login_true_bottom = findViewById(R.id.ll_login_true_bottom);
        ll_Bind_phone_number = findViewById(R.id.ll_Bind_phone_number);
        ll_login_false = findViewById(R.id.ll_login_false);
        ll_user_icon = findViewById(R.id.ll_user_icon);
        ll_remark = findViewById(R.id.ll_remark);
        ll_signature = findViewById(R.id.ll_signature);
        ll_attention_switch = findViewById(R.id.ll_attention_switch);
        ll_error_switch = findViewById(R.id.ll_error_switch);
        ll_modify_pd = findViewById(R.id.ll_modify_pd);
        ll_novice_guidelines = findViewById(R.id.ll_novice_guidelines);
        ll_common_problems = findViewById(R.id.ll_common_problems);
        ll_terms_Service = findViewById(R.id.ll_terms_Service);
        tb_report = findViewById(R.id.tb_report);
        tb_notice = findViewById(R.id.tb_notice);
        ll_login_out = findViewById(R.id.ll_login_out);
        tv_version = findViewById(R.id.tv_version);
        tv_bind_phoneNum = findViewById(R.id.tv_bind_phoneNum);
        setting_back = findViewById(R.id.setting_back);
        view_bind_top_deliver = findViewById(R.id.view_bind_top_deliver);
        iv_attetion_back = findViewById(R.id.iv_attetion_back);
        iv_me_back = findViewById(R.id.iv_me_back);

        setLoginVisable();
        setBindPhonenumLayout();
        setToggleButtonStatus();
    }

    private void initListener() {
        ll_attention_switch.setOnClickListener(this);
        ll_Bind_phone_number.setOnClickListener(this);
        ll_error_switch.setOnClickListener(this);
        ll_novice_guidelines.setOnClickListener(this);
        ll_common_problems.setOnClickListener(this);
        ll_user_icon.setOnClickListener(this);
        ll_terms_Service.setOnClickListener(this);
        ll_remark.setOnClickListener(this);
        ll_modify_pd.setOnClickListener(this);
        ll_signature.setOnClickListener(this);
        ll_login_false.setOnClickListener(this);
        ll_login_out.setOnClickListener(this);
        setting_back.setOnClickListener(this);
        iv_me_back.setOnClickListener(this);
        iv_attetion_back.setOnClickListener(this);
        // The report toggle has a listener, but its state is neither saved nor applied.
        tb_report.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
            }
        });
        tb_notice.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // Saves the choice under "TPush_Is_Open", then starts or stops push through
                // BanmaApplication, so the saved flag and the push state change together.
                if (isChecked) {
                    SharedPreferencesUitl.setUserDefaultBool("TPush_Is_Open", true);
                    BanmaApplication.initXGPush();
                } else {
                    SharedPreferencesUitl.setUserDefaultBool("TPush_Is_Open", false);
                    BanmaApplication.unRegisterXG();
                }
            }
        });
    }

    /**
     * The avatar, name and signature views belong to the logged-in group and are looked up only in
     * this branch; in the other branch they stay null.
     */
    private void setLoginVisable() {
        if (isLogin) {
            ll_login_true.setVisibility(View.VISIBLE);
            ll_login_true_bottom.setVisibility(View.VISIBLE);
            ll_login_false.setVisibility(View.GONE);

            user_icon = findViewById(R.id.user_icon);
            user_name = findViewById(R.id.user_name);
            user_signore = findViewById(R.id.user_signore);
        } else {
            ll_login_false.setVisibility(View.VISIBLE);
            ll_login_true.setVisibility(View.GONE);
            ll_login_true_bottom.setVisibility(View.GONE);
        }
    }

    private void setToggleButtonStatus() {
        // With nothing stored yet, the notice toggle defaults to on.
        boolean status = SharedPreferencesUitl.getUserDefaultBool("TPush_Is_Open", true);
        tb_notice.setChecked(status);
    }

    /**
     * A "phoneNum" last login shows the change-password row; any other type, or none (empty
     * default), shows the bind-phone row instead.
     */
    private void setBindPhonenumLayout() {
        String loginType = SharedPreferencesUitl.getUserDefaultString("USER_LAST_LOGIN_TYPE", "");
        if (loginType.equals("phoneNum")) {
            ll_Bind_phone_number.setVisibility(View.GONE);
            ll_modify_pd.setVisibility(View.VISIBLE);
        } else {
            ll_modify_pd.setVisibility(View.GONE);
            ll_Bind_phone_number.setVisibility(View.VISIBLE);
            String phone = UserInfoHelper.getInstance().getPhoneNum();
            if (!TextUtils.isEmpty(phone)) {
                // The number is shown masked only when isMobile accepts it: 13812345678 keeps its
                // first three and last three digits and becomes "138*****678".
                if (CommomUtils.isMobile(phone)) {
                    String init = phone.substring(0, 3);
                    String last = phone.substring(phone.length() - 3, phone.length());
                    String result = init + "*****" + last;
                    tv_bind_phoneNum.setText(result);
                    tv_bind_phoneNum.setTextColor(getResources().getColor(R.color.attention_item_pictures_history_size));
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        Intent it;
        // Guide, common problems and terms of service all open NewGuideActivity; the three back
        // views just finish this screen.
        switch (v.getId()) {
            case R.id.ll_user_icon:
                showModifyIconOptions();
                break;
            case R.id.ll_remark:
                //修改昵称界面
                it = new Intent(this, ModifyNickNameActivity.class);
                startActivity(it);
                break;
            case R.id.ll_signature:
                //修改签名界面
                it = new Intent(this, ModifySignatureActivity.class);
                startActivity(it);
                break;
            case R.id.ll_novice_guidelines:
                //新手指引界面
                it = new Intent(this, NewGuideActivity.class);
                startActivity(it);
                break;
            case R.id.iv_attetion_back:
                finish();
                break;
            case R.id.iv_me_back:
                finish();
                break;
            case R.id.ll_common_problems:
                //常见问题
                it = new Intent(this, NewGuideActivity.class);
                startActivity(it);
                break;
            case R.id.ll_terms_Service:
                //服务条款
                it = new Intent(this, NewGuideActivity.class);
                startActivity(it);
                break;
            case R.id.ll_Bind_phone_number:
                //绑定手机号界面
                it = new Intent(this, BindPhoneNumberActivity.class);
                startActivity(it);
                break;
            case R.id.ll_modify_pd:
                //修改密码界面
                it = new Intent(this, ModifyPasswordActivity.class);
                startActivity(it);
                break;
            case R.id.ll_login_out:
                //退出登录
                loginOut();
                break;
            case R.id.setting_back:
                finish();
                break;
        }
    }

    /**
     * On success it logs out of the mTencent session, finishes every activity AtyContainer tracks
     * and starts a fresh MainActivity; on failure nothing changes and the user stays logged in.
     */
    private void loginOut() {
        BanmaApplication.getHttpUtils().setLoginOutParams(FragmentThree.class,
                "site/Logout",
                "timestamp", "token", "sign", "id");
        BanmaApplication.getHttpUtils().request(new HttpUtilsCallBack() {

            @Override
            public void getSuccess(JSONObject response) {
                BanmaApplication.mTencent.logout(SettingActivity.this);
                AtyContainer.getInstance().finishAllActivity();
                SettingActivity.this.startActivity(new Intent(SettingActivity.this, MainActivity.class));
            }

            @Override
            public void getFail(int statusCode) {

            }
        });
    }

    private void showModifyIconOptions() {
        options = new BottomPopWindowsOptions(this);
        // Position 0 is the camera item and 1 the gallery item.
        options.setItemText("拍照", "相册");
        options.showPopupWindow();
        options.setItemClickListener(new BottomPopWindowsOptions.onPopupWindowItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // For 0 and 1 the popup stays open and is closed when a result comes back; -1 does
                // nothing; any other position dismisses it.
                switch (position) {
                    case -1:
                        break;
                    case 0:
                        // The camera is opened from onRequestPermissionsResult with request code
                        // 1.
                        SystemUtils.checkPremission(SettingActivity.this);
                        break;
                    case 1:
                        getPicture();
                        break;
                    default:
                        options.dismiss();
                }
            }
        });
    }

    /**
     * Code 7 is the request onCreate makes and needs no follow-up; any other granted code shows a
     * toast asking the user to open the permission.
     */
    private PermissionUtils.PermissionGrant mPermissionGrant = new PermissionUtils.PermissionGrant() {
        @Override
        public void onPermissionGranted(int requestCode) {
            switch (requestCode) {
                case 7:

                    break;
                default:
                    Utils.toast("请打开相应的权限");
                    break;
            }
        }
    };

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            // Code 1 is the camera permission request; only the last entry of grantResults decides
            // the outcome.
            case 1:
                boolean flag = false;
                int size = grantResults.length;
                // An empty grantResults, as when the request is interrupted, leaves flag false and
                // shows the "请设置权限" toast.
                if (size >= 1) {
                    if (grantResults[size - 1] == PackageManager.PERMISSION_GRANTED) {
                        flag = true;
                    }
                }
                if (flag) {
                    SystemUtils.openCamera(this);
                } else {
                    //用户不同意申请权限
                    Toast.makeText(this, "请设置权限", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                // Other codes go to PermissionUtils, which calls mPermissionGrant for the ones it
                // grants.
                PermissionUtils.requestPermissionsResult(this, requestCode, permissions, grantResults,
                        mPermissionGrant);
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every request started from this screen begins with the head popup, so it is closed once
        // any result returns, including cancelled ones. A screen recreated meanwhile has none.
        if (options != null) {
            options.dismiss();
        }
        // Request codes are 2 for the camera, CUT (3) for the crop screen and 5 for the gallery;
        // cancelled results only close the popup.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 2:
                    // 拍照返回
                    startCropImageActivity(Environment.getExternalStorageDirectory() + "/" + IMAGE_FILE_NAME);
                    break;
                case CUT:
                    // The crop screen returns the saved file path under RESULT_PATH.
                    String newPath =   data.getStringExtra(SettingActivity.RESULT_PATH);
                    Log.i("mufeiclip", "mufeiclip path:" + newPath);
                    // Uploads only when the path is non-empty, so an empty crop result changes
                    // nothing.
                    if (newPath != null && TextUtils.isEmpty(newPath) == false) {
                        uploadNewHead(newPath);
                    }
                    break;
                case 5:
                    // The gallery returns a content Uri; CommomUtils.getPath turns it into a file
                    // path, because the crop screen takes a path string.
                    localUri = data.getData();
                    filePath = CommomUtils.getPath(this, localUri);
                    startCropImageActivity(filePath);
                    break;
            }
        }

    }

    /**
     * Sends the source path under PASS_PATH and uses request code CUT, so the cropped result comes
     * back to case CUT.
     */
    private void startCropImageActivity(String path) {
        Intent it = new Intent(this, ClipImageActivity.class);
        it.putExtra(PASS_PATH, path);
        startActivityForResult(it, CUT);
    }

    private void uploadNewHead(String localFilePath) {
        // The local preview is shown first, before the upload finishes, so it stays on screen even
        // if the upload fails.
        sendMessage(SetNewHead, localFilePath);
        UploadHelper.getInstance(this).uploadImage(localFilePath, new UploadHelper.UploadManagerCallBack() {
            @Override
            public void uploadSuccess(String key) {
                // The stored key is the one the upload returned, and the same key is then sent to
                // the server as headimgurl.
                UserInfoHelper.getInstance().setHeadurl(key);
                postNewHead(key);
            }

            @Override
            public void uploadFailed(int errorCode, String msg) {
                Log.i(TAG, "head_upload_failed:");
            }
        });
    }

    /**
     * The profile update is sent with id, new key, token and a timestamp in whole seconds; either
     * outcome is only logged.
     */
    private void postNewHead(String key) {
        HashMap<String, String> params = new HashMap<>();
        params.put("id", UserInfoHelper.getInstance().getUid());
        params.put("headimgurl", key);
        // Milliseconds are integer-divided to seconds and turned into a string: 123456789 becomes
        // "123456".
        params.put("timestamp", System.currentTimeMillis() / 1000 + "");
        params.put("token", UserInfoHelper.getInstance().getToken());

        RequestCommonHelper.getInstance().getData(true, "user/update", params, new AsyncHttpHelper.AsyncHttpHelperCallback() {
            @Override
            public void callbackSuccess(JSONObject response) {
                Log.i(TAG, "Update_Head_Success:" + response.toString());

            }

            @Override
            public void callbackFailure(JSONObject response) {
                Log.i(TAG, "Update_Head_Failed:" + response.toString());

            }
        });
    }

    private void setBitmap(String picPath) {
        // The image is decoded and compressed on an io thread only as a check that the file is
        // readable; Glide then loads the file Uri itself on the main thread.
        final Uri imageUri = Uri.fromFile(new File (picPath));
        rx.Observable.create(new rx.Observable.OnSubscribe<Bitmap>() {

            @Override
            public void call(Subscriber<? super Bitmap> subscriber) {
                Bitmap bitmap = ImageUtils.getCompressBitmap(SettingActivity.this, imageUri);
                subscriber.onNext(bitmap);
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Bitmap>() {
                    @Override
                    public void call(Bitmap bitmap) {
                        // also dropped once the user has left, as in handler case 2
                        if (bitmap != null && !isFinishing()) {
                            Glide.with(SettingActivity.this)
                                    .load(imageUri)
                                    .transform(new GlideCircleTransform(SettingActivity.this))
                                    .diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true)
                                    .into(user_icon);
                        }
                    }
                });
    }

    private void sendMessage(int type, String obj) {
        // Message.obtain reuses a pooled Message instead of allocating one for each post.
        Message msg = Message.obtain();
        msg.what = type;
        msg.obj = obj;
        handler.sendMessage(msg);
    }

    @Override
    protected void onResume() {
        // Refreshes the nickname and signature from UserInfoHelper on every return, so edits made
        // on the nickname or signature screens show at once; these views exist only when isLogin
        // is true.
        user_name.setText(UserInfoHelper.getInstance().getNickname());
        user_signore.setText(UserInfoHelper.getInstance().getSignature());
        super.onResume();
    }
}

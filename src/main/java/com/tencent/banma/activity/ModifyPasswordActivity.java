/*
 * Changes the account password. Both fields are trimmed and checked, then the user id, token, old
 * and new passwords and a timestamp go to user/updatepassword through RequestCommonHelper. Success
 * closes the screen; failure shows the server's message when there is one.
 */
package com.tencent.banma.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.tencent.banma.R;
import com.tencent.banma.Utils.CommomUtils;
import com.tencent.banma.Utils.JSONUtils;
import com.tencent.banma.helper.AsyncHttpHelper;
import com.tencent.banma.helper.RequestCommonHelper;
import com.tencent.banma.helper.UserInfoHelper;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 修改密码（手机号登录的账号）
 */
public class ModifyPasswordActivity extends BaseActivity implements View.OnClickListener {

    private EditText et_modify_old_pd, et_modify_new_pd;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_password);
        et_modify_old_pd = findViewById(R.id.et_modify_old_pd);
        et_modify_new_pd = findViewById(R.id.et_modify_new_pd);
        findViewById(R.id.iv_modify_pd_back).setOnClickListener(this);
        findViewById(R.id.tv_modify_pd_confirm).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_modify_pd_back:
                onBackPressed();
                break;
            case R.id.tv_modify_pd_confirm:
                userClickConfirmModify();
                break;
        }
    }

    /**
     * Checks run in order and only the first failure is shown, as on the phone login screens.
     */
    private void userClickConfirmModify() {
        String oldpassword = et_modify_old_pd.getText().toString().trim();
        // Trimmed, so "  abcdef  " becomes "abcdef".
        String password = et_modify_new_pd.getText().toString().trim();
        if (oldpassword.isEmpty()) {
            Toast.makeText(this, "原密码不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        if (password.isEmpty()) {
            Toast.makeText(this, "新密码不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        // Needs at least 6 characters after trimming, so "12345" fails.
        if (!CommomUtils.isRightPassword(password)) {
            Toast.makeText(this, "密码格式不正确", Toast.LENGTH_SHORT).show();
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("id", UserInfoHelper.getInstance().getUid());
        params.put("token", UserInfoHelper.getInstance().getToken());
        params.put("oldpassword", oldpassword);
        params.put("password", password);
        // Seconds, not milliseconds: 1234567 ms becomes "1234".
        params.put("timestamp", System.currentTimeMillis() / 1000 + "");
        RequestCommonHelper.getInstance().getData(true, "user/updatepassword", params, new AsyncHttpHelper.AsyncHttpHelperCallback() {
            @Override
            public void callbackSuccess(JSONObject response) {
                Toast.makeText(ModifyPasswordActivity.this, "密码修改成功", Toast.LENGTH_SHORT).show();
                onBackPressed();
            }

            @Override
            public void callbackFailure(JSONObject errorResponse) {
                // JSONUtils turns a null response, or a missing or null msg, into "", so the
                // generic text is shown instead.
                String msg = JSONUtils.getString(errorResponse, "msg", "");
                Toast.makeText(ModifyPasswordActivity.this, msg.isEmpty() ? "密码修改失败" : msg, Toast.LENGTH_SHORT).show();
            }
        });
    }
}

/*
 * Edits the user's nickname. The field is prefilled from UserInfoHelper, and a trimmed, non-empty
 * value is sent as a user update. Only after the server succeeds is the new nickname stored
 * locally and the screen closed.
 */
package com.tencent.banma.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.tencent.banma.R;
import com.tencent.banma.helper.UserInfoHelper;
import com.tencent.banma.volleytool.HttpUtilsCallBack;

import org.json.JSONObject;

/**
 * 修改昵称
 */
public class ModifyNickNameActivity extends BaseActivity implements View.OnClickListener {

    private EditText et_modify_nickname;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_nick_name);
        et_modify_nickname = findViewById(R.id.et_modify_nickname);
        et_modify_nickname.setText(UserInfoHelper.getInstance().getNickname());
        findViewById(R.id.iv_modify_nickname_back).setOnClickListener(this);
        findViewById(R.id.tv_modify_nickname_save).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_modify_nickname_back:
                onBackPressed();
                break;
            case R.id.tv_modify_nickname_save:
                // Trimmed first, so a value of only spaces is rejected below and never sent; final
                // so the callback stores exactly the value that was sent.
                final String nickname = et_modify_nickname.getText().toString().trim();
                if (nickname.isEmpty()) {
                    Toast.makeText(this, "昵称不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }
                BanmaApplication.getHttpUtils().setUserUpdateParams(ModifyNickNameActivity.class, "user/update",
                        null, nickname, null, "timestamp", "token", "id", "nickname");
                // request takes only the callback, so it sends whatever the preceding
                // setUserUpdateParams call set up; keep the two calls in this order.
                BanmaApplication.getHttpUtils().request(new HttpUtilsCallBack() {
                    @Override
                    public void getSuccess(JSONObject response) {
                        // SettingActivity shows the stored nickname on resume.
                        UserInfoHelper.getInstance().setNickname(nickname);
                        Toast.makeText(ModifyNickNameActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
                        onBackPressed();
                    }

                    @Override
                    public void getFail(int statusCode) {
                        // The stored nickname stays unchanged and the screen stays open for
                        // another try.
                        Toast.makeText(ModifyNickNameActivity.this, "修改失败，请重试", Toast.LENGTH_SHORT).show();
                    }
                });
                break;
        }
    }
}

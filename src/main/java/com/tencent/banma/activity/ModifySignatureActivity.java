/*
 * Lets the user edit their signature: the field starts from the value held in UserInfoHelper, and
 * saving sends the trimmed text to "user/update" through the application's shared HTTP utility.
 * Only a success reply writes the new value back into UserInfoHelper and closes the screen. A
 * failure leaves both the stored value and the screen as they were, so the user can try again.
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
 * 修改签名
 */
public class ModifySignatureActivity extends BaseActivity implements View.OnClickListener {

    private EditText et_modify_signature;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_signature);
        et_modify_signature = findViewById(R.id.et_modify_signature);
        et_modify_signature.setText(UserInfoHelper.getInstance().getSignature());
        findViewById(R.id.iv_modify_signature_back).setOnClickListener(this);
        findViewById(R.id.tv_modify_signature_save).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_modify_signature_back:
                onBackPressed();
                break;
            case R.id.tv_modify_signature_save:
                // Trimmed so that leading or trailing blanks are not sent; an all-blank field
                // becomes an empty string, and that empty string is still sent.
                final String signature = et_modify_signature.getText().toString().trim();
                // The parameters are set on the shared utility before request is called on that
                // same object, so these two calls must stay in this order.
                BanmaApplication.getHttpUtils().setUserUpdateParams(ModifySignatureActivity.class, "user/update",
                        null, null, signature, "timestamp", "token", "id", "signature");
                BanmaApplication.getHttpUtils().request(new HttpUtilsCallBack() {
                    @Override
                    public void getSuccess(JSONObject response) {
                        // SettingActivity shows the stored signature on resume.
                        UserInfoHelper.getInstance().setSignature(signature);
                        Toast.makeText(ModifySignatureActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
                        // Leaves the screen only after the new value has been stored.
                        onBackPressed();
                    }

                    @Override
                    public void getFail(int statusCode) {
                        // The screen stays open with the edited text intact, so pressing save
                        // again resends the same value.
                        Toast.makeText(ModifySignatureActivity.this, "修改失败，请重试", Toast.LENGTH_SHORT).show();
                    }
                });
                break;
        }
    }
}

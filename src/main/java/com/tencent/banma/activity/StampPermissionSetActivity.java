/*
 * Lets the user choose who can see a stamp and reports the choice on the default EventBus. The
 * status string comes from the intent, and tapping a row sets it to "0" for only you or "2" for
 * everybody and redraws the check mark. Done posts it under the name stamp_permission_set_done
 * before closing, while back closes without posting.
 */
package com.tencent.banma.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.tencent.banma.R;
import com.tencent.banma.model.MessageEventBus;

import org.greenrobot.eventbus.EventBus;

public class StampPermissionSetActivity extends BaseActivity {

	@Bind(R.id.tv_stamp_permission_back)
	TextView tvStampPermissionBack;
	@Bind(R.id.tv_permission_set_done)
	TextView tvPermissionSetDone;
	@Bind(R.id.rl_phonenum_login_title_layout)
	RelativeLayout rlPhonenumLoginTitleLayout;
	@Bind(R.id.iv_everybody)
	ImageView ivEverybody;
	@Bind(R.id.rl_permission_everybody)
	RelativeLayout rlPermissionEverybody;
	@Bind(R.id.iv_only_you)
	ImageView ivOnlyYou;
	@Bind(R.id.rl_permission_onlyyou)
	RelativeLayout rlPermissionOnlyyou;
	private String status;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_stamp_permisssion_set);
		ButterKnife.bind(this);
		initView();
	}

	private void initView() {
		// status must not be null, because updatePermissionCheck calls equals on it.
		status = getIntent().getStringExtra("status");
		updatePermissionCheck();
	}

	@OnClick({R.id.tv_stamp_permission_back, R.id.tv_permission_set_done, R.id.rl_permission_everybody, R.id.rl_permission_onlyyou})
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.tv_stamp_permission_back:
				onBackPressed();
				break;
			case R.id.tv_permission_set_done:
				// The current status is posted only here; leaving with back sends nothing.
				sendPermissionSetEvent();
				onBackPressed();
				break;
			case R.id.rl_permission_everybody:
				status = "2";
				updatePermissionCheck();
				break;
			case R.id.rl_permission_onlyyou:
				status = "0";
				updatePermissionCheck();
				break;
			default:
				break;
		}
	}

	private void sendPermissionSetEvent() {
		MessageEventBus bus = new MessageEventBus();
		bus.stampStatus = status;
		bus.receiveName = "stamp_permission_set_done";
		EventBus.getDefault().post(bus);
	}

	private void updatePermissionCheck() {
		// Only "0" selects only-you; any other value, such as "1" or "2", shows the everybody
		// check. The other image is cleared so just one row looks selected.
		if (status.equals("0")) {
			Glide.with(this).load(R.mipmap.permission_check).into(ivOnlyYou);
			ivEverybody.setImageDrawable(null);
		} else {
			Glide.with(this).load(R.mipmap.permission_check).into(ivEverybody);
			ivOnlyYou.setImageDrawable(null);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		ButterKnife.unbind(this);
	}
}

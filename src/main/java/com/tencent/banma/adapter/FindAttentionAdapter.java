/*
 * Shows a list of users, each row with an avatar, nickname, optional signature, project count and
 * a follow toggle, and lets the user follow or unfollow them or open their detail page. getView
 * binds each row through a recycled holder and attaches click listeners tied to that row's bean
 * and position. A toggle click goes to followUser, which sends the request through
 * UserFollowHelper; on success the row's followed flag is changed, the list redraws and an update
 * event is posted. The list passed in is held by reference, and clear and addAll change it without
 * redrawing, so callers must call notifyDataSetChanged themselves.
 */
package com.tencent.banma.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.bumptech.glide.Glide;
import com.tencent.banma.R;
import com.tencent.banma.activity.PeopleDetailActivity;
import com.tencent.banma.adapter.ViewHoder.AttentionHolder;
import com.tencent.banma.helper.UserFollowHelper;
import com.tencent.banma.helper.UserInfoHelper;
import com.tencent.banma.model.AttentionBean;
import com.tencent.banma.Utils.GlideCircleTransform;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class FindAttentionAdapter extends BaseAdapter {

    private static final String TAG = "FindAttentionAdapter";

    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * The caller's own list, not a copy, so changes made by either side show up after the next
     * redraw.
     */
    private ArrayList<AttentionBean.DataBean.ResultBean> mDataList;

    public FindAttentionAdapter(final Context context, ArrayList<AttentionBean.DataBean.ResultBean> dataList) {
        mContext = context;
        mDataList = dataList;
        mInflater = LayoutInflater.from(context);
    }

    public void clear() {
        // Does not notify the view; the caller must trigger notifyDataSetChanged afterwards.
        mDataList.clear();
    }

    public void addAll(ArrayList<AttentionBean.DataBean.ResultBean> dataBeanResultList) {
        mDataList.addAll(dataBeanResultList);
    }

    @Override
    public int getCount() {
        // A null list yields zero rows, so getView is never asked for a row.
        return mDataList == null ? 0 : mDataList.size();
    }

    @Override
    public Object getItem(int i) {
        return mDataList == null ? null : mDataList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The row position serves as the id, not the user's id.
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        AttentionHolder holder;
        // A new row view is inflated once and its child views are cached in a holder stored as the
        // tag; recycled views reuse that holder and are fully rebound below.
        if (convertView == null) {
            holder = new AttentionHolder();
            convertView = mInflater.inflate(R.layout.my_attention_item,
                    null, false);
            holder.iv_user = convertView.findViewById(R.id.iv_user);
            holder.tv_username = convertView.findViewById(R.id.tv_username);
            holder.tv_user_state = convertView.findViewById(R.id.tv_user_state);
            holder.tv_itemsize = convertView.findViewById(R.id.tv_itemsize);
            holder.tv_attention_selector = convertView.findViewById(R.id.tv_attention_selector);
            convertView.setTag(holder);
        } else {
            holder = (AttentionHolder) convertView.getTag();
        }
        // Captured as final so the click listeners, which are replaced on every bind, act on this
        // row's user even when the view is recycled.
        final AttentionBean.DataBean.ResultBean bean = mDataList.get(position);
        Glide.with(mContext)
                .load(mDataList.get(position).getHeadimgurl())
                .transform(new GlideCircleTransform(mContext))
                .dontAnimate()
                .into(holder.iv_user);
        holder.tv_username.setText(mDataList.get(position).getNickname());
        // Both branches set visibility because a recycled row may still carry the previous row's
        // state.
        if ((mDataList.get(position).getSignature() == null) || "".equals(mDataList.get(position).getSignature())) {
            holder.tv_user_state.setVisibility(View.GONE);
        } else {
            holder.tv_user_state.setVisibility(View.VISIBLE);
            holder.tv_user_state.setText(mDataList.get(position).getSignature());
        }

        holder.tv_itemsize.setText(mDataList.get(position).getProjectCount());
        // A followed value of 0 shows the unfollowed state; any other value shows followed.
        if (mDataList.get(position).getFollowed() == 0) {
            setAttentionState(false,holder);
        } else {
            setAttentionState(true,holder);
        }
        holder.tv_attention_selector.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only a value of exactly 1 sends "unfollow"; every other value sends "follow".
                boolean isSelected = bean.getFollowed() == 1;
                if (isSelected) {
                    followUser(bean.getId(), "unfollow", position);
                } else {
                    followUser(bean.getId(), "follow", position);
                }
            }
        });
        holder.iv_user.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goOtherCenter(bean.getId());
            }
        });
        return convertView;
    }

    private void setAttentionState(boolean selected,AttentionHolder holder) {
        // Sets the selected flag together with the matching label and text color so all three
        // always agree.
        holder.tv_attention_selector.setSelected(selected);
        if (selected) {
            holder.tv_attention_selector.setText(R.string.attentioned);
            holder.tv_attention_selector.setTextColor(mContext.getResources().getColor(R.color.my_attention_press));
        } else {
            holder.tv_attention_selector.setText(R.string.attention);
            holder.tv_attention_selector.setTextColor(mContext.getResources().getColor(R.color.person_center_picture_item_bc_color));
        }
    }

    private void followUser(String targetId, final String action, final int position) {
        HashMap<String, String> params = new HashMap<>();
        params.put("action", action);
        params.put("target", targetId);

        // The request carries the current user's uid and token from UserInfoHelper next to the
        // action and target.
        params.put("uid", UserInfoHelper.getInstance().getUid());

        // Converts milliseconds to whole seconds, for example 12345678 ms becomes 12345.
        long timestamp = System.currentTimeMillis() / 1000;
        params.put("timestamp", "" + timestamp);
        String token = UserInfoHelper.getInstance().getToken();
        params.put("token", token);
        // The helper reports through one of four callbacks; the failure callbacks only log,
        // leaving the row and its toggle unchanged.
        UserFollowHelper.getInstance().followUser(action, params, new UserFollowHelper.FollowOrUnfollowCallBack() {
            @Override
            public void followFailed(JSONObject response) {
                Log.i(TAG, "user_follow_failed");
            }

            @Override
            public void followSuccess(JSONObject response) {
                Log.i(TAG, "user_follow_success:" + response.toString());
                // Success updates the row whose position was passed to followUser.
                mDataList.get(position).setFollowed(1);
                notifyDataSetChanged();
                UserFollowHelper.getInstance().sendUpdateUserDetailEventBus();
            }

            @Override
            public void unfollowFailed(JSONObject response) {
                Log.i(TAG, "user_unfollow_failed");
            }

            @Override
            public void unfollowSuccess(JSONObject response) {
                Log.i(TAG, "user_unfollow_success:" + response.toString());
                // Clearing the flag and redrawing rebinds the toggle to its unfollowed look, and
                // the event lets other screens refresh the user's details.
                mDataList.get(position).setFollowed(0);
                notifyDataSetChanged();
                UserFollowHelper.getInstance().sendUpdateUserDetailEventBus();
            }
        });

    }

    private void goOtherCenter(String id) {
        Intent intent = new Intent(mContext, PeopleDetailActivity.class);
        // The target activity receives the user's id under the "otherid" extra.
        intent.putExtra("otherid", id);
        mContext.startActivity(intent);

    }
}

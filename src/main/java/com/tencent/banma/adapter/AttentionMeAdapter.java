/*
 * Shows a list of users with avatar, nickname, optional signature, project count and a follow
 * toggle. Row views are recycled through an AttentionHolder stored as each view's tag. Tapping the
 * toggle redraws the button at once, then sends a follow or unfollow request through
 * UserFollowHelper with the target id, uid, token and a timestamp in seconds. The reply callbacks
 * write the new followed flag into the bean at the tapped position and call notifyDataSetChanged,
 * so getView redraws every button from the beans. Tapping the avatar or the row body opens
 * PeopleDetailActivity for that user.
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

/**
 * 我关注的人,关注我的人.
 */

public class AttentionMeAdapter extends BaseAdapter {
    private final Context mContext;
    private final LayoutInflater mInfalter;
    /**
     * Assigned as passed in, not copied, and the follow callbacks change its beans in place. A
     * null list is reported by getCount as zero rows.
     */
    private final ArrayList<AttentionBean.DataBean.ResultBean> mDataList;
    private static final String TAG = "AttentionMeAdapter";


    public AttentionMeAdapter(Context context, ArrayList<AttentionBean.DataBean.ResultBean> dataList) {
        mContext = context;
        mDataList = dataList;
        mInfalter = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        return mDataList == null ? 0 : mDataList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the bean; a caller that needs the bean must read
        // mDataList.
        return position;
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final AttentionHolder holder;
        // Child views are inflated and looked up only for a new row. A recycled row reuses the
        // holder saved as its tag, so every view state below must be set on both paths.
        if (null == convertView) {
            holder = new AttentionHolder();
            convertView = mInfalter.inflate(R.layout.attention_me_item, null, false);
            holder.iv_user = convertView.findViewById(R.id.iv_user);
            holder.tv_username = convertView.findViewById(R.id.tv_username);
            holder.tv_user_state = convertView.findViewById(R.id.tv_user_state);
            holder.tv_itemsize = convertView.findViewById(R.id.tv_itemsize);
            holder.tv_attention_selector = convertView.findViewById(R.id.tv_attention_selector);
            holder.ll_attentionme_item_content= convertView.findViewById(R.id.ll_attentionme_item_content);
            holder.v_buttom_deliver = convertView.findViewById(R.id.v_buttom_deliver);
            holder.v_content_deliver = convertView.findViewById(R.id.v_content_deliver);
            convertView.setTag(holder);
        } else {
            holder = (AttentionHolder) convertView.getTag();
        }

        final AttentionBean.DataBean.ResultBean bean = mDataList.get(position);
        Glide.with(mContext).load(mDataList.get(position).getHeadimgurl()).transform(new GlideCircleTransform(mContext)).dontAnimate().into(holder.iv_user);
        holder.tv_username.setText(mDataList.get(position).getNickname());
        // A null or empty signature hides the line. Visibility is set in both branches because a
        // recycled row may carry the other state.
        if (mDataList.get(position).getSignature() == null || "".equals(mDataList.get(position).getSignature())) {
            holder.tv_user_state.setVisibility(View.GONE);
        } else {
            holder.tv_user_state.setVisibility(View.VISIBLE);
            holder.tv_user_state.setText(mDataList.get(position).getSignature());
        }
        holder.tv_itemsize.setText(mDataList.get(position).getProjectCount());

        // Only followed == 1 counts as following; any other value draws the follow look.
        setAttentionState( bean.getFollowed() == 1, holder);

        holder.tv_attention_selector.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The button flips at once. The bean's followed flag changes only in a success
                // callback; every reply, success or failure, then redraws the rows from the beans.
                int isAttentionSelected = bean.getFollowed() == 1 ? 1 : 0;

                // followed == 1 sends "unfollow", and any other value sends "follow". Both
                // branches draw the opposite of the current state, e.g. followed 1 shows the
                // not-followed label and color while the request runs.
                if (isAttentionSelected != 0) {
                    setAttentionState(isAttentionSelected == 0, holder);
                    followUser(bean.getId(), "unfollow", position);
                } else {
                    setAttentionState(isAttentionSelected == 0, holder);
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

        holder.ll_attentionme_item_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goOtherCenter(bean.getId());
            }
        });

        // Only the last row shows the bottom divider; every other row shows the content divider
        // instead.
        if(position==mDataList.size()-1){
            holder.v_buttom_deliver.setVisibility(View.VISIBLE);
            holder.v_content_deliver.setVisibility(View.GONE);
        }else{
            holder.v_buttom_deliver.setVisibility(View.GONE);
            holder.v_content_deliver.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    /**
     * position is captured for the callbacks, which update the bean at that index once the reply
     * arrives.
     */
    private void followUser(String followId, String action, final int position) {

        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("action", action);
        hashMap.put("target", followId);
        hashMap.put("uid", UserInfoHelper.getInstance().getUid());
        // Seconds, not milliseconds: integer division drops the remainder, e.g. 5,250 ms gives
        // "5".
        hashMap.put("timestamp",  "" + (System.currentTimeMillis() / 1000));
        hashMap.put("token", UserInfoHelper.getInstance().getToken());

        UserFollowHelper.getInstance().followUser(action, hashMap, new UserFollowHelper.FollowOrUnfollowCallBack() {
            @Override
            public void followSuccess(JSONObject jsonObject) {
                Log.i(TAG, "user_follow_success:" + jsonObject.toString());
                UserFollowHelper.getInstance().sendUpdateUserDetailEventBus();

                // Only now is the bean marked followed, so the redraw keeps the button that was
                // flipped at tap time.
                mDataList.get(position).setFollowed(1);
                notifyDataSetChanged();
            }

            // The bean keeps its old flag, so the redraw turns the flipped button back.
            @Override
            public void followFailed(JSONObject jsonObject) {
                Log.i(TAG, "user_follow_failed");
                notifyDataSetChanged();
            }

            @Override
            public void unfollowSuccess(JSONObject jsonObject) {
                Log.i(TAG, "user_unfollow_success:" + jsonObject.toString());
                UserFollowHelper.getInstance().sendUpdateUserDetailEventBus();


                // Clears the flag so the redraw keeps the unfollowed look shown at tap time.
                mDataList.get(position).setFollowed(0);
                notifyDataSetChanged();
            }

            @Override
            public void unfollowFailed(JSONObject jsonObject) {
                Log.i(TAG, "user_unfollow_failed");
                notifyDataSetChanged();
            }
        });
    }

    /**
     * Opens the profile screen and passes the user id under the "otherid" extra.
     */
    private void goOtherCenter(String otherId) {
        Intent intent = new Intent(mContext, PeopleDetailActivity.class);
        intent.putExtra("otherid", otherId);
        mContext.startActivity(intent);
    }

    /**
     * Sets the selected state, label and text color together, so a recycled row never mixes the
     * two looks; true draws the followed label.
     */
    private void setAttentionState(final boolean isAttention, final AttentionHolder holder ){
        holder.tv_attention_selector.setSelected(isAttention);
        if (isAttention) {
            holder.tv_attention_selector.setText(R.string.attentioned);
            holder.tv_attention_selector.setTextColor(mContext.getResources().getColor(R.color.my_attention_press));
        } else {
            holder.tv_attention_selector.setText(R.string.attention);
            holder.tv_attention_selector.setTextColor(mContext.getResources().getColor(R.color.person_center_picture_item_bc_color));
        }
    }
}

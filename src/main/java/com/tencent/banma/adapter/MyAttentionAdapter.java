/*
 * Lists followed or following users with avatar, name, signature, a count and a follow toggle, and
 * opens a user's profile when the avatar or row body is tapped. Tapping the toggle flips its look
 * at once through setAttentionState and sends a follow or unfollow request through
 * UserFollowHelper. The request callback writes followed back into the list item at the captured
 * position. It then posts an update event or redraws the list, depending on the constructor flag.
 * On click the button state is read from the view's selected flag, but every getView call rebuilds
 * it from the item's followed value.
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
import com.tencent.banma.activity.AttentionFansActivity;
import com.tencent.banma.activity.PeopleDetailActivity;
import com.tencent.banma.adapter.ViewHoder.AttentionHolder;
import com.tencent.banma.helper.UserFollowHelper;
import com.tencent.banma.helper.UserInfoHelper;
import com.tencent.banma.model.AttentionBean;
import com.tencent.banma.Utils.GlideCircleTransform;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class MyAttentionAdapter extends BaseAdapter {

    private static final String TAG = "MyAttentionAdapter";
    /**
     * Held by reference; the request callbacks change its items in place.
     */
    private final ArrayList<AttentionBean.DataBean.ResultBean> mDataList;
    private final LayoutInflater mInfalter;
    private final Context mContext;
    /**
     * Set through setFollowClickListner; no code in this class calls it.
     */
    private FollowClickListner followClickListner;
    /**
     * After a successful request, chooses between posting an update event and redrawing the list.
     */
    private boolean showMeOrOther;

    public interface FollowClickListner {
        void FollowClick(AttentionBean.DataBean.ResultBean item);
    }

    public void setFollowClickListner(FollowClickListner followClickListner) {
        this.followClickListner = followClickListner;
    }


    public MyAttentionAdapter(AttentionFansActivity context, ArrayList<AttentionBean.DataBean.ResultBean> mDataList, boolean isMeOrOther) {
        this.mContext = context;
        this.mDataList = mDataList;
        this.showMeOrOther = isMeOrOther;
        this.mInfalter = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        return mDataList == null ? 0 : mDataList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the data item, and getItemId is always 0.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        AttentionHolder holder;
        if (convertView == null) {
            holder = new AttentionHolder();
            convertView = mInfalter.inflate(R.layout.my_attention_item, null, false);
            holder.iv_user = convertView.findViewById(R.id.iv_user);
            holder.tv_username = convertView.findViewById(R.id.tv_username);
            holder.tv_user_state = convertView.findViewById(R.id.tv_user_state);
            holder.tv_itemsize = convertView.findViewById(R.id.tv_itemsize);
            holder.ll_myattention_item_content = convertView.findViewById(R.id.ll_myattention_item_content);
            holder.tv_attention_selector = convertView.findViewById(R.id.tv_attention_selector);
            holder.v_buttom_deliver = convertView.findViewById(R.id.v_buttom_deliver);
            holder.v_content_deliver = convertView.findViewById(R.id.v_content_deliver);
            convertView.setTag(holder);
        } else {
            holder = (AttentionHolder) convertView.getTag();
        }

        // The click handlers below capture item, so each tap acts on the user bound in this call.
        final AttentionBean.DataBean.ResultBean item = mDataList.get(position);
        Glide.with(mContext).load(mDataList.get(position).getHeadimgurl()).transform(new GlideCircleTransform(mContext)).dontAnimate().into(holder.iv_user);
        holder.tv_username.setText(mDataList.get(position).getNickname());

        // A null or empty signature hides the line; otherwise it is shown again, because rows are
        // reused.
        if (mDataList.get(position).getSignature() == null || "".equals(mDataList.get(position).getSignature())) {
            holder.tv_user_state.setVisibility(View.GONE);
        } else {
            holder.tv_user_state.setVisibility(View.VISIBLE);
            holder.tv_user_state.setText(mDataList.get(position).getSignature());
        }
        holder.tv_itemsize.setText(mDataList.get(position).getProjectCount());

        //是否已经关注了他
        if (mDataList.get(position).getFollowed() == 0) {
            // A followed value of 0 draws the not-followed state; any other value draws the
            // followed state.
            setAttentionState(false, holder);
        } else {
            setAttentionState(true, holder);
        }

        //处理关注按钮点击事件
        final AttentionHolder finalHolder = holder;
        holder.tv_attention_selector.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The view's selected flag, set by setAttentionState, gives the current state;
                // e.g. selected true sends "unfollow".
                boolean selected = finalHolder.tv_attention_selector.isSelected();
                // The button is flipped before the request is sent. A failure redraws the list,
                // which restores the button from followed.
                if (selected) {
                    //取消关注
                    setAttentionState(!selected, finalHolder);
                    followUser(item.getId(), "unfollow", position);
                } else {
                    //关注
                    setAttentionState(!selected, finalHolder);
                    followUser(item.getId(), "follow", position);
                }
            }
        });

        //处理头像点击事件
        holder.iv_user.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goOtherCenter(item.getId());
            }
        });

        //处理item内容点击事件
        holder.ll_myattention_item_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goOtherCenter(item.getId());
            }
        });


        // Only the final row, e.g. position 4 of 5, shows the bottom divider; every other row
        // shows the inner divider.
        if (position == (mDataList.size() - 1)) {
            holder.v_buttom_deliver.setVisibility(View.VISIBLE);
            holder.v_content_deliver.setVisibility(View.GONE);
        } else {
            holder.v_buttom_deliver.setVisibility(View.GONE);
            holder.v_content_deliver.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    /**----------------------------------------------私有方法------------------------------------------------**/

    /**
     * 前往他人主页
     */
    private void goOtherCenter(String otherId) {
        // The profile screen reads the user id from the "otherid" extra.
        Intent intent = new Intent(mContext, PeopleDetailActivity.class);
        intent.putExtra("otherid", otherId);
        mContext.startActivity(intent);
    }


    /**
     * 关注或取消关注用户，并更新关注状态
     */
    private void followUser(String otherId, final String action, final int position) {

        // The request carries the action, the target user id, the current user's uid and token,
        // and a timestamp in whole seconds; e.g. 12,345,678 ms gives "12345".
        final HashMap<String, String> params = new HashMap<>();
        params.put("action", action);
        params.put("target", otherId);
        params.put("uid", UserInfoHelper.getInstance().getUid());
        params.put("timestamp", System.currentTimeMillis() / 1000 + "");
        params.put("token", UserInfoHelper.getInstance().getToken());

        UserFollowHelper.getInstance().followUser(action, params, new UserFollowHelper.FollowOrUnfollowCallBack() {
            @Override
            public void followSuccess(JSONObject response) {
                // position was captured when the row was bound, so the item at that index gets the
                // new state even if the list changed in the meantime.
                Log.i(TAG, "user_follow_success:" + response.toString());
                //更新点击关注之后的followed的状态
                mDataList.get(position).setFollowed(1);
                // When showMeOrOther is true, the button already shows the new state and an event
                // is posted instead. Otherwise the list redraws.
                if (showMeOrOther) {
                    UserFollowHelper.getInstance().sendUpdateUserDetailEventBus();
                } else {
                    notifyDataSetChanged();
                }
            }

            @Override
            public void followFailed(JSONObject response) {
                Log.i(TAG, "user_follow_failed");
                // Redrawing rebuilds the button from followed, which a failed request leaves
                // unchanged.
                notifyDataSetChanged();
            }

            @Override
            public void unfollowSuccess(JSONObject response) {
                Log.i(TAG, "user_unfollow_success:" + response.toString());
                //更新取消关注之后的followed的状态
                mDataList.get(position).setFollowed(0);
                if (showMeOrOther) {
                    UserFollowHelper.getInstance().sendUpdateUserDetailEventBus();
                } else {
                    notifyDataSetChanged();
                }
            }

            @Override
            public void unfollowFailed(JSONObject response) {
                Log.i(TAG, "user_unfollow_failed");
                notifyDataSetChanged();
            }
        });
    }

    /**
     * 根据关注状态更新布局
     */
    private void setAttentionState(boolean selected, AttentionHolder holder) {
        // The click handler later reads this selected flag, so the text, the color and the flag
        // must stay in step.
        holder.tv_attention_selector.setSelected(selected);
        if (selected) {
            holder.tv_attention_selector.setText(R.string.attentioned);
            holder.tv_attention_selector.setTextColor(mContext.getResources().getColor(R.color.my_attention_press));
        } else {
            holder.tv_attention_selector.setText(R.string.attention);
            holder.tv_attention_selector.setTextColor(mContext.getResources().getColor(R.color.person_center_picture_item_bc_color));
        }
    }
}

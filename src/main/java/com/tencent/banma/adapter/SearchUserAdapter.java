/*
 * A ListView adapter for user search results. getView reuses rows through a tag-stored holder and
 * fills in the avatar, name, signature, dividers and follow button. Tapping the follow button
 * calls followUser with "follow" or "unfollow" depending on the button's selected state. A
 * successful reply updates the item's followed flag, redraws the list and posts an update event.
 * Tapping the avatar or the row opens the user's detail screen.
 */
package com.tencent.banma.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.tencent.banma.R;
import com.tencent.banma.Utils.GlideCircleTransform;
import com.tencent.banma.activity.PeopleDetailActivity;
import com.tencent.banma.helper.UserFollowHelper;
import com.tencent.banma.helper.UserInfoHelper;
import com.tencent.banma.model.SearchUserResBean;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class SearchUserAdapter extends BaseAdapter {
    private static final String TAG = "SearchUserAdapter";
    private List<SearchUserResBean.DataBean.ResultBean> itemlist;
    private Context context;

    public SearchUserAdapter(Context context, List<SearchUserResBean.DataBean.ResultBean> itemlist) {
        this.itemlist = itemlist;
        this.context = context;
    }

    @Override
    public int getCount() {
        return itemlist.size();
    }

    @Override
    public Object getItem(int i) {
        return itemlist.get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        View contentView = view;
        final SearchUesrHolder holder;
        final SearchUserResBean.DataBean.ResultBean item = itemlist.get(position);


        // A new row is inflated only when no recycled view is passed in; otherwise the holder
        // stored in the view's tag is reused.
        if (contentView == null) {
            contentView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_dis_search_user, viewGroup, false);
            holder = new SearchUesrHolder(contentView);
            contentView.setTag(holder);
        } else {
            holder = (SearchUesrHolder) contentView.getTag();
        }

        String headPicUrl = item.getHeadimgurl();

        if (!TextUtils.isEmpty(headPicUrl)) {
            Glide.with(context).load(headPicUrl).transform(new GlideCircleTransform(context)).dontAnimate().into(holder.ivDisFollowHeadicon);
        } else {
            Glide.with(context).load(R.mipmap.user_head_default_icon).into(holder.ivDisFollowHeadicon);
        }

        holder.tvSearchUsername.setText(item.getNickname());


        String signature = item.getSignature();
        if (!TextUtils.isEmpty(signature)) {
            holder.tvSearchUserSignature.setVisibility(View.VISIBLE);
            holder.tvSearchUserSignature.setText(signature);
        } else {
            holder.tvSearchUserSignature.setVisibility(View.GONE);
        }

        // A followed value of 0 means not followed; any other value counts as followed.
        if (itemlist.get(position).getFollowed() == 0) {
            setAttentionState(false, holder);
        } else {
            setAttentionState(true, holder);
        }

        holder.tv_attention_selector.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The selected state was set from the followed flag by setAttentionState, so a tap
                // sends the opposite action.
                if (holder.tv_attention_selector.isSelected()) {
                    followUser(item.getId(), "unfollow", position);
                } else {
                    followUser(item.getId(), "follow", position);
                }
            }
        });

        /**
         * 点击头像跳到其他人的主页
         */
        holder.ivDisFollowHeadicon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goOtherCenter(item.getId());
            }
        });

        //点击跳转
        holder.ll_search_item_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goOtherCenter(item.getId());
            }
        });

        // Only the last row shows the bottom divider; every other row shows the content divider.
        if(position == itemlist.size()-1){
            holder.v_buttom_deliver.setVisibility(View.VISIBLE);
            holder.v_content_deliver.setVisibility(View.GONE);
        }else{
            holder.v_content_deliver.setVisibility(View.VISIBLE);
            holder.v_buttom_deliver.setVisibility(View.GONE);
        }

        return contentView;
    }

    /**
     * 跳转到其他用户的主页
     */
    private void goOtherCenter(String uid) {
        Intent intent = new Intent(context, PeopleDetailActivity.class);
        intent.putExtra("otherid", uid);
        context.startActivity(intent);
    }

    /**
     * Selected state, label and colour are set together, so the click handler can read the follow
     * state back from isSelected.
     */
    private void setAttentionState(boolean isAttentioned, SearchUesrHolder holder) {
        holder.tv_attention_selector.setSelected(isAttentioned);
        if (isAttentioned) {
            holder.tv_attention_selector.setText(R.string.attentioned);
            holder.tv_attention_selector.setTextColor(context.getResources().getColor(R.color.my_attention_press));
        } else {
            holder.tv_attention_selector.setText(R.string.attention);
            holder.tv_attention_selector.setTextColor(context.getResources().getColor(R.color.person_center_picture_item_bc_color));

        }
    }

    /**
     * 关注或取消关注用户
     */
    private void followUser(String targetId, final String action, final int position) {
        HashMap<String, String> param = new HashMap<>();
        param.put("action", action);
        param.put("target", targetId);
        param.put("uid", UserInfoHelper.getInstance().getUid());
        // The timestamp is in whole seconds, for example 12345678 ms gives "12345".
        param.put("timestamp", System.currentTimeMillis() / 1000 + "");
        param.put("token", UserInfoHelper.getInstance().getToken());
        // The callback indexes itemlist with the position captured at bind time, so the list must
        // still hold the same user at that index when the reply arrives.
        UserFollowHelper.getInstance().followUser(action, param, new UserFollowHelper.FollowOrUnfollowCallBack() {
            @Override
            public void followSuccess(JSONObject jsonObject) {
                Log.i(TAG, "user_follow_success" + ":" + jsonObject.toString());
                // The flag is updated before notifyDataSetChanged, which redraws the button
                // through setAttentionState.
                itemlist.get(position).setFollowed(1);//设置为已关注
                notifyDataSetChanged();
                UserFollowHelper.getInstance().sendUpdateUserDetailEventBus();
            }

            @Override
            public void followFailed(JSONObject jsonObject) {
                // Failures are only logged, so the button keeps its previous state.
                Log.i(TAG, "user_follow_failed");
            }

            @Override
            public void unfollowSuccess(JSONObject jsonObject) {
                Log.i(TAG, "user_unfollow_success" + ":" + jsonObject.toString());
                itemlist.get(position).setFollowed(0);//设置为未关注
                notifyDataSetChanged();
                UserFollowHelper.getInstance().sendUpdateUserDetailEventBus();
            }

            @Override
            public void unfollowFailed(JSONObject jsonObject) {
                Log.i(TAG, "user_unfollow_failed");
            }
        });
    }

    static class SearchUesrHolder {
        @Bind(R.id.iv_dis_follow_headicon)
        ImageView ivDisFollowHeadicon;
        @Bind(R.id.tv_search_username)
        TextView tvSearchUsername;
        @Bind(R.id.tv_dis_search_projectnum)
        TextView tvDisSearchProjectnum;
        @Bind(R.id.tv_attention_selector)
        TextView tv_attention_selector;
        @Bind(R.id.tv_search_user_signature)
        TextView tvSearchUserSignature;
        @Bind(R.id.v_content_deliver)
        View v_content_deliver;
        @Bind(R.id.v_buttom_deliver)
        View v_buttom_deliver;
        @Bind(R.id.ll_search_item_content)
        LinearLayout ll_search_item_content;


        SearchUesrHolder(View view) {
            ButterKnife.bind(this, view);
        }

    }
}

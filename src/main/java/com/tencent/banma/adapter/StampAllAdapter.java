/*
 * Fills an AdapterView from a list of ResultBean entries, building each row from item_stamp_all.
 * getView reuses a recycled row's StampAllViewHolder through the view tag, then resets each piece
 * of per-row state it touches: the cover area chosen from the JSON array in listCover, the avatar,
 * the optional text lines, the divider, the counts, the relative time and the praise icon. Click
 * handlers on five areas forward the row's position and entity to one optional
 * StampItemClickListenr. The listener is read at click time, so setItemListner may be called
 * before or after rows are shown.
 */
package com.tencent.banma.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.tencent.banma.R;
import com.tencent.banma.Utils.GlideCircleTransform;
import com.tencent.banma.Utils.TimeBeforeUtil;
import com.tencent.banma.model.StampDisResBean;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class StampAllAdapter extends BaseAdapter {

    /**
     * Held by reference as passed to setData. getCount, getItem and getView index it directly, so
     * it must be non-null before the list asks for rows.
     */
    private List<StampDisResBean.DataBean.ResultBean> itemlist;


    private Context context;
    /**
     * Optional receiver of row clicks. Every handler checks it for null, so clicks are ignored
     * until setItemListner supplies one.
     */
    private StampItemClickListenr listenr;

    public StampAllAdapter(Context context, List<StampDisResBean.DataBean.ResultBean> datas) {

        this.context = context;

        setData(datas);
    }

    @Override
    public int getCount() {
        return itemlist.size();
    }

    @Override
    public Object getItem(int i) {
        return itemlist.get(i);
    }

    /**
     * Every row reports id 0, so callers cannot tell rows apart by id and must use the position or
     * getItem instead.
     */
    @Override
    public long getItemId(int i) {
        return 0;
    }

    /**
     * Binds row i and resets each view property it sets on every call, because a recycled view
     * still carries the values of the row it showed before.
     */
    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {

        final StampAllViewHolder viewHolder;

        final StampDisResBean.DataBean.ResultBean entity = itemlist.get(i);

        // A new row is inflated without being attached to the parent, and its holder is created
        // once and kept in the tag. Later calls with that view fetch the holder instead of
        // searching for the views again.
        if (view == null) {
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_stamp_all, viewGroup, false);
            viewHolder = new StampAllViewHolder(view);
            view.setTag(viewHolder);
        } else {
            viewHolder = (StampAllViewHolder) view.getTag();
        }
        JSONArray jsonArray;
        try {
            // listCover holds a JSON array of image URLs as text. A null or empty string hides the
            // whole image area without parsing.
            if(!TextUtils.isEmpty(entity.getListCover())) {
                jsonArray = new JSONArray(entity.getListCover());
                if (jsonArray != null) {
                    int length = jsonArray.length();
                    // The entry count picks the layout: 0 hides the area, 1 or 2 show only the
                    // first entry in the single image view, and 3 or more fill the three-image
                    // grid from the first three entries. For example, 5 entries load entries 0 to
                    // 2 and ignore the rest.
                    if (length == 0) {
                        viewHolder.rlStampDisImageLayout.setVisibility(View.GONE);
                    } else if (length > 0 && length < 3) {
                        viewHolder.rlStampDisImageLayout.setVisibility(View.VISIBLE);
                        viewHolder.ivDisSingleImage.setVisibility(View.VISIBLE);
                        viewHolder.rlDis3imageLayout.setVisibility(View.GONE);

                        // get(0) can return JSONObject.NULL, whose toString is the text null;
                        // checkImageUrl rejects that text as well as empty strings.
                        String imgurl = jsonArray.get(0).toString();
                        if (checkImageUrl(imgurl)) {
                            Glide.with(context)
                                    .load(imgurl)
                                    .dontAnimate()
                                    .into(viewHolder.ivDisSingleImage);
                        }else{
                            // A rejected URL hides the image area, so this row shows no cover.
                            viewHolder.rlStampDisImageLayout.setVisibility(View.GONE);
                        }
                    } else if (length >= 3) {
                        viewHolder.rlStampDisImageLayout.setVisibility(View.VISIBLE);
                        viewHolder.ivDisSingleImage.setVisibility(View.GONE);
                        viewHolder.rlDis3imageLayout.setVisibility(View.VISIBLE);
                        String stringOne = jsonArray.get(0).toString();
                        String stringtwo = jsonArray.get(1).toString();
                        String stringthree = jsonArray.get(2).toString();
                        // Each of the three URLs is checked on its own. Valid ones still start
                        // loading, but any single rejected URL hides the whole area, so entries
                        // "a", "null", "c" leave the grid hidden.
                        if (checkImageUrl(stringOne)) {
                            Glide.with(context)
                                    .load(stringOne)
                                    .dontAnimate()
                                    .into(viewHolder.ivDisImageOne);
                        }else{
                            viewHolder.rlStampDisImageLayout.setVisibility(View.GONE);
                        }
                        if (checkImageUrl(stringtwo)) {
                            Glide.with(context)
                                    .load(stringtwo)
                                    .dontAnimate()
                                    .into(viewHolder.ivDisImageTwo);
                        }else{
                            viewHolder.rlStampDisImageLayout.setVisibility(View.GONE);

                        }
                        if (checkImageUrl(stringthree)) {
                            Glide.with(context)
                                    .load(stringthree)
                                    .dontAnimate()
                                    .into(viewHolder.ivDisImageThree);
                        }else{
                            viewHolder.rlStampDisImageLayout.setVisibility(View.GONE);
                        }
                    }
                }
            }else{
                viewHolder.rlStampDisImageLayout.setVisibility(View.GONE);
            }
        } catch (JSONException e) {
            // Malformed listCover text makes the JSONArray constructor throw, which lands here and
            // hides the image area; the rest of the row is still bound below.
            viewHolder.rlStampDisImageLayout.setVisibility(View.GONE);

            e.printStackTrace();
        }



        // getUser must be non-null here and again for the nickname. A non-empty avatar URL is
        // loaded with GlideCircleTransform applied; otherwise the bundled default icon goes into
        // the same view.
        String imgurl = entity.getUser().getHeadimgurl();
        if (!TextUtils.isEmpty(imgurl)) {
            Glide.with(context)
                    .load(imgurl)
                    .transform(new GlideCircleTransform(context))
                    .dontAnimate()
                    .into(viewHolder.ivStampDisHeadicon);
        } else {
            Glide.with(context).load(R.mipmap.user_head_default_icon).into(viewHolder.ivStampDisHeadicon);
        }

        viewHolder.tvStampDisUsername.setText(entity.getUser().getNickname());
        // The location, title and description lines follow one rule: shown with their text when
        // non-empty, otherwise set GONE. VISIBLE is set explicitly because a recycled row may have
        // hidden them.
        if (!TextUtils.isEmpty(entity.getGpsText())) {
            viewHolder.tvStampDisGpstext.setVisibility(View.VISIBLE);
            viewHolder.tvStampDisGpstext.setText(entity.getGpsText());
        } else {
            viewHolder.tvStampDisGpstext.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(entity.getTitle())) {
            viewHolder.tvStampDisTitle.setVisibility(View.VISIBLE);
            viewHolder.tvStampDisTitle.setText(entity.getTitle());
        } else {
            viewHolder.tvStampDisTitle.setVisibility(View.GONE);
        }
        viewHolder.tvStampDisImageNum.setText(entity.getImageCount());
        if (!TextUtils.isEmpty(entity.getDescription())) {
            viewHolder.tvStampDisDis.setVisibility(View.VISIBLE);
            viewHolder.tvStampDisDis.setText(entity.getDescription());
        } else {
            viewHolder.tvStampDisDis.setVisibility(View.GONE);
        }
        // Only the last row hides its divider. With 4 entries, position 3 hides it and positions 0
        // to 2 show it.
        if (i == itemlist.size() - 1) {
            viewHolder.view_line_ie.setVisibility(View.GONE);
        } else {
            viewHolder.view_line_ie.setVisibility(View.VISIBLE);
        }
        viewHolder.tvStampPraisedNum.setText(entity.getPraiseCount());
        viewHolder.tvStampDisVisitCount.setText(entity.getVisitCount());
        // createdAt is parsed as a decimal number and multiplied by 1000 before TimeBeforeUtil
        // formats it, so "100" becomes 100000. A null or non-numeric value throws
        // NumberFormatException, which nothing here catches.
        long time = Long.parseLong(entity.getCreatedAt()) * 1000;
        viewHolder.tvStampCreatTime.setText(TimeBeforeUtil.timeBefore(time));
        // A praised value of 0 selects the default icon, and any other value selects the checked
        // icon.
        if (entity.getPraised() == 0) {
            Glide.with(context).load(R.mipmap.stamp_praised_deafult).into(viewHolder.ivStampPraised);
        } else {
            Glide.with(context).load(R.mipmap.stamp_praised_check).into(viewHolder.ivStampPraised);
        }

        // New listeners are attached on every bind and capture this call's i and entity, so a
        // recycled view reports the row it now shows rather than the one it was built for.
        viewHolder.rlStampPraiseLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listenr != null) {
                    listenr.clickPraise(i, entity);
                }
            }
        });
        viewHolder.rlDisCare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listenr != null) {
                    listenr.clickCare(i, entity);

                }
            }
        });

        viewHolder.ivStampDisHeadicon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listenr != null) {
                    listenr.clickUser(i, entity);
                }
            }
        });
        // The avatar and this item content area both route to clickUser, while the inner content
        // block below reports clickContent.
        viewHolder.ll_stamp_all_item_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listenr != null) {
                    listenr.clickUser(i, entity);
                }
            }
        });
        viewHolder.llStampDisContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listenr != null) {
                    listenr.clickContent(i, entity);
                }
            }
        });
        return view;
    }

    /**
     * Fields are package-private so StampAllAdapter$StampAllViewHolder$$ViewBinder can assign
     * them. The constructor fills all of them and throws if the row layout lacks one.
     */
    static class StampAllViewHolder {
        @Bind(R.id.iv_stamp_dis_headicon)
        ImageView ivStampDisHeadicon;
        @Bind(R.id.rl_dis_care)
        RelativeLayout rlDisCare;
        @Bind(R.id.tv_stamp_dis_username)
        TextView tvStampDisUsername;
        @Bind(R.id.tv_stamp_dis_gpstext)
        TextView tvStampDisGpstext;
        @Bind(R.id.iv_stamp_dis_recommend)
        ImageView ivStampDisRecommend;
        @Bind(R.id.iv_dis_single_image)
        ImageView ivDisSingleImage;
        @Bind(R.id.iv_dis_image_one)
        ImageView ivDisImageOne;
        @Bind(R.id.iv_dis_image_two)
        ImageView ivDisImageTwo;
        @Bind(R.id.iv_dis_image_three)
        ImageView ivDisImageThree;
        @Bind(R.id.rl_dis_3image_layout)
        RelativeLayout rlDis3imageLayout;
        @Bind(R.id.tv_stamp_dis_image_num)
        TextView tvStampDisImageNum;
        @Bind(R.id.ll_stamp_dis_image_num_layout)
        LinearLayout llStampDisImageNumLayout;
        @Bind(R.id.rl_stamp_dis_image_layout)
        RelativeLayout rlStampDisImageLayout;
        @Bind(R.id.rl_stamp_praise_layout)
        RelativeLayout rlStampPraiseLayout;
        @Bind(R.id.tv_stamp_dis_title)
        TextView tvStampDisTitle;
        @Bind(R.id.tv_stamp_dis_dis)
        TextView tvStampDisDis;
        @Bind(R.id.iv_stamp_praised)
        ImageView ivStampPraised;
        @Bind(R.id.tv_stamp_praised_num)
        TextView tvStampPraisedNum;
        @Bind(R.id.tv_stamp_dis_visitCount)
        TextView tvStampDisVisitCount;
        @Bind(R.id.tv_stamp_creat_time)
        TextView tvStampCreatTime;
        @Bind(R.id.ll_stamp_dis_content)
        LinearLayout llStampDisContent;
        @Bind(R.id.ll_stamp_all_item_content)
        LinearLayout ll_stamp_all_item_content;
        @Bind(R.id.view_line_ie)
        View view_line_ie;


        StampAllViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    /**
     * Accepts a URL only when it is non-null, non-empty and not the literal text null, which is
     * what JSON nulls turn into through toString.
     */
    private boolean checkImageUrl(String url) {
        if (url != null && !TextUtils.isEmpty(url) && !url.equals("null")) {
            return true;
        }
        return false;
    }

    /**
     * Replaces the list reference without copying it, so later changes to that list show up in
     * getCount and getView.
     */
    public void setData(List<StampDisResBean.DataBean.ResultBean> list) {
        this.itemlist = list;
    }

    public void setItemListner(StampItemClickListenr stampItemClickListenr) {
        this.listenr = stampItemClickListenr;
    }

    /**
     * Receives row clicks with the row position and its entity; clickUser serves two areas, and
     * each of the other three methods serves one.
     */
    public interface StampItemClickListenr {
        void clickUser(int i, StampDisResBean.DataBean.ResultBean entity);

        void clickContent(int i, StampDisResBean.DataBean.ResultBean entity);

        void clickPraise(int i, StampDisResBean.DataBean.ResultBean entity);

        void clickCare(int i, StampDisResBean.DataBean.ResultBean entity);
    }
}

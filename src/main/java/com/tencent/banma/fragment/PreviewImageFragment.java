/*
 * Shows one selectable image, with a check toggle that appears only when the fragment is opened
 * from the "select" screen. The factory stores the bean and the origin in the arguments, and
 * onCreateView reads them back from there. Tapping the toggle flips the bean's check flag, swaps
 * the icon, and posts a "preview_check_change" event carrying the image url and the new state to
 * EventBus subscribers.
 */
package com.tencent.banma.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.tencent.banma.R;
import com.tencent.banma.model.MessageEventBus;
import com.tencent.banma.model.SelectImageBean;
import com.tencent.banma.views.ResizableImageView;

import org.greenrobot.eventbus.EventBus;

public class PreviewImageFragment extends Fragment {
    private Context mContext;
    private ViewGroup containView;
    private ResizableImageView ivPreviewImage;
    private ImageView iv_preview_image_check_change;
    private SelectImageBean imagebean;
    //标识从哪个页面跳转过来的
    private String comeFrom;

    public static PreviewImageFragment getNewFragement(Context context, SelectImageBean imagebean, String comeFrom) {
        PreviewImageFragment previewImageFragment = new PreviewImageFragment();
        previewImageFragment.mContext = context;
        previewImageFragment.imagebean = imagebean;
        previewImageFragment.comeFrom = comeFrom;
        // kept in the arguments too, for a fragment that the system makes again with the empty
        // constructor
        Bundle args = new Bundle();
        args.putSerializable("imagebean", imagebean);
        args.putString("comeFrom", comeFrom);
        previewImageFragment.setArguments(args);
        return previewImageFragment;
    }

    private boolean ischeck = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        containView = (ViewGroup) inflater.inflate(R.layout.fragment_preview_image, container, false);
        mContext = getActivity();
        // getArguments must be non-null, which holds when the fragment was built through
        // getNewFragement, and the values read here replace the fields the factory set.
        imagebean = (SelectImageBean) getArguments().getSerializable("imagebean");
        comeFrom = getArguments().getString("comeFrom");
        ivPreviewImage = containView.findViewById(R.id.iv_preview_image);
        iv_preview_image_check_change = containView.findViewById(R.id.iv_preview_image_check_change);
        // The icon starts from the bean's current flag, showing the pressed image when it is
        // checked and the default image otherwise.
        if(imagebean.isCheck()){
            Glide.with(mContext).load(R.mipmap.preview_image_check_press).into(iv_preview_image_check_change);
        }else{
            Glide.with(mContext).load(R.mipmap.preview_image_check_default).into(iv_preview_image_check_change);
        }
        // A null or any other origin hides the toggle with GONE, so it takes up no space, though
        // it still keeps its click listener.
        if (comeFrom != null && comeFrom.equals("select")) {
            iv_preview_image_check_change.setVisibility(View.VISIBLE);
        } else {
            iv_preview_image_check_change.setVisibility(View.GONE);
        }
        iv_preview_image_check_change.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MessageEventBus messageEventBus = new MessageEventBus();
                messageEventBus.receiveName = "preview_check_change";
                messageEventBus.imageFileurl = imagebean.getFileurl();
                // The flag, the icon and the posted checkstatus always agree: a checked image
                // becomes unchecked and the event carries false, and the reverse applies for an
                // unchecked image.
                if(imagebean.isCheck()){
                    imagebean.setCheck(false);
                    messageEventBus.checkstatus = false;
                    Glide.with(mContext).load(R.mipmap.preview_image_check_default).into(iv_preview_image_check_change);
                }else{
                    imagebean.setCheck(true);
                    messageEventBus.checkstatus = true;
                    Glide.with(mContext).load(R.mipmap.preview_image_check_press).into(iv_preview_image_check_change);
                }
                EventBus.getDefault().post(messageEventBus);
            }
        });
        // Skips loading when the url is null or empty, which leaves the image view blank, and
        // dontAnimate shows the image without Glide's default fade.
        if (!TextUtils.isEmpty(imagebean.getFileurl())) {
            Glide.with(mContext).load(imagebean.getFileurl()).dontAnimate().into(ivPreviewImage);
        }
        return containView;
    }
}

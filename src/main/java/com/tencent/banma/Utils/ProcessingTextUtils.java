/*
 * Applies text styling taken from string attributes, namely alignment, weight, color and
 * background, to an EditText and its surrounding RelativeLayout. setTextColor picks a color and
 * background pair by style name and sets the background through setTextBackground, so each style
 * also resets or replaces the layout's background.
 */
package com.tencent.banma.Utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.tencent.banma.R;

public class ProcessingTextUtils {


    // 设置图片背景
    public static void setImageBackground(ImageView imageView, Drawable drawable){
        imageView.setBackground(drawable);
    }



    /**
     * 设置文字对齐方式（left/center/right，为null时左对齐）
     * @param text
     * @param align
     */
    public static void setTextAlign(EditText text, String align){
        // An unrecognised non-null value such as "justify" leaves the gravity unchanged, while
        // null resets it to left.
        if(align != null){
            if(align.equals("left")){
                text.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
            }else if(align.equals("center")){
                text.setGravity(Gravity.CENTER);
            }else if(align.equals("right")){
                text.setGravity(Gravity.RIGHT|Gravity.CENTER_VERTICAL);
            }

        }else{
            text.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
        }
    }

    /**
     * 设置文字加粗
     * @param weight  "normal"或null为正常，"bold"为加粗
     */
    public static void setTextWeight(EditText text, String weight){
        // Bold is synthesised on the Paint rather than by switching typeface; unrecognised
        // non-null values leave the current setting unchanged.
        if(weight != null){
            if(weight.equals("normal")){
                text.getPaint().setFakeBoldText(false);
            }else if(weight.equals("bold")){
                text.getPaint().setFakeBoldText(true);
            }
        }else{
            text.getPaint().setFakeBoldText(false);
        }
    }


    /**
     * 设置文字所在布局的背景，为null时清除背景
     * @param background
     * @param relativeLayout
     */
    public static void setTextBackground(Drawable background, RelativeLayout relativeLayout){
        // A null drawable clears any existing background instead of keeping it.
        if(background !=null){
            relativeLayout.setBackground(background);
        }
        else {
            relativeLayout.setBackground(null);
        }
    }


    public static void setTextHintColor(EditText text, int color){
        text.setHintTextColor(color);
    }

    public static void setTextColor(EditText text, Context context, String styleString, RelativeLayout relativeLayout){
            // The constant is on the left of equals, so a null styleString falls through to the
            // default branch. "mod_txt" and unknown styles share the same color with no
            // background, "title" uses the bold color, and only "paragraph" sets the quote
            // drawable.
            if("mod_txt".equals(styleString)) {
                text.setTextColor(context.getResources().getColor(R.color.title_item_color));
                setTextBackground(null,relativeLayout);
            }
            else if("title".equals(styleString)){
                text.setTextColor(context.getResources().getColor(R.color.title_item_color_bold));
                setTextBackground(null,relativeLayout);
            }
            else if("paragraph".equals(styleString)){

                text.setTextColor(context.getResources().getColor(R.color.title_item_color));
                setTextBackground(context.getResources().getDrawable(R.drawable.text_yinyong_120),relativeLayout);
            }
            else{
                text.setTextColor(context.getResources().getColor(R.color.title_item_color));
                setTextBackground(null,relativeLayout);
            }


    }


}

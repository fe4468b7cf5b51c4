/*
 * Sizes a ListView so that every adapter row shows at once, by measuring each row view and writing
 * the sum of their heights, plus one divider between each pair of rows, into the list's layout
 * height.
 */
package com.tencent.banma.Utils;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

public class ViewUtils {
    /**
     * 根据所有子项的高度之和设置ListView的高度
     */
    public static void  setListViewHeightBasedOnChildren(ListView listView){
        //首先得到listview要放置的适配器
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null)
            return;
        int totalHeight = 0;
        for (int i = 0;i < listAdapter.getCount();i++){
            View listItem = listAdapter.getView(i,null,listView);
            // Specs of 0 mean MeasureSpec UNSPECIFIED, so each row reports its natural height. For
            // example, three 50px rows with a 2px divider give 150 + 2 * 2 = 154, and an empty
            // adapter gives 0.
            listItem.measure(0,0);
            //把子项的高度累加到lisheview的高度上
            totalHeight += listItem.getMeasuredHeight();
        }

        ViewGroup.LayoutParams layoutParams = listView.getLayoutParams();
        // The dividers between the rows are added; list padding is not.
        layoutParams.height = totalHeight + listView.getDividerHeight() * Math.max(listAdapter.getCount() - 1, 0);
        listView.setLayoutParams(layoutParams);
    }
}

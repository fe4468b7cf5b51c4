/*
 * Runs the same compress-and-upload flow as DialogTask. It posts "select_topimage_confirm" with
 * the url list and no position, and unlike the parent it does not finish the activity.
 */
package com.tencent.banma.task;

import android.app.Activity;

import com.tencent.banma.model.MessageEventBus;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;

/**
 * 压缩并上传头图，完成后把图片地址发给编辑页(select_topimage_confirm)
 */
public class HeadfigureDialogTask extends DialogTask {

    public HeadfigureDialogTask(Activity activity) {
        // -1 is passed because this class's postResult never reads addposition.
        super(activity, -1);
    }

    @Override
    protected void postResult(ArrayList<String> list) {
        MessageEventBus eventBus = new MessageEventBus();
        eventBus.receiveName = "select_topimage_confirm";
        eventBus.checkImageList = list;
        EventBus.getDefault().post(eventBus);
    }
}

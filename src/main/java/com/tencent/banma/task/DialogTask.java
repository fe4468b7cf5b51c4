/*
 * Shows a progress dialog, compresses the picked image paths on a worker thread with PiiicUtils,
 * and then starts one upload per compressed file. The upload callbacks fill a url array by index
 * and count down the uploads still pending. When the last one finishes, the dialog closes, a toast
 * appears if any upload failed, and postResult sends the surviving urls. Subclasses override
 * postResult to change the event sent and whether the activity finishes.
 */
package com.tencent.banma.task;

import android.app.Activity;
import android.app.Dialog;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.tencent.banma.Utils.PiiicUtils;
import com.tencent.banma.Utils.Utils;
import com.tencent.banma.helper.UploadHelper;
import com.tencent.banma.model.MessageEventBus;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;

/**
 * 压缩并上传选中的图片，完成后把图片地址发给编辑页插入(select_image_confirm)并关闭选图页
 */
public class DialogTask extends AsyncTask<ArrayList<String>, Void, ArrayList<String>> {

    private final Activity activity;
    /**
     * Forwarded unchanged as stampItemPosition in the posted event.
     */
    private final int addposition;
    private Dialog dialog;
    /**
     * Indexed by pick order, so results keep that order whichever upload finishes first. A failed
     * upload leaves its slot null.
     */
    private String[] urls;
    /**
     * Starts at the number of compressed files and drops by one for each finished upload, whether
     * it succeeded or failed.
     */
    private int remaining;
    /**
     * Any single failure sets this. The successful urls are still posted alongside the toast.
     */
    private boolean failed;

    public DialogTask(Activity activity, int addposition) {
        this.activity = activity;
        this.addposition = addposition;
    }

    @Override
    protected void onPreExecute() {
        dialog = Utils.showProcessDialog(activity, "正在上传图片");
    }

    @Override
    protected ArrayList<String> doInBackground(ArrayList<String>... params) {
        // Runs on a worker thread. Only the first list passed to execute is used.
        return PiiicUtils.compressUtils(params[0], activity);
    }

    /**
     * Uploads run from the main thread, so their answers come back on it one by one.
     */
    @Override
    protected void onPostExecute(ArrayList<String> paths) {
        urls = new String[paths.size()];
        remaining = paths.size();
        for (int i = 0; i < paths.size(); i++) {
            // A final copy of i, so each anonymous callback writes to its own slot.
            final int index = i;
            UploadHelper.getInstance(activity).uploadImage(paths.get(i), new UploadHelper.UploadManagerCallBack() {
                @Override
                public void uploadSuccess(String key) {
                    urls[index] = key;
                    uploadDone();
                }

                @Override
                public void uploadFailed(int errorCode, String msg) {
                    Log.i("DialogTask", "upload_failed:" + errorCode + " " + msg);
                    failed = true;
                    uploadDone();
                }
            });
        }
    }

    private void uploadDone() {
        // Example: three paths where the second upload fails. remaining goes 3, 2, 1, 0, and urls
        // is {a, null, c}. The list becomes [a, c], failed is true, so the toast shows and [a, c]
        // is posted.
        remaining--;
        if (remaining > 0) {
            return;
        }
        // Images that failed to upload are left out, in the picked order otherwise.
        ArrayList<String> list = new ArrayList<>();
        for (String url : urls) {
            if (url != null) {
                list.add(url);
            }
        }
        // The dialog is closed only if it is still showing.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        if (failed) {
            Toast.makeText(activity, "图片上传失败", Toast.LENGTH_SHORT).show();
        }
        postResult(list);
    }

    /**
     * Posts the url list with the insert position, then finishes the activity, so any code after
     * execute must not expect the activity to stay open.
     */
    protected void postResult(ArrayList<String> list) {
        MessageEventBus eventBus = new MessageEventBus();
        eventBus.receiveName = "select_image_confirm";
        eventBus.checkImageList = list;
        eventBus.stampItemPosition = addposition;
        EventBus.getDefault().post(eventBus);
        activity.finish();
    }
}

/*
 * Keeps one lazily created shared instance that sends a follow or unfollow request to
 * "user/follow" through RequestCommonHelper, then compares the action string to decide which of
 * the four callback methods receives the reply. It can also post an "update_follow_change_data"
 * event on the default EventBus. followUser never posts that event itself, so the caller chooses
 * when to send it, typically after a success callback.
 */
package com.tencent.banma.helper;

import android.util.Log;

import com.tencent.banma.model.MessageEventBus;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import java.util.Map;

/**
 * Sends follow and unfollow requests to "user/follow" and routes each reply to the callback
 * method for that action.
 */
public class UserFollowHelper {

    /**
     * volatile is needed for the double-checked locking below, so another thread never sees a
     * reference to a half-built instance.
     */
    private static volatile UserFollowHelper instance = null;

    private UserFollowHelper(){}

    public static UserFollowHelper getInstance(){
        // The outer check skips the lock once the instance exists. The inner check stops two
        // threads that both saw null from each building an instance.
        if (instance == null){
            synchronized (UserFollowHelper.class){
                if (instance == null){
                    instance = new UserFollowHelper();
                }
            }
        }
        return instance;
    }

    /**
     * action must be "follow" or "unfollow"; params carry action, target, uid, timestamp and token.
     */
    public void followUser(final String action, Map<String, String> params, final FollowOrUnfollowCallBack callBack){
        // With no callback, the request is not sent at all.
        if (callBack == null){
            return;
        }
        RequestCommonHelper.getInstance().getData(true, "user/follow", params, new AsyncHttpHelper.AsyncHttpHelperCallback() {
            @Override
            public void callbackFailure(JSONObject errorResp) {
                // The action string alone picks the branch. Any value other than "follow" or
                // "unfollow" still sends the request, but the reply reaches no callback.
                if (action.equals("follow")){
                    callBack.followFailed(errorResp);
                }else if (action.equals("unfollow")){
                    callBack.unfollowFailed(errorResp);
                }
            }

            @Override
            public void callbackSuccess(JSONObject resp) {
                // Successful replies are logged before dispatch; failures are not.
                Log.i("user/follow","user/follow" + " resp:" + resp.toString());
                if (action.equals("follow")){
                    callBack.followSuccess(resp);
                }else if (action.equals("unfollow")){
                    callBack.unfollowSuccess(resp);
                }
            }
        });
    }

    /**
     * 通知个人中心、关注页等刷新关注数据
     */
    public void sendUpdateUserDetailEventBus(){
        // Subscribers match on receiveName only; the event carries no other data.
        MessageEventBus eventBus = new MessageEventBus();
        eventBus.receiveName = "update_follow_change_data";
        EventBus.getDefault().post(eventBus);
    }

    /**
     * Each request calls exactly one of these four methods, chosen by the action and by whether
     * the request failed.
     */
    public interface FollowOrUnfollowCallBack{
        void followSuccess(JSONObject result);
        void followFailed(JSONObject result);
        void unfollowSuccess(JSONObject result);
        void unfollowFailed(JSONObject result);
    }
}

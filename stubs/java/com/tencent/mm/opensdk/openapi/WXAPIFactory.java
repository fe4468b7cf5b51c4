// Stand-in for the WeChat open SDK's WXAPIFactory: a plain sign-in that answers through the app's wxapi.WXEntryActivity.
// It signs in one person, from the system property wx.user (default wx_user_standin): its code names that person, so
// WeChat's sign-in service (the backend stand-in) gives the same openid, and so the same account, each time.
package com.tencent.mm.opensdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

public class WXAPIFactory {

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new StandInApi(context.getApplicationContext());
    }

    private static class StandInApi implements IWXAPI {
        private static final String TAG = "WeChatStandIn";
        private static final String EXTRA_CODE = "wx_standin_code";
        private static final String EXTRA_STATE = "wx_standin_state";
        private final Context context;

        StandInApi(Context context) {
            this.context = context;
        }

        @Override
        public boolean registerApp(String appId) {
            Log.i(TAG, "registerApp " + appId);
            return true;
        }

        @Override
        public boolean isWXAppInstalled() {
            // This always answers true, while the SDK checks whether WeChat is on the device.
            return true;
        }

        @Override
        public boolean sendReq(BaseReq req) {
            if (req instanceof SendAuth.Req) {
                Intent intent = new Intent();
                intent.setClassName(context, context.getPackageName() + ".wxapi.WXEntryActivity");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra(EXTRA_CODE, System.getProperty("wx.user", "wx_user_standin"));
                intent.putExtra(EXTRA_STATE, ((SendAuth.Req) req).state);
                context.startActivity(intent);
                return true;
            }
            // A share is only logged here, never sent to WeChat, and any request that is not a
            // SendAuth.Req is taken to be a SendMessageToWX.Req.
            SendMessageToWX.Req message = (SendMessageToWX.Req) req;
            Log.i(TAG, "sendReq title:" + message.message.title
                    + " description:" + message.message.description
                    + " url:" + ((WXWebpageObject) message.message.mediaObject).webpageUrl
                    + " thumb:" + (message.message.thumbData == null ? 0 : message.message.thumbData.length)
                    + " scene:" + message.scene);
            return true;
        }

        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            if (intent == null || !intent.hasExtra(EXTRA_CODE)) {
                return false;
            }
            SendAuth.Resp resp = new SendAuth.Resp();
            resp.errCode = BaseResp.ErrCode.ERR_OK;
            resp.code = intent.getStringExtra(EXTRA_CODE);
            resp.state = intent.getStringExtra(EXTRA_STATE);
            handler.onResp(resp);
            return true;
        }
    }
}

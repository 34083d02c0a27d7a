/*
 * Stand-in for the WeChat OpenSDK (the real one needs the WeChat app). A sign-in request is answered
 * at once, as if the user agreed in WeChat: the auth code is made from the app id, the request's
 * state and this device's WeChat account, and is delivered to the app's <package>.wxapi.WXEntryActivity.
 */
package com.tencent.mm.opensdk.openapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Base64;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class WXAPIFactory {
    private static final String EXTRA_CODE = "_wxapi_sendauth_resp_token";
    private static final String EXTRA_STATE = "_wxapi_sendauth_resp_state";

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new IWXAPI() {
            private String registered;

            @Override
            public boolean registerApp(String id) {
                registered = id;
                return id != null && !id.isEmpty();
            }

            @Override
            public boolean sendReq(BaseReq req) {
                if (registered == null || !registered.equals(appId) || !(req instanceof SendAuth.Req)) return false;
                SendAuth.Req auth = (SendAuth.Req) req;
                String raw = appId + "|" + auth.scope + "|" + auth.state + "|" + account(context) + "|" + UUID.randomUUID();
                Intent intent = new Intent().setClassName(context, context.getPackageName() + ".wxapi.WXEntryActivity")
                        .putExtra(EXTRA_CODE, Base64.encodeToString(raw.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP | Base64.URL_SAFE))
                        .putExtra(EXTRA_STATE, auth.state);
                if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                return true;
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                if (intent == null || !intent.hasExtra(EXTRA_CODE)) return false;
                SendAuth.Resp resp = new SendAuth.Resp();
                resp.code = intent.getStringExtra(EXTRA_CODE);
                resp.state = intent.getStringExtra(EXTRA_STATE);
                handler.onResp(resp);
                return true;
            }
        };
    }

    /** the WeChat account signed in on this device */
    private static String account(Context context) {
        SharedPreferences sp = context.getSharedPreferences("wxapi_stand_in", Context.MODE_PRIVATE);
        String account = sp.getString("account", null);
        if (account == null) {
            account = UUID.randomUUID().toString();
            sp.edit().putString("account", account).apply();
        }
        return account;
    }
}

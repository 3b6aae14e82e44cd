/*
 * Exposes one synchronous bridge method that turns the page's JSON into a ShareContent and
 * ShareRequest for ShareManager. optString turns missing string keys into empty strings, and
 * optJSONObject turns a missing or non-object extra into null.
 */
package com.bytedance.ttgame.module.bridge.base.type;

import android.app.Activity;

import app.main.BridgeCallback;
import app.main.BridgeCallbackParam;
import app.main.BridgeMethod;
import app.main.BridgeNames;
import app.main.BridgeParam;
import app.main.BridgeResponse;
import app.main.ShareChannelType;
import app.main.ShareContent;
import app.main.ShareManager;
import app.main.ShareRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The page's share: {title, desc, url, image_url, panel_id, resource_id, extra, channel}. With a
 * channel the content goes straight to it, else the share panel opens. Replies {code: 1 | 0}.
 */
public class ShareBridgeModule {

    @BridgeMethod(value = BridgeNames.AppMethodNames.SHARE, mode = "SYNC")
    public BridgeResponse share(@BridgeCallbackParam BridgeCallback callback,
                                @BridgeParam(BridgeNames.ALL_PARAMS_KEY) JSONObject params) throws JSONException {
        // With no activity, nothing is built and an error reply is returned instead of the code
        // object.
        Activity activity = callback.getActivity();
        if (activity == null) {
            return BridgeResponse.FACTORY.error("context is null", null);
        }
        // Whether fromName returns null for this name decides which of the two paths below is
        // taken.
        ShareChannelType channel = ShareChannelType.fromName(params.optString("channel"));
        ShareContent content = new ShareContent.Builder()
                .setShareChannelType(channel)
                .setTitle(params.optString("title"))
                .setText(params.optString("desc"))
                .setTargetUrl(params.optString("url"))
                .setImageUrl(params.optString("image_url"))
                .build();
        ShareRequest request = new ShareRequest(activity, content)
                .setPanelId(params.optString("panel_id"))
                .setResourceId(params.optString("resource_id"))
                .setExtraParams(params.optJSONObject("extra"));
        // A direct channel share always counts as started. Only the panel path can report failure,
        // when dispatchShare returns null, which gives code 0.
        boolean started = true;
        if (channel != null) {
            ShareManager.getInstance().startShareTask(request);
        } else {
            started = ShareManager.getInstance().dispatchShare(request) != null;
        }
        // The reply is a success envelope in both cases; only the code field tells the page
        // whether the share began.
        return BridgeResponse.FACTORY.success(new JSONObject().put("code", started ? 1 : 0), "success");
    }
}

package com.bytedance.ttgame.rocketapi.account;

import com.bytedance.ttgame.sdk.module.account.pojo.UserInfoData;

/** UserInfoResult as handed to a peer network, tagged with the SDK open id. */
public class PeerNetworkUserInfoResult {
    public int code;
    public String message;
    public UserInfoData data;
    /**
     * The one field UserInfoResult lacks.
     */
    public String sdkOpenId;
}

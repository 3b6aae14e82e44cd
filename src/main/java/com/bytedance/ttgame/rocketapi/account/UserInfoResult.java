package com.bytedance.ttgame.rocketapi.account;

import com.bytedance.ttgame.sdk.module.account.pojo.UserInfoData;

/** User info answer: status code, message and the user data. */
public class UserInfoResult {
    /**
     * The same first three fields as PeerNetworkUserInfoResult, which adds sdkOpenId.
     */
    public int code;
    public String message;
    public UserInfoData data;
}

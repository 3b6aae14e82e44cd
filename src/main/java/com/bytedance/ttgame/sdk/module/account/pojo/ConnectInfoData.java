package com.bytedance.ttgame.sdk.module.account.pojo;

import android.support.annotation.Keep;

import java.io.Serializable;

/**
 * One entry of UserInfoData.connect_infos. No code reads its fields, so it declares none; it is
 * stored and restored whole through ConnectInfoListConverter.
 */
@Keep
public class ConnectInfoData implements Serializable {
}

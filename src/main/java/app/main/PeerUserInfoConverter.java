/*
 * Copies code, message and data from a UserInfoResult into a new PeerNetworkUserInfoResult and
 * adds sdkOpenId; a null result gives null, while a null sdkOpenId is stored as given.
 */
package app.main;

import com.bytedance.ttgame.rocketapi.account.PeerNetworkUserInfoResult;
import com.bytedance.ttgame.rocketapi.account.UserInfoResult;

public class PeerUserInfoConverter {

    public static PeerNetworkUserInfoResult convert(String sdkOpenId,UserInfoResult result) {
        if (result == null) return null;
        PeerNetworkUserInfoResult peer = new PeerNetworkUserInfoResult();
        peer.code = result.code;
        peer.message = result.message;
        peer.data = result.data;
        peer.sdkOpenId = sdkOpenId;
        return peer;
    }
}

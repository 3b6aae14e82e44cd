/*
 * Checks two converters. InitResultFactory puts the given device id into the result.
 * PeerUserInfoConverter answers null for a null result; otherwise it copies code and message,
 * keeps the same data object, and adds the open id it was given.
 */
package app.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.bytedance.ttgame.rocketapi.account.PeerNetworkUserInfoResult;
import com.bytedance.ttgame.rocketapi.account.UserInfoResult;
import com.bytedance.ttgame.sdk.module.account.pojo.UserInfoData;

import org.junit.Test;

public class ResultConvertersTest {

    @Test
    public void initResultAndPeerUserInfo() {
        assertEquals("d1", InitResultFactory.createInitResult("d1").did);
        assertNull(PeerUserInfoConverter.convert("open", null));
        UserInfoResult result = new UserInfoResult();
        result.code = 3;
        result.message = "m";
        result.data = new UserInfoData();
        PeerNetworkUserInfoResult peer = PeerUserInfoConverter.convert("open", result);
        assertEquals(3, peer.code);
        assertEquals("m", peer.message);
        assertSame(result.data, peer.data);
        assertEquals("open", peer.sdkOpenId);
    }
}

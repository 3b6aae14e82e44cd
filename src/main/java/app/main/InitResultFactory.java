/*
 * Builds an InitResult with code 0 and the given did; its other fields keep their defaults.
 */
package app.main;

import com.bytedance.ttgame.rocketapi.callback.InitResult;

public class InitResultFactory {

    public static InitResult createInitResult(String did) {
        InitResult initResult = new InitResult();
        initResult.code = 0;
        initResult.did = did;
        return initResult;
    }
}

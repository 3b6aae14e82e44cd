/*
 * The setters supply device, user and session identity. popCheckCode shows a captcha dialog for a
 * scene and reports back through PopCheckCodeCallback. The packet methods read and upload raw
 * bytes and return an int. isEmulator answers through its callback, and emulatorJudgmentWaitTime
 * gives a wait length. As an IReleasable, the service also receives onRelease.
 */
package com.bytedance.ttgame.module.secure.api;

import android.app.Activity;

import com.bytedance.ttgame.framework.module.spi.IReleasable;

/** The security module: device protection, captcha, packet channel and emulator check. */
public interface ISecureService extends IReleasable {
    void setParams(String deviceId, String installId);

    void setUserInfo(int appId, String resArea, String appinstanceId);

    void setSession(String session);

    void reportNow(String memo);

    void popCheckCode(Activity act, String sceneID, String did, int appId, PopCheckCodeCallback callback);

    String getSecureHeaders();

    byte[] getGPPacketData();

    byte[] getGPPacketText();

    int uploadPacketData(byte[] data);

    int uploadPacketText(byte[] data);

    void setPriority(int priority);

    void isEmulator(ISecureEmulatorCallback callback);

    long emulatorJudgmentWaitTime();

    boolean canShowVisitor();
}

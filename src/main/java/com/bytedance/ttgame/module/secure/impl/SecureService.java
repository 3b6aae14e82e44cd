/*
 * Connects the SDK's security interface to the GameProtect, StcSDKFactory and SCCheckUtils
 * libraries. onInit sets up GameProtect on a disk-IO thread, then sets mInited and starts an
 * emulator check whose result lands in mIsEmulator. The device, user, session and report setters
 * do nothing until that flag is set. emulatorJudgmentWaitTime and canShowVisitor read mIsEmulator
 * and startTime to decide how long to wait and whether the visitor entry shows. The four packet
 * methods share one lazily opened GPPacketChannel, which onRelease drops.
 */
package com.bytedance.ttgame.module.secure.impl;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.bytedance.gameprotect.GPPacketChannel;
import com.bytedance.gameprotect.GameProtect;
import com.bytedance.gameprotect.IEmulatorCallback;
import com.bytedance.gameprotect.UserConfig;
import com.bytedance.ttgame.core.SdkConfig;
import com.bytedance.ttgame.framework.module.applog.AppLogContext;
import com.bytedance.ttgame.framework.module.network.AppExecutors;
import com.bytedance.ttgame.framework.module.util.FlavorUtilKt;
import com.bytedance.ttgame.module.secure.api.ISecureEmulatorCallback;
import com.bytedance.ttgame.module.secure.api.ISecureService;
import com.bytedance.ttgame.module.secure.api.PopCheckCodeCallback;
import com.bytedance.ttgame.sdk.module.core.internal.GameSdkConfig;
import com.bytedance.ttgame.sdk.module.core.internal.InitHook;
import com.bytedance.ttgame.sdk.module.core.internal.SdkCoreData;
import com.bytedance.ttgame.sdk.module.utils.I18nUtils;
import com.ss.android.common.applog.TeaAgent;
import com.ss.sys.ces.out.StcSDKFactory;
import com.ss.sys.ck.SCCheckListener;
import com.ss.sys.ck.SCCheckUtils;

import app.main.AppInfoUtil;
import app.main.EmulatorChecker;
import app.main.HeaderProvider;
import app.main.StatsReporter;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import timber.log.Timber;

/**
 * 安全模块 - 入口
 */
public class SecureService implements ISecureService, InitHook {
    private static final String TAG = "SecureService";
    private static final String GP_FLAVOR_G = "g_sdk";
    /**
     * Two-second budget for the emulator check, measured from startTime in
     * emulatorJudgmentWaitTime.
     */
    private static final long MAX_WAITE_IS_EMULATOR_TIME = 2 * 1000;// 最大等待时间
    private static final int CHECK_EMULATOR_FAILED = -1001; // 是否为模拟器 - 失败
    /**
     * Becomes true only after secureSDKInit finishes on the background thread; every setter below
     * checks it, so calls made before that are ignored rather than queued.
     */
    private AtomicBoolean mInited = new AtomicBoolean(false);
    private PopCheckCodeCallback popCheckCodeCallback;
    private GPPacketChannel mChannel = null;
    /**
     * Tri-state: -1 until the check succeeds, then 1 for emulator and 0 otherwise; a failed check
     * leaves it at -1. Volatile because it is written on the callback thread and read by
     * canShowVisitor.
     */
    private volatile int mIsEmulator = -1; // 默认 -1 未知
    /**
     * Set after GameProtect init rather than on entry to onInit, so the two-second window does not
     * count init time.
     */
    private volatile long startTime = 0L;//判断模拟器 的开始时间
    private SdkConfig mConfig;

    @Override
    public void onInit(Context context, @Nullable SdkConfig config) {
        // Stored before the null check, so a null config still reaches canShowVisitor, which then
        // skips the clean-app branch.
        mConfig = config;

        if (null == config) {
            return;
        }
        if (!mInited.get()) {
            // Order matters here: init, then the flag, then the timestamp, then the emulator
            // check, because the setters, the wait-time math and the check each depend on the
            // earlier steps.
            AppExecutors.getInstance().diskIO().execute(() -> {
                secureSDKInit(context, config);
                mInited.set(true);
                startTime = System.currentTimeMillis();
                this.isEmulator(new ISecureEmulatorCallback() {
                    @Override
                    public void OnSuccess(boolean isEmulator, String errorMsg) {
                        Timber.tag(TAG).d("模拟器判断成功 -> 是否为模拟器 = " + isEmulator + " & 判断耗时 = " + (System.currentTimeMillis() - startTime));
                        mIsEmulator = isEmulator ? 1 : 0;
                        StatsReporter.instance.report(false,
                                mIsEmulator,
                                System.currentTimeMillis() - startTime);
                    }

                    @Override
                    public void OnFailed(int errorCode, String errorMsg) {
                        Timber.tag(TAG).d("模拟器判断失败 -> errorMsg = " + errorMsg + " & 判断耗时 = " + (System.currentTimeMillis() - startTime));
                        // mIsEmulator is still -1 at this point, so the report carries the unknown
                        // state.
                        StatsReporter.instance.report(false,
                                mIsEmulator,
                                System.currentTimeMillis() - startTime);
                    }
                });

            });
        }
    }

    /**
     * 用于初始化 gp 模块
     */
    private void secureSDKInit(Context context, SdkConfig config) {
        // 初始化构建模块参数
        Map<String, String> extra = new HashMap<>();
        int region;
        // Region passed to GameProtect is 1 for the CN flavor, otherwise 3 when I18nUtils reports
        // America and 2 for any other overseas market; app_id follows the same domestic/oversea
        // split.
        if (FlavorUtilKt.isCnFlavor()) { // 国内的
            extra.put("app_id", String.valueOf(GameSdkConfig.DOMESTIC_AID));
            region = 1;
        } else {
            extra.put("app_id", String.valueOf(GameSdkConfig.OVERSEA_AID));
            region = I18nUtils.isAmerica() ? 3 : 2;
        }

        GameProtect.init(new UserConfig.Builder(context, config.appId)
                .setProductFlavor(GP_FLAVOR_G)
                .setRegion(region)
                .setSandbox(config.mIsSandBox)
                .setUsePacketChannel(config.mUsePacketChannel)
                .build());
        // extra is started before init but handed to GameProtect only after it, once package name
        // and version name are added.
        extra.put("official_package", config.packageName);
        extra.put("version", AppInfoUtil.getVersionName(context));
        GameProtect.addExtraInfo(extra);

        // Device info is pushed now only if AppLog already has both IDs; otherwise it has to
        // arrive later through setParams.
        if (!TextUtils.isEmpty(TeaAgent.getServerDeviceId()) && !TextUtils.isEmpty(TeaAgent.getInstallId())) {
            GameProtect.setDeviceInfo(TeaAgent.getServerDeviceId(), TeaAgent.getInstallId());
        }
    }

    @Override
    public void setParams(String deviceId, String installId) {
        if (mInited.get()) {
            GameProtect.setDeviceInfo(deviceId, installId);
        }
    }

    @Override
    public void setUserInfo(int appId, String resArea, String appinstanceId) {
        if (mInited.get()) {
            // Long.valueOf throws NumberFormatException if appinstanceId is not a decimal number;
            // the user identity comes from GameSdkConfig.getUniqueId(), not from a parameter.
            GameProtect.setUserInfo(appId, GameSdkConfig.getUniqueId(), Long.valueOf(appinstanceId), resArea);
        }
    }

    @Override
    public void setSession(String session) {
        if (mInited.get()) {
            StcSDKFactory.getInstance().setSession(session);
        }
    }

    @Override
    public void reportNow(String memo) {
        if (mInited.get()) {
            StcSDKFactory.getInstance().reportNow(memo);
        }
    }

    @Override
    public void popCheckCode(final Activity act, String sceneID, String did, int appId, final PopCheckCodeCallback callback) {
        // With no callback or no loaded core config, nothing happens and the callback is never
        // invoked.
        if (callback == null || SdkCoreData.getInstance().getConfig() == null) {
            return;
        }
        popCheckCodeCallback = callback;
        // The check helper is built from the core config, not from the did and appId arguments,
        // which go only to popupCheckCode; Integer.parseInt throws if config.appId is not numeric.
        SCCheckUtils sc = SCCheckUtils.getInstance(act, sceneID, Integer.parseInt(SdkCoreData.getInstance().getConfig().appId),
                SdkCoreData.getInstance().getConfig().appName,
                AppLogContext.getInstance().getInstallId(), AppLogContext.getInstance().getServerDeviceId(), SdkCoreData.getInstance().getConfig().channel);
        sc.popupCheckCode(act, did, appId, new SCCheckListener() {
            @Override
            public void dialogOnClose(int closeType) {
                callback.dialogOnClose(closeType);
            }

            @Override
            public void dialogOnError(String msg) {
                callback.dialogOnError(msg);
            }

            @Override
            public void dialogOnReady() {
                callback.dialogOnReady();
            }

            @Override
            public void dialogOnResult(boolean result, String token) {
                callback.dialogOnResult(result, token);
                // Only a result releases the stored callback; close and error keep it until the
                // next popCheckCode or onRelease.
                popCheckCodeCallback = null;
            }
        });

    }

    @Override
    public String getSecureHeaders() {
        return HeaderProvider.getHeaders();
    }

    @Override
    public byte[]  getGPPacketData() {
        // Whichever of the four packet methods runs first opens the channel, and all of them then
        // share it.
        if (mChannel == null) {
            mChannel = GPPacketChannel.open();
        }
        if (SdkCoreData.getInstance().isDebug()){
            // In debug builds a test echo is requested before each read.
            mChannel.testEchoRequest(1);
        }
        return mChannel.readPacket();
    }

    @Override
    public byte[] getGPPacketText() {
        if (mChannel == null) {
            mChannel = GPPacketChannel.open();
        }
        if (SdkCoreData.getInstance().isDebug()){
            mChannel.testEchoRequest(1);
        }
        return mChannel.readPacketText();
    }

    @Override
    public int uploadPacketData(byte[] data) {
        if (mChannel == null) {
            mChannel = GPPacketChannel.open();
        }
        return mChannel.writePacket(data);
    }

    @Override
    public int uploadPacketText(byte[] data) {
        if (mChannel == null) {
            mChannel = GPPacketChannel.open();
        }
        return mChannel.writePacketText(data);
    }

    @Override
    public void setPriority(int priority) {
        GameProtect.setPriority(priority);
    }

    @Override
    public void isEmulator(final ISecureEmulatorCallback callback) {
        // GameProtect's failure carries no code, so it is reported to ISecureEmulatorCallback as
        // CHECK_EMULATOR_FAILED (-1001).
        GameProtect.isEmulator(new IEmulatorCallback() {
            @Override
            public void OnSuccess(boolean isEmulator, String errorMsg) {
                callback.OnSuccess(isEmulator, errorMsg);
            }

            @Override
            public void OnFailure(String errorMsg) {
                callback.OnFailed(CHECK_EMULATOR_FAILED, errorMsg);
            }
        });
    }

    /**
     * 判断模拟器还需等待的时间
     */
    @Override
    public long emulatorJudgmentWaitTime() {
        //获取时间差
        long waitTime = MAX_WAITE_IS_EMULATOR_TIME -(mIsEmulator != -1 ? MAX_WAITE_IS_EMULATOR_TIME  : (System.currentTimeMillis() - startTime));

        // waitTime is 0 once a result is known; otherwise it is 2000 minus elapsed ms. For
        // example, 600 ms after startTime gives 1400, and 2500 ms gives -500, which reports the
        // timeout flag true and is then clamped to 0. While startTime is still 0, elapsed is the
        // full clock value, so the result also clamps to 0.
        StatsReporter.instance.report(waitTime < 0,
                mIsEmulator,
                0L);

        //判断是否需要等待
        if(waitTime <= 0){
            waitTime =0;
        }
        return waitTime;
    }

    /**
     * 根据配置与模拟器判断结果决定是否可显示游客入口
     */
    @Override
    public boolean canShowVisitor() {
        //模拟器判断结果
        StatsReporter.instance.setEmulator(mIsEmulator);

        // 清爽模式下直接返回 false
        if (this.mConfig!=null && this.mConfig.cleanApp){
            // Clean-app mode wins over every other check.
            StatsReporter.instance.report(true, "null", null, null);

            return false;
        }

        // 未就绪时使用默认结果
        if (!EmulatorChecker.getInstance().isReady()) {
            // While EmulatorChecker is not ready, its default result decides, whatever mIsEmulator
            // holds.
            StatsReporter.instance.report(false, "failed", null, null);

            return EmulatorChecker.getInstance().getDefaultResult();
        }
        if (EmulatorChecker.getInstance().isVerified()) {
            // A verified checker shows the entry regardless of the emulator result.
            StatsReporter.instance.report(false, "success", true, null);

            return true;
        }

        StatsReporter.instance.report(false, "success", false, mIsEmulator);


        // Otherwise the entry shows only for a confirmed non-emulator (0); an emulator (1) hides
        // it, and an unknown (-1) falls back to the checker's default.
        return mIsEmulator==-1 ?
                EmulatorChecker.getInstance().getDefaultResult()
                : mIsEmulator ==0;
    }

    @Override
    public void onRelease() {
        // Clearing mChannel makes the next packet call open a new channel; mInited is not reset,
        // so the setters stay active.
        popCheckCodeCallback = null;
        mChannel = null;
    }

}

/*
 * Process-wide singleton that ties the share SDK together. init stores the application context;
 * setup runs once, builds the channel map, reads the cached token regex and, unless config
 * disables init, requests init settings, retrying up to three times after failures. Activity pause
 * and resume callbacks keep a depth counter that detects the app entering and leaving the
 * foreground; entering hands off to ShareResultDispatcher. Channel lists for a panel come from
 * server or cached panel data, or from a fixed default set. The manager also runs share requests,
 * fetches share info and routes activity results to the current channel's handler.
 */
package app.main;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Looper;
import android.os.MessageQueue;
import android.text.TextUtils;

import com.bytedance.ug.sdk.share.impl.network.model.InitShareResponse;
import com.bytedance.ug.sdk.share.impl.network.model.InitShareSettings;
import com.bytedance.ug.sdk.share.impl.network.model.PanelInfo;
import com.bytedance.ug.sdk.share.impl.network.model.ShareInfo;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 分享 SDK 核心单例管理器。
 * <p>
 * 负责 SDK 的配置接收、Activity  生命周期跟踪、面板解析缓存、
 * 分享面板展示、分享任务调度，以及结果通知分发。
 */
public class ShareManager
{
    /**
     * After the first failed init request, retries continue while the failure count is at most
     * this value, so at most four requests go out in total.
     */
    private static final int MAX_INIT_RETRIES = 3;

    /**
     * Static, so there is one value for the process, read and written through the instance
     * methods.
     */
    private static ShareEventCallback shareCallback;
    /**
     * Resumes minus pauses of activities that pass the config filters. It is clamped at zero, so
     * an unmatched pause cannot drive it negative.
     */
    private int foregroundDepth = 0;
    /**
     * True from the resume that lifts depth from zero until the pause that brings it back to zero.
     * An activity the config marks as foreground-ignored does not flip it.
     */
    private boolean isAppForeground = false;
    /** Token 识别正则表达式 */
    private String tokenRegex;

    /**
     * Starts empty so parsePanelJson can refill it in place; applyInitResponse replaces it
     * outright with the server's list.
     */
    private List<PanelInfo> panelList;
    /**
     * One panel item per channel type. Built by initChannelMap, which readers call first whenever
     * channelsInitialized is false.
     */
    private Map<ShareItemType, PanelItem> channelMap;
    private boolean channelsInitialized;
    private Context mAppContext;
    /**
     * Counts failed init requests across all retries; nothing in this class resets it.
     */
    private int initRetryCount = 0;
    private boolean initSucceeded = false;
    /**
     * Only one waiter is held: a later setInitCallback replaces an earlier one. The next init
     * result notifies it once and clears it.
     */
    private InitCallback initCallback;
    /**
     * Makes setup run once; volatile makes the flag's write visible to other threads.
     */
    private volatile boolean initialized = false;
    /**
     * True once init settings arrive or a non-empty panel cache has been loaded. While it is
     * false, every getPanelChannels call reloads the cache.
     */
    private boolean panelReady = false;
    /**
     * Runnables posted on resume, keyed by activity class name, so the matching pause can remove
     * one that has not run yet.
     */
    private ConcurrentHashMap<String, Runnable> pendingForegroundTasks;


    /**
     * The panel list and task map exist from construction; channelMap stays null until setup or
     * the first channel lookup builds it.
     */
    private ShareManager()
    {
        panelList = new ArrayList<>();
        pendingForegroundTasks = new ConcurrentHashMap<>();
    }

    /**
     * Holder idiom: the instance is created when this class is first initialized, which happens on
     * the first getInstance call.
     */
    static class SingletonHolder
    {
        private SingletonHolder() {}

        private static ShareManager INSTANCE = new ShareManager();
    }

    /**
     * 获取 SDK 单例实例。
     *
     * @return 单例 ShareManager 实例
     */
    public static ShareManager getInstance()
    {
        return SingletonHolder.INSTANCE;
    }

    /**
     * 获取应用级 Context。
     *
     * @return 应用级 Context，尚未初始化时返回 null
     */
    public Context getAppContext()
    {
        return mAppContext;
    }

    public void onActivityPaused(Activity activity)
    {
        if (activity == null) {return;}
        if (!ShareConfigManager.getInstance().isRecognizeEnabled())
        {
            return;
        }
        String activityName = activity.getClass().getName();
        if (ShareConfigManager.getInstance().isActivityFiltered(activityName)) {return;}
        if (ShareConfigManager.getInstance().filterRecognizeToken(activity)) {return;}
        // The filters above match onActivityResumed in the same order, so only activities counted
        // on resume are uncounted here.
        foregroundDepth--;
        // Example: two tracked activities give depth 2. Pausing one leaves 1, so the app stays in
        // the foreground. Pausing the other reaches 0, and unless the config ignores that
        // activity, its pending task is removed and the app counts as backgrounded.
        if (foregroundDepth <= 0)
        {
            foregroundDepth = 0;
            if (isAppForeground)
            {
                if (!ShareConfigManager.getInstance().isForegroundIgnored(activity))
                {
                    cancelForegroundTask(activity);
                    isAppForeground = false;
                }
            }
        }
    }

    public void onActivityResumed(Activity activity)
    {
        if (activity == null)
        {
            return;
        }
        if (!ShareConfigManager.getInstance().isRecognizeEnabled())
        {
            return;
        }
        String activityName = activity.getClass().getName();
        if (ShareConfigManager.getInstance().isActivityFiltered(activityName)) {return;}
        if (ShareConfigManager.getInstance().filterRecognizeToken(activity))
        {
            ShareLog.d("share sdk", "filterRecognizeToken" + activityName);
            return;
        }
        ShareLog.d("share sdk", "continue" + activityName);
        // Recorded before the depth test, so the recognizer gets every resume that passes the
        // filters, not only the first.
        RecognizeManager.getInstance().setTopActivity(activity);
        // Only a resume that finds depth at zero counts as entering the foreground; the increment
        // below runs on every tracked resume.
        if (foregroundDepth <= 0)
        {
            foregroundDepth = 0;
            if (!isAppForeground)
            {
                if (!ShareConfigManager.getInstance().isForegroundIgnored(activity))
                {
                    ShareLog.d("share sdk", "handleAppForeground" + activityName);
                    postForegroundTask(activity);
                    isAppForeground = true;
                }
            }
        }
        foregroundDepth++;
    }

    private void postForegroundTask(Activity activity)
    {
        // On Android Q and later, the dispatch is deferred: it is posted to the decor view's
        // queue, or to the next main-thread idle when there is no decor view. Below Q it runs at
        // once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
        {
            try
            {
                String activityName = activity.getClass().getName();
                if (activity != null && activity.getWindow() != null && activity.getWindow().getDecorView() != null)
                {
                    Runnable task = new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            ShareResultDispatcher.getInstance().onShareEnded();
                        }
                    };
                    activity.getWindow().getDecorView().post(task);
                    // Keyed by class name, so two instances of one activity share a slot and a
                    // later post overwrites the earlier entry.
                    pendingForegroundTasks.put(activityName, task);
                }
                else
                {
                    Looper.getMainLooper().getQueue().addIdleHandler(new MessageQueue.IdleHandler()
                    {
                        @Override
                        public boolean queueIdle()
                        {
                            ShareResultDispatcher.getInstance().onShareEnded();
                            // Returning false removes the idle handler after its single run.
                            return false;
                        }
                    });
                }
            }
            catch (Throwable throwable)
            {
                // If posting throws, the error is logged and no dispatch is scheduled.
                ShareLog.e(throwable.toString());
            }
        }
        else
        {
            ShareResultDispatcher.getInstance().onShareEnded();
        }
    }

    private void cancelForegroundTask(Activity activity)
    {
        // Below Q nothing was deferred, so there is nothing to remove.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
        {
            try
            {
                if (activity != null && activity.getWindow() != null && activity.getWindow().getDecorView() != null)
                {
                    String activityName = activity.getClass().getName();
                    if (pendingForegroundTasks.containsKey(activityName))
                    {
                        Runnable task = pendingForegroundTasks.get(activityName);
                        // Removing the callback stops the dispatch only if it has not run yet; the
                        // map entry is dropped either way.
                        activity.getWindow().getDecorView().removeCallbacks(task);
                        pendingForegroundTasks.remove(activityName);
                    }
                }
            }
            catch (Throwable throwable)
            {
                ShareLog.e(throwable.toString());
            }
        }
    }

    /**
     * 获取当前 Token 识别正则表达式。
     *
     * @return Token 识别正则表达式
     */
    public String getTokenRegex() { return tokenRegex; }

    /**
     * 初始化 SDK。
     *
     * @param app Application 实例
     */
    public void init(Application app)
    {
        long startTime = System.currentTimeMillis();
        // init has no guard, so repeated calls refresh the context and each records its own
        // duration.
        mAppContext = app.getApplicationContext();
        ShareAppHolder.init(app);
        ShareSdkState.getInstance().setInitialized(true);
        ShareMonitor.monitorInitTime(System.currentTimeMillis() - startTime);
    }

    /**
     * 设置 SDK 配置并完成初始化流程。
     *
     * @param app   Application 实例
     * @param config SDK 初始化配置
     */
    public void setup(Application app, ShareConfig config)
    {
        // Only the first call does any work; later calls are ignored, even with a different
        // config.
        if (initialized)
        {
            return;
        }
        initialized = true;
        // A context already stored by init is kept.
        if (mAppContext == null)
        {
            mAppContext = app.getApplicationContext();
        }
        // The config must be in place before isInitDisabled reads it below.
        ShareConfigManager.getInstance().setConfig(config);

        loadConfigAndChannels();
        if (!ShareConfigManager.getInstance().isInitDisabled())
        {
            requestInitSettings();
        }
    }

    private void loadConfigAndChannels()
    {
        initChannelMap();
        // Starts from the cached regex; a successful init response overwrites it.
        tokenRegex = ShareCacheManager.getInstance().getTokenRegex();
    }

    private void loadCachedPanels()
    {
        String panelCache = ShareCacheManager.getInstance().getPanelListCache();
        parsePanelJson(panelCache);
        // panelReady is set for any non-empty cache string, even when parsing fails or yields no
        // panels.
        if (!TextUtils.isEmpty(panelCache))
        {
            panelReady = true;
        }
    }

    private void initChannelMap()
    {
        // Each call builds a new map of fresh items and drops any earlier one.
        channelMap = new HashMap<>();
        // SYSTEM, COPY_LINK and SMS get dedicated items; every other type shares the
        // PlatformShareChannel class, keyed by its own type.
        channelMap.put(ShareChannelType.SYSTEM, new SystemShareChannel());
        channelMap.put(ShareChannelType.COPY_LINK, new CopyLinkChannel());
        channelMap.put(ShareChannelType.SMS, new SmsShareChannel());
        channelMap.put(ShareChannelType.IMAGE_SHARE, new PlatformShareChannel(ShareChannelType.IMAGE_SHARE));
        channelMap.put(ShareChannelType.LONG_IMAGE, new PlatformShareChannel(ShareChannelType.LONG_IMAGE));
        channelMap.put(ShareChannelType.WX, new PlatformShareChannel(ShareChannelType.WX));
        channelMap.put(ShareChannelType.WX_TIMELINE, new PlatformShareChannel(ShareChannelType.WX_TIMELINE));
        channelMap.put(ShareChannelType.QQ, new PlatformShareChannel(ShareChannelType.QQ));
        channelMap.put(ShareChannelType.QZONE, new PlatformShareChannel(ShareChannelType.QZONE));
        channelMap.put(ShareChannelType.DINGDING, new PlatformShareChannel(ShareChannelType.DINGDING));
        channelMap.put(ShareChannelType.DOUYIN, new PlatformShareChannel(ShareChannelType.DOUYIN));
        channelMap.put(ShareChannelType.DOUYIN_IM, new PlatformShareChannel(ShareChannelType.DOUYIN_IM));
        channelMap.put(ShareChannelType.WEIBO, new PlatformShareChannel(ShareChannelType.WEIBO));
        channelMap.put(ShareChannelType.FEILIAO, new PlatformShareChannel(ShareChannelType.FEILIAO));
        channelMap.put(ShareChannelType.DUOSHAN, new PlatformShareChannel(ShareChannelType.DUOSHAN));
        channelMap.put(ShareChannelType.TOUTIAO, new PlatformShareChannel(ShareChannelType.TOUTIAO));
        channelMap.put(ShareChannelType.FEISHU, new PlatformShareChannel(ShareChannelType.FEISHU));
        channelMap.put(ShareChannelType.ZHIFUBAO, new PlatformShareChannel(ShareChannelType.ZHIFUBAO));
        channelMap.put(ShareChannelType.FACEBOOK, new PlatformShareChannel(ShareChannelType.FACEBOOK));
        channelMap.put(ShareChannelType.LINE, new PlatformShareChannel(ShareChannelType.LINE));
        channelMap.put(ShareChannelType.WHATSAPP, new PlatformShareChannel(ShareChannelType.WHATSAPP));
        channelMap.put(ShareChannelType.INSTAGRAM, new PlatformShareChannel(ShareChannelType.INSTAGRAM));
        channelMap.put(ShareChannelType.TIKTOK, new PlatformShareChannel(ShareChannelType.TIKTOK));
        channelMap.put(ShareChannelType.TWITTER, new PlatformShareChannel(ShareChannelType.TWITTER));
        channelMap.put(ShareChannelType.KAKAO, new PlatformShareChannel(ShareChannelType.KAKAO));
        channelMap.put(ShareChannelType.SNAPCHAT, new PlatformShareChannel(ShareChannelType.SNAPCHAT));
        channelMap.put(ShareChannelType.MESSENGER, new PlatformShareChannel(ShareChannelType.MESSENGER));
        channelsInitialized = true;
    }

    private void requestInitSettings()
    {
        ShareConfigManager.getInstance().execute(new InitShareThread(new InitShareThread.Callback()
        {
            @Override
            public void onSuccess(InitShareResponse response)
            {
                if (response != null)
                {
                    // A null response is tolerated: init is still marked successful, with the
                    // cached settings kept.
                    applyInitResponse(response);
                }
                ShareEventReporter.reportInitResult(true);
                ShareMonitor.monitorInitResult(true);

                // Set after the response is applied, so the waiting callback below dispatches
                // against the new settings.
                initSucceeded = true;
                panelReady = true;

                if (initCallback != null)
                {
                    initCallback.onSuccess();
                    initCallback = null;
                }
            }

            @Override
            public void onFailed(int errorCode)
            {
                ShareEventReporter.reportInitResult(false);
                ShareMonitor.monitorInitResult(false);

                // Example: failures one, two and three each send another request. The fourth
                // failure makes the count 4, which is above MAX_INIT_RETRIES, so no more requests
                // are sent.
                initRetryCount++;
                if (initRetryCount <= MAX_INIT_RETRIES)
                {
                    requestInitSettings();
                }

                // The waiter is told of failure on the first failed attempt, while retries may
                // still be running, and is then cleared. A later success finds no waiter to
                // notify.
                if (initCallback != null)
                {
                    initCallback.onFailed();
                    initCallback = null;
                }
            }
        }));
    }
    public boolean isInitSucceeded()
    {
        return initSucceeded;
    }

    public boolean isPanelReady()
    {
        return panelReady;
    }

    /**
     * ShareResultDispatcher uses this to defer a result until init succeeds; any earlier waiter is
     * replaced.
     */
    public void setInitCallback(InitCallback callback)
    {
        this.initCallback = callback;
    }

    private void applyInitResponse(InitShareResponse response)
    {
        if (response == null)
        {
            return;
        }
        // Replaces the whole list, dropping any panels loaded from cache.
        panelList = response.getPanelList();
        tokenRegex = response.getTokenRegex();
        if (response.getInitSettings() != null)
        {
            applyInitSettings(response.getInitSettings());
        }
    }

    private void applyInitSettings(InitShareSettings settings)
    {
        if (settings == null)
        {
            return;
        }
        // Each switch counts as on for any non-zero value.
        ShareConfigManager.getInstance().setAlbumParseEnabled(settings.getAlbumParseSwitch() != 0);
        ShareConfigManager.getInstance().setHiddenMarkParseEnabled(settings.getHiddenMarkParseSwitch() != 0);
        ShareConfigManager.getInstance().setQrcodeParseEnabled(settings.getQrcodeParseSwitch() != 0);
        ShareConfigManager.getInstance().setTextTokenParseEnabled(settings.getTextTokenParseSwitch() != 0);
    }

    /**
     * 调度一次分享操作。
     *
     * @param request 分享请求对象
     * @return 分享面板实例，失败时返回 null
     */
    public SharePanel dispatchShare(ShareRequest request)
    {
        // Panel display is monitored with 0 when show returns true. It is monitored with 1 for a
        // missing request or model, a panel that could not be created, or a failed show; the time
        // is measured from entry.
        long t0 = System.currentTimeMillis();
        if (request == null || request.getShareModel() == null)
        {
            ShareMonitor.monitorPanelShow(1, System.currentTimeMillis() - t0);
            return null;
        }

        // A caller-supplied panel is used as given, and the model's source is set to "undefined".
        // Otherwise the config manager builds a panel for the request's activity.
        SharePanel panel = request.getSharePanel();
        if (panel != null)
        {
            request.getShareModel().setFrom("undefined");
        }
        else
        {
            panel = ShareConfigManager.getInstance().createSharePanel(request.getActivity(), request.getShareModel());
            if (panel == null)
            {
                ShareMonitor.monitorPanelShow(1, System.currentTimeMillis() - t0);
                return null;
            }
        }
        // The panel is returned even when show fails.
        boolean ok = new SharePanelManager(request, panel).show();
        ShareMonitor.monitorPanelShow(ok ? 0 : 1, System.currentTimeMillis() - t0);
        return panel;
    }

    /**
     * 启动一次分享任务。
     *
     * @param task 分享任务对象
     */
    public void startShareTask(ShareRequest task)
    {
        // Each call makes a new presenter, which loads the share data and then shares for this
        // request.
        SharePanelPresenter presenter = new SharePanelPresenter(task);
        presenter.loadAndShare();
    }

    /**
     * 将分享内容字段合并到扩展参数后请求分享信息。
     *
     * @param panelId     面板 ID
     * @param resourceId  资源 ID
     * @param content     分享内容对象
     * @param optional    可选扩展参数
     * @param callback    请求结果回调
     */
    public void shareContent(String panelId, String resourceId, ShareContent content,
            JSONObject optional, ShareInfoCallback callback)
    {
        // Non-empty fields overwrite the same keys in optional, which mutates the caller's object.
        // When content is null, optional is passed on unchanged, possibly null. A JSONException
        // stops the copy partway, but the request is still sent.
        if (content != null)
        {
            try
            {
                if (optional == null)
                {
                    optional = new JSONObject();
                }
                if (!TextUtils.isEmpty(content.getTargetUrl()))
                {
                    optional.put("open_url", content.getTargetUrl());
                }
                // Example: content with title "Hi" and an empty text sets title to "Hi" and leaves
                // any desc already in optional untouched.
                if (!TextUtils.isEmpty(content.getTitle()))
                {
                    optional.put("title", content.getTitle());
                }
                if (!TextUtils.isEmpty(content.getText()))
                {
                    optional.put("desc", content.getText());
                }
                if (!TextUtils.isEmpty(content.getImageUrl()))
                {
                    optional.put("thumb_image_url", content.getImageUrl());
                }
                if (!TextUtils.isEmpty(content.getHiddenImageUrl()))
                {
                    optional.put("hidden_url", content.getHiddenImageUrl());
                }
                if (!TextUtils.isEmpty(content.getQrcodeUrl()))
                {
                    optional.put("qrcode_url", content.getQrcodeUrl());
                }
                if (!TextUtils.isEmpty(content.getVideoUrl()))
                {
                    optional.put("video_url", content.getVideoUrl());
                }
                if (!TextUtils.isEmpty(content.getAudioUrl()))
                {
                    optional.put("audio_url", content.getAudioUrl());
                }
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }
        // Runs even when content is null or the copy stopped partway.
        executeShare(panelId, resourceId, optional, callback);
    }

    /**
     * The caller's callback runs before the result is reported and monitored, on the main thread
     * (ShareInfoThread posts there).
     */
    private void executeShare(String panelId, String resourceId, JSONObject optional,
            ShareInfoCallback callback)
    {
        ShareConfigManager.getInstance().execute(new ShareInfoThread(panelId, resourceId, optional, new ShareInfoThread.Callback()
        {
            @Override
            public void onSuccess(List<ShareInfo> shareInfoList)
            {
                if (callback != null)
                {
                    callback.onSuccess(shareInfoList);
                }
                ShareEventReporter.reportShareInfoResult(true);
                ShareMonitor.monitorShareInfoResult(true);
            }

            @Override
            public void onFailed(int errorCode)
            {
                if (callback != null)
                {
                    callback.onFailure();
                }
                ShareEventReporter.reportShareInfoResult(false);
                ShareMonitor.monitorShareInfoResult(false);
            }
        }));
    }

    /**
     * 获取指定面板 ID 下的分享渠道列表。
     *
     * @param panelId 面板 ID
     * @return 可用的分享渠道列表
     */
    public List<PanelItem> getPanelChannels(String panelId)
    {
        // Until init settings arrive or a non-empty cache loads, each call reparses the panel
        // cache.
        if (!isPanelReady())
        {
            loadCachedPanels();
        }
        // An empty id or no panel data yields the default channels.
        if (TextUtils.isEmpty(panelId) || panelList == null || panelList.isEmpty())
        {
            return getDefaultChannels();
        }

        List<PanelItem> result = new ArrayList<>();
        for (PanelInfo panel : panelList)
        {
            // Only the first panel whose id matches is used; the break below ends the scan after
            // it, even when its channel list is null.
            if (!panelId.equals(panel.getPanelId()))
            {
                continue;
            }
            List<String> channelNames = panel.getChannelList();
            List<String> filteredChannels = panel.getFilteredChannelList();
            if (channelNames != null)
            {
                // Output order follows the panel's channel list, and a name listed twice is added
                // twice.
                for (String name : channelNames)
                {
                    // Names that do not map to a channel type are skipped.
                    ShareChannelType shareType = ShareChannelType.fromName(name);
                    if (shareType == null)
                    {
                        continue;
                    }
                    if (!channelsInitialized)
                    {
                        initChannelMap();
                    }
                    PanelItem channel = channelMap.get(shareType);
                    SharePlatform platform = SharePlatformRegistry.getPlatform(shareType);
                    // A platform item is added only when its platform is registered, a map entry
                    // exists and it is not filtered out.
                    if (platform != null && channel != null
                            && !isChannelFiltered(name, platform, filteredChannels))
                    {
                        result.add(channel);
                    }
                    else if (shareType == ShareChannelType.SYSTEM || shareType == ShareChannelType.COPY_LINK
                            || shareType == ShareChannelType.SMS)
                    {
                        // SYSTEM, COPY_LINK and SMS are still added when no platform is registered
                        // for them or when they are listed as filtered.
                        result.add(channel);
                    }
                }
            }
            break;
        }
        return result;
    }

    /**
     * A channel is filtered only when it is listed and platform.needFilter() is true. An empty
     * list, an empty name, or a platform with no package name never filters.
     */
    private boolean isChannelFiltered(String name, SharePlatform platform, List<String> filteredChannels)
    {
        if (filteredChannels == null || filteredChannels.size() == 0)
        {
            return false;
        }
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(platform.getPackageName()))
        {
            return false;
        }
        for (String filtered : filteredChannels)
        {
            if (name.equals(filtered) && platform.needFilter())
            {
                return true;
            }
        }
        return false;
    }

    private List<PanelItem> getDefaultChannels()
    {
        // Example: with only QQ registered, the result is QQ, then the system item, then copy
        // link.
        if (!channelsInitialized)
        {
            initChannelMap();
        }
        List<PanelItem> channels = new ArrayList<>();
        PanelItem wx = channelMap.get(ShareChannelType.WX);
        if (SharePlatformRegistry.getPlatform(ShareChannelType.WX) != null && wx != null)
        {
            channels.add(wx);
        }
        PanelItem moments = channelMap.get(ShareChannelType.WX_TIMELINE);
        if (SharePlatformRegistry.getPlatform(ShareChannelType.WX_TIMELINE) != null && moments != null)
        {
            channels.add(moments);
        }
        PanelItem qq = channelMap.get(ShareChannelType.QQ);
        if (SharePlatformRegistry.getPlatform(ShareChannelType.QQ) != null && qq != null)
        {
            channels.add(qq);
        }
        PanelItem qzone = channelMap.get(ShareChannelType.QZONE);
        if (SharePlatformRegistry.getPlatform(ShareChannelType.QZONE) != null && qzone != null)
        {
            channels.add(qzone);
        }
        // The system and copy-link items are always appended, with no registry check.
        channels.add(channelMap.get(ShareChannelType.SYSTEM));
        channels.add(channelMap.get(ShareChannelType.COPY_LINK));
        return channels;
    }

    private void parsePanelJson(String json)
    {
        if (TextUtils.isEmpty(json))
        {
            return;
        }
        try
        {
            TypeToken<ArrayList<PanelInfo>> typeToken = new TypeToken<ArrayList<PanelInfo>>() {};
            List<PanelInfo> result = new Gson().fromJson(json, typeToken.getType());
            // A JSON literal null parses to null, and the current list is left untouched.
            if (result == null)
            {
                return;
            }
            if (panelList != null)
            {
                // The list is refilled in place, so anything holding the panelList reference sees
                // the new panels.
                panelList.clear();
                panelList.addAll(result);
            }
        }
        catch (Throwable throwable)
        {
            // Malformed JSON is logged, and the current list is kept.
            ShareLog.e(throwable.toString());
        }
    }

    public ShareEventCallback getShareCallback()
    {
        return shareCallback;
    }

    public void clearShareCallback()
    {
        shareCallback = null;
    }

    public void setShareCallback(ShareEventCallback callback)
    {
        shareCallback = callback;
    }

    /** 当前正在分享的渠道 */
    private ShareChannelType currentChannel = null;

    public ShareChannelType getCurrentChannel()
    {
        return currentChannel;
    }

    /**
     * Each channel's performShare calls this before its handler runs. The value is not reset after
     * a result, so later activity results still go to the last channel recorded.
     */
    public void setCurrentChannel(ShareChannelType channel)
    {
        this.currentChannel = channel;
    }

    /**
     * 转发 Activity 回调。
     *
     * @param requestCode 请求码
     * @param resultCode  结果码
     * @param data        回调数据
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // With no channel recorded, the result is dropped.
        if (currentChannel == null) return;
        ActivityResultHandler resultHandler = ShareHandlerFactory.getResultHandler(currentChannel);
        if (resultHandler != null)
        {
            // Channels without a result handler ignore the result.
            resultHandler.onActivityResult(requestCode, resultCode, data);
        }
    }
}

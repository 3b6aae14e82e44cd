/*
 * Shows a web page inside a fragment, with a title bar above it and a back/forward/refresh/close
 * bar below it. The WebView is built by hand and handed to AgentWeb. onViewCreated wires the
 * views, creates the WebView, loads the start URL with device and account query parameters
 * appended, and reads display flags from that URL. onResume attaches the JavaScript bridge modules
 * and onDestroyView detaches them. Pages call back through the BridgeView methods to toggle the
 * bars, set orientation or open pages, while the fragment sends visibility events to the page
 * through JsEventDispatcher. titleVisible, bottomVisible and titleHeight are shared by the flag
 * handlers, the keyboard listener and the rotation handler, so all three agree on how the bars
 * should look.
 */
package app.main

import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.support.design.widget.AppBarLayout
import android.support.design.widget.CoordinatorLayout
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentActivity
import android.text.TextUtils
import android.util.Pair
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import com.bytedance.ttgame.framework.module.applog.AppLogContext
import com.bytedance.ttgame.framework.module.spi.ServiceManager
import com.bytedance.ttgame.framework.module.util.isI18nFlavor
import com.bytedance.ttgame.module.bridge.base.type.NetDiagnoseBridgeModule
import com.bytedance.ttgame.module.bridge.base.type.SpeechRecognitionBridgeModule
import com.bytedance.ttgame.module.webview.BottomNavigationViewBehavior
import com.bytedance.ttgame.module.webview.ByteWebActivity
import com.bytedance.ttgame.module.webview.GChromeClient
import com.bytedance.ttgame.module.webview.WebViewService
import com.bytedance.ttgame.sdk.module.core.internal.GameSdkConfig
import com.bytedance.ttgame.sdk.module.core.internal.SdkCoreData
import com.just.agentweb.AgentWeb
import com.just.agentweb.NestedScrollAgentWebView
import game_sdk.packers.rocket_sdk.R
import java.util.ArrayList
import java.util.HashMap
import java.util.Locale
import timber.log.Timber
import org.json.JSONObject

/**
 * Serves as the bridge target for page scripts, the chrome and page listener for the WebView, and
 * the click handler for every toolbar button.
 */
class ByteWebFragment : Fragment(), View.OnClickListener, BridgeView,
    ChromeListener, WebPageListener {

    companion object {

        /**
         * The bundle carries the start URL, an optional title, the source tag and the WEBVIEW_TAB
         * flag, which onViewCreated and buildUrlWithParams read back.
         */
        fun newInstance(bundle: Bundle?) = ByteWebFragment().apply {
            arguments = bundle
        }
    }

    private val landscapeValue = "landscape"

    private val portraitValue = "portrait"

    /**
     * These are the values of the hide_title_bar and hide_nav_bar query flags: "1" hides a bar,
     * "0" shows it, and any other value or a missing flag leaves the bar as it is.
     */
    private val flagOnValue = "1"

    private val flagOffValue = "0"

    /**
     * When the start URL contains this host text, buildUrlWithParams also adds storage, carrier,
     * network, root, battery and locale fields.
     */
    private val deviceInfoHost = "cs.apihost.example"

    private var mAgentWeb: AgentWeb? = null

    private lateinit var chromeClient: GChromeClient

    private var webView: WebView? = null

    private var backButton: ImageView? = null
    private var secondBackButton: ImageView? = null
    private var forwardButton: ImageView? = null

    private var configModule: BridgeModule? = null
    private var titleHandler: TitleBridge? = null
    private var pageEventHandler: PageBridgeModule? = null
    private var keyboardWatcher: KeyboardWatcher? = null

    /**
     * Starts at -1, which matches no Configuration orientation, so the first
     * onConfigurationChanged always counts as a change.
     */
    private var lastOrientation: Int = -1
    /**
     * Natural height of the title bar, measured once in onViewCreated, used to restore the bar
     * after landscape or the page has collapsed it to 0.
     */
    private var titleHeight = 0

    /**
     * Whether the page wants the title bar; the keyboard listener and the rotation handler only
     * bring the bar back while this is true.
     */
    private var titleVisible: Boolean = true

    /**
     * Whether the page wants the bottom bar; gates its reshowing on keyboard changes and its reset
     * on rotation.
     */
    private var bottomVisible: Boolean = true

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.gsdk_webview_byte_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The chrome client must exist before initAgentWeb hands it to AgentWeb and before
        // onActivityResult reads its file chooser.
        chromeClient = GChromeClient()
        chromeClient.setChooseFilePresenter(FileChooserPresenter(activity))
        chromeClient.setChromeListener(this)
        pageClient.setPageListener(this)
        backButton = findViewCached(R.id.btn_back) as? ImageView
        secondBackButton = findViewCached(R.id.btn_second_back) as? ImageView
        // Set by openPage on the screens it launches; the extra back button then finishes the
        // whole activity instead of stepping back in history.
        if (arguments?.getBoolean(WebViewService.WEBVIEW_TAB) == true){
            secondBackButton?.visibility = View.VISIBLE
        }
        // Back and forward are disabled just below and only enabled later by pageClient, once a
        // page finishes and the history allows it.
        forwardButton = findViewCached(R.id.btn_forward) as? ImageView
        val title = arguments?.getString(WebViewService.EXTRA_WEBVIEW_TITLE)
        (findViewCached(R.id.tv_title) as? TextView)?.text = title

        (findViewCached(R.id.btn_back) as? ImageView)?.setOnClickListener(this)
        (findViewCached(R.id.btn_second_back) as? ImageView)?.setOnClickListener(this)
        (findViewCached(R.id.btn_back) as? ImageView)?.isEnabled = false
        (findViewCached(R.id.btn_forward) as? ImageView)?.setOnClickListener(this)
        (findViewCached(R.id.btn_forward) as? ImageView)?.isEnabled = false
        (findViewCached(R.id.btn_refresh) as? ImageView)?.setOnClickListener(this)
        (findViewCached(R.id.btn_close) as? TextView)?.setOnClickListener(this)
        ScreenUtil.isConcaveScreen(activity)
        adjustStatusBarHeight()
        val drawable =
            resources.getDrawable(R.drawable.gsdk_icon_web_rollback)
        val padding =
            resources.getDimensionPixelSize(R.dimen.gsdk_webview_icon_padding)
        val closeIconSize =
            resources.getDimensionPixelSize(R.dimen.gsdk_webview_icon_size)
        drawable.setBounds(0, 0, closeIconSize, closeIconSize)
        (findViewCached(R.id.btn_close) as? TextView)?.setCompoundDrawables(
            drawable,
            null,
            null,
            null
        )
        (findViewCached(R.id.btn_close) as? TextView)?.compoundDrawablePadding =
            padding

        // The WebView is created and bound here, before initAgentWeb passes it to AgentWeb with
        // setWebView and before the speech and network modules attach to it.
        webView = NestedScrollAgentWebView(activity)
        WebBinder.bindAbility(webView!!)

        initAgentWeb(view)

        setupKeyboardListener()

        (findViewCached(R.id.web_title) as? RelativeLayout)?.measure(
            View.MeasureSpec.makeMeasureSpec(
                0,
                View.MeasureSpec.UNSPECIFIED
            ), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        )
        (findViewCached(R.id.web_title) as? RelativeLayout)?.let { titleHeight = it.measuredHeight }
        // The title was measured just above with an unspecified size, so titleHeight keeps the
        // full height even when landscape zeroes the bar here.
        if (Configuration.ORIENTATION_LANDSCAPE == resources.configuration?.orientation) {
            (findViewCached(R.id.web_title) as? RelativeLayout)?.layoutParams =
                (findViewCached(R.id.web_title) as? RelativeLayout)?.layoutParams?.apply {
                    height = 0
                }
            setFullScreenFlags()
        }
        // Tell the page whether the bottom bar is fully hidden or fully shown after scrolling
        (((findViewCached(R.id.web_bottom) as RelativeLayout).layoutParams as CoordinatorLayout.LayoutParams).behavior as BottomNavigationViewBehavior).setScrollListener { child, target ->
            when {
                // Reports only at the two ends of the slide: for a bar 120 px tall, translationY
                // 120 or more reports hidden, 0 or less reports shown, and 60 reports nothing.
                child.translationY >= child.height -> {
                    dispatchNavBarVisible(false, target as WebView)
                }
                child.translationY <= 0 -> {
                    dispatchNavBarVisible(true, target as WebView)
                }
            }
        }
        // A missing editor module only logs an error here, and the page still loads.
        loadWebEditor()
        // Reads display flags from the start URL as given in the arguments, not from the copy with
        // parameters appended in initAgentWeb.
        handleUrl(webView!!, arguments?.getString(WebViewService.EXTRA_WEBVIEW_URL))
        initSpeechModule()
        initNetDiagnoseModule()
    }

    private fun initNetDiagnoseModule() {
        webView?.let {
            try {
                // Probes for the service interface to tell whether the optional module is
                // packaged; if the class is absent, the exception is caught and no bridge is
                // attached.
                Class.forName("com.bytedance.ttgame.module.netdiagnose.api.INetDiagnoseService")
                Timber.tag("gsdk_bridge").d("ByteWebFragment netdiagnose module exist")
                NetDiagnoseBridgeModule().setWebView(it)
            } catch (e: Exception) {
                Timber.tag("gsdk_bridge").d("ByteWebFragment netdiagnose module not exist ==>${e.message}")
            }
        }
    }

    private fun initSpeechModule() {
        webView?.let {
            try {
                // Same probe as the network module, here for speech recognition.
                Class.forName("com.bytedance.ttgame.module.asr.api.ISpeechRecognitionService")
                SpeechRecognitionBridgeModule().setWebView(it)
            } catch (e: Exception) {
                Timber.tag("gsdk_bridge").d("voice module not exist ==>${e.message}")
            }
        }
    }

    private fun adjustStatusBarHeight() {
        val statusBarStub = findViewCached(R.id.status_bar_stub)!!
        val params = statusBarStub.layoutParams as RelativeLayout.LayoutParams
        // Gives the status bar placeholder the height ScreenUtil reports for this activity.
        params.height = ScreenUtil.getStatusBarStubHeight(activity).toInt()
        findViewCached(R.id.status_bar_stub)!!.layoutParams = params
    }

    override fun handleUrl(webView: WebView, url: String?) {
        val uri = Uri.parse(url)
        if (isRefusedUrl(url)) {
            // Steps back in WebView history when possible, otherwise closes the screen through
            // WebManager; the invalid-URL toast shows in both cases.
            if (mAgentWeb?.webCreator?.getWebView()?.canGoBack() == true) {
                mAgentWeb?.back()
            } else {
                WebManager.getInstance().onBackPressed()
            }
            Toast.makeText(activity, getString(R.string.gsdk_webview_invalid_url), Toast.LENGTH_SHORT)
                .show()
            return
        }
        val shouldHideTitleBar = uri.getQueryParameter("hide_title_bar")

        if (flagOnValue == shouldHideTitleBar) {
            setTitleBarEnabled(false)
        } else if (flagOffValue == shouldHideTitleBar) {
            setTitleBarEnabled(true)
        }

        val shouldHideNavbar = uri.getQueryParameter("hide_nav_bar")

        if (flagOnValue == shouldHideNavbar) {
            setNavBarEnabled(false)
        } else if (flagOffValue == shouldHideNavbar) {
            setNavBarEnabled(true)
        }

        setOrientation(uri.getQueryParameter("orientation"))
    }

    /**
     * Refuses opaque URIs such as "mailto:a@b", paths under /data/data and file: URLs; null is not
     * refused.
     */
    private fun isRefusedUrl(url: String?) = url != null &&
        (Uri.parse(url).isOpaque || url.startsWith("/data/data") || url.startsWith("file:"))

    private val pageClient = object : BaseWebViewClient() {
        override fun onPageFinished(view: WebView?, url: String?) {
            super.onPageFinished(view, url)
            // Runs after every finished page, so the buttons follow the history of whatever page
            // is now showing.
            backButton?.isEnabled = view?.canGoBack() ?: false
            forwardButton?.isEnabled = view?.canGoForward() ?: false
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops the title callback, which holds this fragment and writes into its views.
        titleHandler?.setCallback(null)
    }

    override fun onDetach() {
        super.onDetach()
        // Releases the watcher registered on the activity's decor view in setupKeyboardListener.
        keyboardWatcher?.release()
    }

    private fun loadWebEditor() {
        try {
            val clazz = Class.forName("com.bytedance.ttgame.module.editor.api.IWebEditorService")
            // Uses reflection: asks ServiceManager for the editor service by its interface and
            // calls init(Context) with the activity; any failure, including an absent class, is
            // logged and ignored.
            val service = ServiceManager.get().getService(clazz)
            val init = clazz.getDeclaredMethod("init", Context::class.java)
            init.invoke(service, activity)
        } catch (e: Exception) {
            Timber.e("load webeditor error %s", e.toString())
        }
    }

    private fun dispatchNavBarVisible(visible: Boolean, webView: WebView) {
        try {
            val data = JSONObject()
            data.put("visible", visible)
            // The page receives "view.onNavBarVisible" with the payload {"visible": true} or
            // {"visible": false}.
            JsEventDispatcher.dispatch("view.onNavBarVisible", data, webView)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun setupKeyboardListener() {
        keyboardWatcher = KeyboardWatcher().apply {
            // Registers with the starting orientation; onConfigurationChanged passes later
            // orientations on through onOrientationChanged.
            register(activity?.window?.decorView, activity?.resources?.configuration?.orientation, object : KeyboardListener {
                // In landscape, a rising keyboard hides both page-enabled bars; in portrait they
                // stay visible.
                override fun onKeyboardUp() {
                    Timber.d("keyboard up")
                    if (titleVisible) {
                        (findViewCached(R.id.web_title) as? RelativeLayout)?.apply {
                            visibility = if (activity?.resources?.configuration?.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                                View.GONE
                            } else {
                                View.VISIBLE
                            }
                        }
                    }
                    if (bottomVisible) {
                        (findViewCached(R.id.web_bottom) as? RelativeLayout)?.apply {
                            visibility = if (activity?.resources?.configuration?.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                                View.GONE
                            } else {
                                View.VISIBLE
                            }
                        }
                    }
                }

                // When the keyboard goes down, the page-enabled bars are shown again; bars the
                // page turned off stay as they are.
                override fun onKeyboardDown() {
                    Timber.d("keyboard down")
                    if (titleVisible) {
                        (findViewCached(R.id.web_title) as? RelativeLayout)?.apply {
                            visibility = View.VISIBLE
                        }
                    }
                    if (bottomVisible) {
                        (findViewCached(R.id.web_bottom) as? RelativeLayout)?.apply {
                            visibility = View.VISIBLE
                        }
                    }
                }

            })
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        keyboardWatcher?.onOrientationChanged(newConfig.orientation)
        // Landscape zeroes the title height and goes full screen. Portrait leaves full screen and
        // restores the measured title height only if the page still wants the title.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            (findViewCached(R.id.web_title) as? RelativeLayout)?.layoutParams =
                (findViewCached(R.id.web_title) as? RelativeLayout)?.layoutParams?.apply {
                    height = 0
                }
            setFullScreenFlags()
        } else {
            clearFullScreenFlag()
            if (titleVisible) {
                (findViewCached(R.id.web_title) as? RelativeLayout)?.layoutParams =
                    (findViewCached(R.id.web_title) as? RelativeLayout)?.layoutParams?.apply {
                        height = titleHeight
                    }
            }
        }
        // On a real orientation change with the bottom bar enabled, expands the app bar, slides
        // the bottom bar fully back in and resets its behavior to match.
        if (bottomVisible && newConfig.orientation != lastOrientation) {
            (findViewCached(R.id.web_title_container) as AppBarLayout).setExpanded(true, false)
            (findViewCached(R.id.web_bottom) as RelativeLayout).translationY = 0.0f
            (((findViewCached(R.id.web_bottom) as RelativeLayout).layoutParams as CoordinatorLayout.LayoutParams).behavior as BottomNavigationViewBehavior).reset()
        }
        // Saved after the check, so the next call compares against this orientation.
        lastOrientation = newConfig.orientation
    }

    private fun setFullScreenFlags() {
        if (activity == null) {
            return
        }
        val attrs = activity!!.window.attributes
        // Adds FLAG_FULLSCREEN to the window attributes, then lets ScreenUtil apply its own full
        // screen setup.
        attrs.flags = attrs.flags or WindowManager.LayoutParams.FLAG_FULLSCREEN
        activity!!.window.attributes = attrs
        ScreenUtil.applyFullScreen(activity!!.window)
        // From Android P onward, content may also extend into a short-edge display cutout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            activity!!.window.attributes = activity!!.window.attributes.apply {
                layoutInDisplayCutoutMode =
                    WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
            }
        }
    }

    private fun clearFullScreenFlag() {
        activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
    }

    override fun onResume() {
        // AgentWeb's lifecycle resumes first; the bridges are then reattached on every resume and
        // the page is told it is visible.
        mAgentWeb?.webLifeCycle?.onResume()
        super.onResume()
        initWebHelpers()
        dispatchPageVisible(true)
    }

    override fun onPause() {
        // Pauses the WebView, tells the page it is hidden and closes any open keyboard.
        webView?.onPause()
        super.onPause()
        dispatchPageVisible(false)
        hideKeyboard(activity)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Forwards every result to the file chooser presenter set in onViewCreated.
        if (chromeClient.getChooseFilePresenter() != null) {
            chromeClient.getChooseFilePresenter()?.onActivityResult(requestCode, resultCode, data)
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun initAgentWeb(view: View) {
        var url = arguments?.getString(WebViewService.EXTRA_WEBVIEW_URL)
        try {
            // On failure, url keeps the argument value without added parameters.
            url = buildUrlWithParams(url)
            Timber.tag("gsdk_webview").d(url?.substringBefore('?'))
        } catch (e: Exception) {
            e.printStackTrace()
        }
        val webroot = view.findViewById<CoordinatorLayout>(R.id.web_root)

        val params = CoordinatorLayout.LayoutParams(
            CoordinatorLayout.LayoutParams.MATCH_PARENT,
            CoordinatorLayout.LayoutParams.MATCH_PARENT
        )
        // ScrollingViewBehavior places the WebView below the AppBarLayout and ties their scrolling
        // together; AgentWeb inserts it as child index 1 of web_root.
        params.behavior = AppBarLayout.ScrollingViewBehavior()

        mAgentWeb = AgentWeb.with(this)
            .setAgentWebParent(webroot, 1, params)
            .useDefaultIndicator()
            .setWebView(webView)
            .setWebViewClient(pageClient)
            .setAgentWebWebSettings(AgentWebSettingsFactory.create())
            .setWebChromeClient(chromeClient)
            .closeWebViewClientHelper()
            .createAgentWeb()
            .ready()
            // A refused url is never loaded; handleUrl then backs out of the screen.
            .go(if (isRefusedUrl(url)) null else url)

        // Both run after AgentWeb is built, because they act on its WebView and settings.
        enableDebugging()
        setMixedContentMode()
    }

    /**
     * enable html debugging using chrome://inspect
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private fun enableDebugging() {
        // Chrome remote debugging is only turned on in debug SDK builds on KitKat or newer.
        if (SdkCoreData.getInstance().isDebug() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WebView.setWebContentsDebuggingEnabled(true)
        }
    }

    /**
     * allow http url and https mixed,used in android 5.0+
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private fun setMixedContentMode() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Compatibility mode lets an https page load some http content instead of blocking all
            // of it.
            mAgentWeb?.webCreator?.webView?.settings?.mixedContentMode =
                WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
        }
    }

    private fun buildUrlWithParams(url: String?): String? {
        // A URL the whitelist refuses is returned unchanged. So is any URL when building throws.
        // Otherwise the map below is added to the query.
        if (!UrlWhitelist.isUrlAllowed(url)) {
            return url
        }
        try {
            val locale = Locale.getDefault()
            val params: MutableMap<String, String?> = HashMap()
            params["from_source"] = arguments?.getString(WebViewService.EXTRA_SOURCE) ?: ""
            params["req_id"] = System.currentTimeMillis().toString()
            params["openudid"] = GameSdkConfig.getUniqueId() ?: ""
            params["open_id"] = GameSdkConfig.getUniqueId() ?: ""
            params["platform"] = "0"
            params["version_name"] = AppInfoUtil.getVersionName(SdkCoreData.getInstance().getAppContext())
            params["language"] = locale.language
            params["device_id"] = DeviceIdProvider.getDeviceId()
            params["iid"] = DeviceIdProvider.getInstallId()
            params["device_platform"] = "android"
            params["access_token"] = GameSdkConfig.getAccessToken()
            // A failure in this block skips its remaining entries; entries already put stay, and
            // the outer steps still run.
            try {
                var release = Build.VERSION.RELEASE
                // Release strings longer than 10 characters are cut to their first 10; shorter
                // ones pass unchanged.
                if (release != null && release.length > 10) {
                    release = release.substring(0, 10)
                }
                params["os_version"] = release!!
                params["sdk_language"] = Locale.getDefault().language + "-" + Locale.getDefault().country
                params["app_region"] = Locale.getDefault().country
                params["channel_op"] = SdkCoreData.getInstance().getConfig()?.channelOp

                var channel = ""
                if (activity != null) {
                    channel = AppLogContext.getInstance().getPangoLinkChannel(activity)
                }

                // Channel order: the link channel from AppLogContext when there is an activity; if
                // that is empty, "bsdk" when there is no config, else channel_data, falling back
                // to channel when channel_data is null.
                if (TextUtils.isEmpty(channel)) {
                    channel = if (SdkCoreData.getInstance().getConfig() == null) {
                        "bsdk"
                    } else {
                        if (SdkCoreData.getInstance().getConfig().channel_data == null) SdkCoreData.getInstance().getConfig().channel else SdkCoreData.getInstance().getConfig().channel_data
                    }
                }
                params["channel"] = channel

                params["device_type"] = Build.MODEL

            } catch (e: Exception) {
            }

            if (isI18nFlavor()) {
                params["gsdk_version"] = "2.8.0-alpha12"
            } else {
                params["gsdk_version"] = "2.8.0-alpha12"
            }
            params["userid_b"] = WebViewService.getInstance()?.getUserId()
            params["user_type"] = WebViewService.getInstance()?.getUserType()
            params["aid"] = SdkCoreData.getInstance().getConfig()?.appId
            params["os"] = "android"
            params["status_bar_height"] = ScreenUtil.getStatusBarHeight(getContext()).toInt().toString()
            params["is_concave_screen"] = ScreenUtil.isConcaveScreen(context).toString()
            // These device fields only go to URLs containing deviceInfoHost.
            if (url != null && url.contains(deviceInfoHost)) {
                params["total_space"] = DeviceInfo.getTotalStorageText(context)
                params["free_space"] = DeviceInfo.getAvailableStorageText(context)
                params["carrier"] = DeviceInfo.getCarrierName(context)
                params["net"] = DeviceInfo.getNetworkType(context)
                params["break_jail"] = DeviceInfo.isRooted().toString()
                params["battery"] = DeviceInfo.getBatteryLevel(context).toString()
                params["os_language"] = DeviceInfo.getSystemLocale()
            }
            var sb = if (url == null) StringBuilder("") else StringBuilder(url)
            val current = sb.toString()
            // Joins with '?' when there is no query yet and '&' otherwise; the trailing '&' also
            // lets removeQueryParam match the last existing pair.
            val appendIndex = current.indexOf('?')
            if (appendIndex < 0) {
                sb.append("?")
            } else {
                sb.append("&")
            }
            val parsed = Uri.parse(current)
            val paramList: MutableList<Pair<String, String>> =
                ArrayList()
            for ((key, value) in params) {
                paramList.add(Pair(key, value.toString()))
                sb = removeQueryParam(parsed, sb, key)
            }

            val paramString: String = NetUtils.format(paramList, "UTF-8")
            sb.append(paramString)
            return sb.toString()
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return url
    }

    // Strips "name=value&" pairs already in the url so the appended parameters take their place
    private fun removeQueryParam(parsed: Uri, builder: StringBuilder, paramName: String): StringBuilder {
        var result = builder
        val queryParameterList = parsed.getQueryParameters(paramName)
        for (queryParameter in queryParameterList) {
            val param = "$paramName=$queryParameter&"
            val removeIndex = result.indexOf(param)
            if (removeIndex > 0) {
                result = result.removeRange(removeIndex, removeIndex + param.length) as StringBuilder
            }
        }
        return result
    }

    override fun onClick(v: View) {
        // Compares the clicked view against cached lookups of each button id.
        if (v == findViewCached(R.id.btn_back)) {
            mAgentWeb?.webCreator?.webView?.let {
                if (it.canGoBack()) {
                    mAgentWeb?.back()
                }
            }
        } else if (v == findViewCached(R.id.btn_forward)) {
            if (mAgentWeb?.webCreator?.webView?.canGoForward() == true) {
                mAgentWeb?.webCreator?.webView?.goForward()
            }
        } else if (v == findViewCached(R.id.btn_refresh)) {
            mAgentWeb?.webCreator?.webView?.reload()
        } else if (v == findViewCached(R.id.btn_close)) {
            // Close uses the same WebManager path as a refused URL with no history.
            WebManager.getInstance().onBackPressed()
        } else if(v == findViewCached(R.id.btn_second_back)){
            // Only shown when the screen was opened by openPage with WEBVIEW_TAB.
            activity?.finish()
        }
    }

    override fun onDestroyView() {

        // Detaches each bridge created in initWebHelpers; modules never created are null and
        // skipped.
        if (webView != null) {
            pageEventHandler?.let { WebBinder.detachFromWebView(it, webView!!) }
            titleHandler?.let { WebBinder.detachFromWebView(it, webView!!) }

            configModule?.let { WebBinder.detachFromWebView(it, webView!!) }
        }

        mAgentWeb?.webLifeCycle?.onDestroy()
        super.onDestroyView()
        // Cleared after super, so a recreated view gets fresh lookups instead of views from the
        // destroyed layout.
        clearViewCache()
    }

    private fun initWebHelpers() {
        // Each module is created once per fragment but attached to the WebView on every resume.
        if (configModule == null) {
            configModule = AppConfigModule()
        }
        webView?.let { WebBinder.attachToWebView(configModule!!, it) }

        if (titleHandler == null) {
            titleHandler = object : TitleBridge() {}
            titleHandler?.setCallback(object :
                TitleCallback {
                override fun setTitle(title: String?) {
                    (findViewCached(R.id.tv_title) as? TextView)?.text = title
                }
            })
        }
        webView?.let { WebBinder.attachToWebView(titleHandler!!, it) }

        if (pageEventHandler == null) {
            pageEventHandler =
                PageBridgeModule(this)
        }
        webView?.let { WebBinder.attachToWebView(pageEventHandler!!, it) }
    }

    override fun closePage(): Boolean {
        // Returns true only when there was an activity and it was not already finishing before
        // closeActivity ran.
        val activity: FragmentActivity = this.activity ?: return false
        val curActivityIsUnFinished = !activity.isFinishing
        WebManager.getInstance().closeActivity(activity)
        return curActivityIsUnFinished
    }

    override fun openPage(url: String?, title: String?) {
        // Opens a new ByteWebActivity with WEBVIEW_TAB set, so its fragment shows the extra back
        // button.
        val intent = Intent(activity, ByteWebActivity::class.java)
        intent.putExtra(WebViewService.EXTRA_WEBVIEW_URL, url)
        intent.putExtra(WebViewService.EXTRA_WEBVIEW_TITLE, title)
        intent.putExtra(WebViewService.WEBVIEW_TAB, true)
        activity?.startActivity(intent)
    }

    override fun setNavBarEnabled(enable: Boolean) {
        // Recording the choice makes the keyboard and rotation handlers respect it later.
        bottomVisible = enable
        (findViewCached(R.id.web_bottom) as RelativeLayout).visibility =
            if (enable) View.VISIBLE else View.GONE
    }

    override fun setTitleBarEnabled(enable: Boolean) {
        // Collapses the title by height rather than visibility; enabling it again restores
        // titleHeight.
        titleVisible = enable
        (findViewCached(R.id.web_title) as? RelativeLayout)?.layoutParams =
            (findViewCached(R.id.web_title) as? RelativeLayout)?.layoutParams?.apply {
                height = if (enable) titleHeight else 0
            }
    }

    override fun setOrientation(orientation: String?) {
        // Null or empty leaves orientation unchanged; any string other than portrait or landscape
        // selects free sensor rotation.
        if (orientation == null || orientation.isEmpty()) {
            return
        }

        activity?.let {
            it.requestedOrientation = when (orientation) {
                portraitValue -> ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
                landscapeValue -> ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
                else -> ActivityInfo.SCREEN_ORIENTATION_SENSOR
            }
        }
    }

    override fun openUrlInBrowser(url: String?) {
        val uri = Uri.parse(url)
        val intent = Intent(Intent.ACTION_VIEW, uri)
        // CATEGORY_BROWSABLE restricts the chooser to apps that accept links opened from a
        // browser.
        intent.addCategory(Intent.CATEGORY_BROWSABLE)
        startActivity(intent)
    }

    override fun showNavBar() {
        (findViewCached(R.id.web_bottom) as? RelativeLayout)?.translationY = 0f
    }

    override fun hideNavBar() {
        // A bar that was never measured has height 0, so it does not move.
        val height = (findViewCached(R.id.web_bottom) as? RelativeLayout)?.measuredHeight ?: 0
        (findViewCached(R.id.web_bottom) as? RelativeLayout)?.translationY =
            height.toFloat()
    }

    override fun openEditor(url: String?) {
        try {
            val clazz = Class.forName("com.bytedance.ttgame.module.editor.api.IWebEditorService")
            val service = ServiceManager.get().getService(clazz)
            val showWebEditor = clazz.getDeclaredMethod("showWebEditor", String::class.java)
            showWebEditor.invoke(service, url)
        } catch (e: Exception) {
            Timber.e("load webeditor error %s", e.toString())
        }
    }

    /**
     * Progress is ignored here.
     */
    override fun onProgress(progress: Int) {
    }

    override fun onReceivedTitle(view: WebView?, title: String?) {
        (findViewCached(R.id.tv_title) as? TextView)?.text = title
    }

    protected fun dispatchPageVisible(active: Boolean) {
        webView?.let {
            try {
                val data = JSONObject()
                // The page receives "view.onPageVisible" or "view.onPageInvisible" with the
                // payload {"code": "1"}.
                data.put("code", "1")
                JsEventDispatcher.dispatch(
                    if (active) "view.onPageVisible" else "view.onPageInvisible",
                    data, it
                )
            } catch (e: Exception) {
            }

        }
    }

    private fun hideKeyboard(activity: Activity?) {
        if (activity == null) {
            return
        }
        // Hides the keyboard only when something has focus, using the fragment view's window
        // token.
        val view: View? = activity.currentFocus
        if (null != view) {
            val inputMethodManager = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            inputMethodManager.hideSoftInputFromWindow(this.view?.windowToken,
                InputMethodManager.HIDE_NOT_ALWAYS)
        }
    }

    private var viewCache: HashMap<Int, View?>? = null

    /**
     * Looks views up once per id and serves them from the map afterwards until clearViewCache
     * runs.
     */
    fun findViewCached(viewId: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        viewCache!![viewId] ?: run {
            // A missing view, or a fragment with no view, returns null without caching, so a later
            // call looks it up again.
            viewCache!![viewId] = view?.findViewById<View>(viewId) ?: return null
        }
        return viewCache!![viewId]!!
    }

    fun clearViewCache() {
        // Called from onDestroyView; the map itself is kept for the next view.
        viewCache?.clear()
    }
}

package com.bytedance.ttgame.module.webview;

import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.just.agentweb.WebChromeClient;

import app.main.ChromeListener;
import app.main.FileChooser;

import timber.log.Timber;

public class GChromeClient extends WebChromeClient {
    private FileChooser mChooseFilePresenter;
    private ChromeListener mChromeListener;

    public void setChooseFilePresenter(FileChooser fileChooser) {
        this.mChooseFilePresenter = fileChooser;
    }

    public void setChromeListener(ChromeListener listener) {
        this.mChromeListener = listener;
    }

    public FileChooser getChooseFilePresenter() {
        return this.mChooseFilePresenter;
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        if (null != mChromeListener) {
            mChromeListener.onReceivedTitle(view, title);
        }
        // The title is logged whether or not a listener is set.
        Timber.tag("gsdk_webview").d(title);
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, android.webkit.WebChromeClient.FileChooserParams fileChooserParams) {
        // Returning false when no chooser is set lets WebView use its default handling, and this
        // class then never calls filePathCallback.
        if (this.mChooseFilePresenter != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                if (fileChooserParams != null && fileChooserParams.getAcceptTypes() != null) {
                    // Types are checked in the order WebView gives them, null or empty ones are
                    // skipped, and the first one containing "video" decides.
                    for (String acceptType : fileChooserParams.getAcceptTypes()) {
                        if (!TextUtils.isEmpty(acceptType)) {
                            if (acceptType.contains("video")) {
                                this.mChooseFilePresenter.chooseFile(filePathCallback);
                                return true;
                            }
                        }
                    }
                }
            }
            // Reached when no accept type mentions video, including when the list is null or
            // empty.
            this.mChooseFilePresenter.chooseFile(filePathCallback, "*/*", null);
            return true;
        }
        return false;
    }

    public void openFileChooser(ValueCallback<Uri> callback) {
        if (this.mChooseFilePresenter != null) {
            // This single-Uri form has no type information, so it always asks for any file type.
            mChooseFilePresenter.openFile(callback, "*/*", null);
        }
    }

    /**
     * Takes a raw ValueCallback, so the chooser receives it with no type parameter.
     */
    public void openFileChooser(ValueCallback callback, String acceptType) {
        if (this.mChooseFilePresenter != null) {
            if (!TextUtils.isEmpty(acceptType)) {
                if (acceptType.contains("video")) {
                    this.mChooseFilePresenter.openFile(callback);
                    return;
                }
            }
            mChooseFilePresenter.openFile(callback, "*/*", null);

        }
    }

    public void openFileChooser(ValueCallback<Uri> callback, String acceptType, String capture) {
        if (this.mChooseFilePresenter != null) {
            if (!TextUtils.isEmpty(acceptType)) {
                if (acceptType.contains("video")) {
                    this.mChooseFilePresenter.openFile(callback);
                    return;
                }
            }
            // Unlike the two-argument form, this one passes capture through on the non-video path.
            mChooseFilePresenter.openFile(callback, "*/*", capture);
        }
    }
}

/*
 * Base for the recognized-token dialogs. It holds the share info and listener passed in through
 * bindData, builds the common parts in onCreate, and hands subclass work to three hooks. onCreate
 * inflates getLayoutId(), makes the window full-width and centered, and fills the title and
 * button. It then colors the button from ShareConfigManager and wires the close, button and title
 * clicks. After that it binds user info, then calls initViews and then bindListeners. bindData
 * must come before onCreate, because shareInfo is read there without a null check. Every click
 * reaches the listener with autoDismiss set to true.
 */
package app.main;

import android.app.Activity;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import game_sdk.packers.rocket_sdk.R;

/**
 * 口令弹窗基类
 */
public abstract class BaseTokenDialog extends ActivityDialog implements TokenDialog {

    /**
     * Placed in front of the sharer's name in the user info line.
     */
    protected final String sourcePrefix = "此分享来自";

    private TokenDialog.Listener dialogListener;
    protected RecognizeTokenInfo shareInfo;

    private ImageView closeIcon;
    private Button tokenButton;
    protected TextView titleView;

    public BaseTokenDialog(@NonNull Activity activity) {
        super(activity, R.style.share_sdk_token_dialog);
    }

    @Override
    public void bindData(RecognizeTokenInfo shareInfo, TokenDialog.Listener listener) {
        this.shareInfo = shareInfo;
        this.dialogListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(getLayoutId());

        // Taps outside do not cancel the dialog; the close icon reports CLICK_TYPE_CLOSE instead.
        this.setCanceledOnTouchOutside(false);
        Window window = getWindow();
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.CENTER);

        titleView = findViewById(R.id.title);
        closeIcon = findViewById(R.id.close_icon);
        tokenButton = findViewById(R.id.token_btn);
        // An empty button text keeps the label that comes from the layout.
        if(!TextUtils.isEmpty(shareInfo.getButtonText())){
            tokenButton.setText(shareInfo.getButtonText());
        }
        titleView.setText(shareInfo.getTitle());

        closeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCloseClicked();
            }
        });

        tokenButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onDetailClicked();
            }
        });

        int buttonColor = ShareConfigManager.getInstance().getTokenButtonColor();
        // The cast needs the layout to give the button a GradientDrawable background. Recoloring
        // that background keeps the layout's shape.
        GradientDrawable drawable = (GradientDrawable) tokenButton.getBackground();
        drawable.setColor(buttonColor);

        int buttonTextColor = ShareConfigManager.getInstance().getTokenButtonTextColor();
        tokenButton.setTextColor(buttonTextColor);

        titleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onDetailClicked();
            }
        });

        // Runs before the hooks, so subclasses see user info already bound. initViews must come
        // before bindListeners, because subclasses find the cover view in initViews and attach its
        // click in bindListeners.
        bindUserInfo();

        initViews();

        bindListeners();
    }
    
    /**
     * 获取弹窗布局id
     */
    public abstract int getLayoutId();
    
    /**
     * 初始化显示控件
     */
    public abstract void initViews();

    /**
     * 绑定监听器
     */
    public abstract void bindListeners();

    protected void onCloseClicked(){
        if (dialogListener != null) {
            dialogListener.onClick(true, TokenClickType.CLICK_TYPE_CLOSE, shareInfo);
        }
    }
    /**
     * 点击按钮
     */
    protected void onDetailClicked() {
        if (dialogListener != null) {
            dialogListener.onClick(true, TokenClickType.CLICK_TYPE_DETAIL, shareInfo);
        }
    }

    /**
     * 绑定用户信息
     */
    protected void bindUserInfo(){
        TextView userInfoView = findViewById(R.id.share_user_info);
        View userInfoLayout = findViewById(R.id.share_user_info_layout);
        // The source line is shown only when the name is non-empty. Otherwise the whole user-info
        // layout is hidden, so its click cannot fire.
        if (shareInfo.getUserInfo() != null && !TextUtils.isEmpty(shareInfo.getUserInfo().getName())) {
            ViewUtils.setVisibility(userInfoView, View.VISIBLE);
            userInfoView.setText(sourcePrefix + shareInfo.getUserInfo().getName());
            userInfoLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (dialogListener != null) {
                        dialogListener.onClick(true, TokenClickType.CLICK_TYPE_USER_DETAIL, shareInfo);
                    }
                }
            });
        } else {
            ViewUtils.setVisibility(userInfoLayout, View.GONE);
        }
    }

    @Override
    public void dismiss() {
        // The listener gets onDismiss after every dismissal, including one that follows a click.
        // Holders keep their own flag to tell a cancel apart from a click.
        super.dismiss();

        if(dialogListener != null){
            dialogListener.onDismiss();
        }
    }
}

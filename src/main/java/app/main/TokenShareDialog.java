/*
 * Presents a share token's title, description and tips in a centered, full-width dialog whose copy
 * button calls the listener's onConfirm(true). The token info is taken in bindData but only copied
 * into the views by initViews during onCreate, so binding after the first show leaves the texts
 * unchanged; the listener, by contrast, is looked up on each click and each dismiss.
 */
package app.main;

import android.app.Activity;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import game_sdk.packers.rocket_sdk.R;

public class TokenShareDialog extends ActivityDialog implements ITokenShareDialog {
    private TokenShareInfo info;
    private ITokenShareDialog.Listener mListener;

    private TextView mTitle;
    private TextView mContent;
    private TextView mTips;
    private ImageView mClose;
    private Button mCopyToBt;

    public TokenShareDialog(Activity activity) {
        super(activity, R.style.share_sdk_token_dialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.share_sdk_token_share_dialog);
        Window window = getWindow();
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.CENTER);

        initViews();
    }

    private void initViews() {
        mTitle = findViewById(R.id.title);
        mClose = findViewById(R.id.close_icon);
        mContent = findViewById(R.id.token_content);
        mCopyToBt = findViewById(R.id.to_copy_btn);
        mTips = findViewById(R.id.tips);

        // Each text is applied only when non-empty, so missing values fall back to whatever the
        // layout defines.
        if (info != null) {
            if (!TextUtils.isEmpty(info.getTitle())) {
                mTitle.setText(info.getTitle());
            }
            if (!TextUtils.isEmpty(info.getDescription())) {
                mContent.setText(info.getDescription());
                // Extra spacing is a 1.1 multiplier with no added pixels, set only when a
                // description is shown.
                mContent.setLineSpacing(0f,  1.1f);
            }
            if (TextUtils.isEmpty(info.getTips())) {
                // Empty tips hide the view but leave its space.
                ViewUtils.setVisibility(mTips, View.INVISIBLE);
            } else {
                mTips.setText(info.getTips());
            }
        }

        mClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        mCopyToBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onConfirm(true);
                }
            }
        });

        // The button background is cast to GradientDrawable, so the layout must give it one; the
        // fill and text colors come from ShareConfigManager each time the views are built.
        int color = ShareConfigManager.getInstance().getTokenButtonColor();
        ((GradientDrawable) mCopyToBt.getBackground()).setColor(color);
        int textColor = ShareConfigManager.getInstance().getTokenButtonTextColor();
        mCopyToBt.setTextColor(textColor);
    }

    @Override
    public void bindData(ShareContent data,
                  ITokenShareDialog.Listener listener) {
        if (data != null) {
            info = data.getTokenShareInfo();
        }
        mListener = listener;
    }

    @Override
    public void dismiss() {
        // The listener hears onDismiss on every call, after the window is closed.
        super.dismiss();
        if (mListener != null) {
            mListener.onDismiss();
        }
    }

}

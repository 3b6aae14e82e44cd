/*
 * Shows a centered, full-width dialog with a share token's title, description and tips, and a copy
 * button that hands the bound list of file URIs to the listener's onConfirm. bindData only stores
 * the token info, listener and URIs; the views read the info once, when onCreate runs on first
 * show, so bindData must come before then, while the listener and URIs are read at click time.
 * Every dismiss, from the close icon or from a caller, ends with the listener's onDismiss.
 */
package app.main;

import android.app.Activity;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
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

import java.util.ArrayList;

public class TokenImageShareDialog extends ActivityDialog implements ITokenImageShareDialog {
    private TokenShareInfo info;
    private ITokenImageShareDialog.Listener mListener;

    private TextView mTitle;
    private TextView mContent;
    private TextView mTips;
    private ImageView mClose;
    private Button mCopyToBt;
    private ArrayList<Uri> mFiles;

    public TokenImageShareDialog(Activity activity) {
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

        // With no bound info the layout's own texts stay as they are; an empty title or
        // description also keeps the layout text.
        if (info != null) {
            if (!TextUtils.isEmpty(info.getTitle())) {
                mTitle.setText(info.getTitle());
            }
            if (!TextUtils.isEmpty(info.getDescription())) {
                mContent.setText(info.getDescription());
                mContent.setLineSpacing(0f,  1.1f);
            }
            if (TextUtils.isEmpty(info.getTips())) {
                // INVISIBLE rather than GONE, so the tips row keeps its space in the layout.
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
                    // The copy button does not close the dialog itself, and isClick is always true
                    // here.
                    mListener.onConfirm(true, mFiles);
                }
            }
        });

        // The layout's button background must be a GradientDrawable, or the cast on the next line
        // throws ClassCastException.
        int color = ShareConfigManager.getInstance().getTokenButtonColor();
        ((GradientDrawable) mCopyToBt.getBackground()).setColor(color);
        int textColor = ShareConfigManager.getInstance().getTokenButtonTextColor();
        mCopyToBt.setTextColor(textColor);
    }

    @Override
    public void bindData(ShareContent data, ArrayList<Uri> uris,
                  ITokenImageShareDialog.Listener listener) {
        if (data != null) {
            info = data.getTokenShareInfo();
        }
        mListener = listener;
        mFiles = uris;
    }

    @Override
    public void dismiss() {
        super.dismiss();
        if (mListener != null) {
            mListener.onDismiss();
        }
    }
}

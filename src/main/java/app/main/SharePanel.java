/*
 * Contract for a share panel: setup passes in the config, rows of items and a listener for item
 * clicks and dismissal, and it is called before show.
 */
package app.main;

import android.view.View;

import java.util.List;

public interface SharePanel {

    interface PanelListener{
        void onDismiss();

        void onItemClick(View view, boolean dismiss, PanelItem item);
    }

    void setup(ShareRequest panelConfig, List<List<PanelItem>> channelRows, PanelListener panelListener);
    void dismiss();

    boolean isShowing();

    void show();

    void showProgress();
    void hideProgress();
}

/*
 * Shows the update dialog through HJDialogManager with three click handlers, and ends the process
 * after sending the player elsewhere. The first handler exits when the update is forced and
 * otherwise lets the game carry on through the listener. The second hands the game id to TapTap,
 * and the third opens updateURL in a viewer and exits.
 */
package com.soltaza.http;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.soltaza.wrapper.HJConstant;
import com.soltaza.wrapper.dialog.HJDialogManager;
import com.soltaza.wrapper.dialog.HJUpdateDialog;
import com.soltaza.wrapper.util.HJLog;

/**
 * The TapTap channel's updater: the update button opens the game in TapTap (or its TapTap web
 * page when TapTap is not installed) instead of downloading the APK.
 */
public class HJTaptapUpdateAPK {
    private boolean isForceUpdate;
    private String updateURL;
    private String taptapGameId;
    private Context context;
    private OnHJUpdateAPKListener updateAPKListener;

    public HJTaptapUpdateAPK(Context context, boolean isForceUpdate, String updateURL, String taptapGameId,
                             OnHJUpdateAPKListener updateAPKListener) {
        this.context = context;
        this.isForceUpdate = isForceUpdate;
        this.updateURL = updateURL;
        this.taptapGameId = taptapGameId;
        this.updateAPKListener = updateAPKListener;
    }

    public void showUpdata(String content) {
        HJDialogManager.showUpdateDialog(context, content, new HJUpdateDialog.OnClickListener() {
            @Override
            public void onClick() {
                // A forced update leaves no way forward: the process ends instead of calling back.
                if (isForceUpdate) {
                    System.exit(0);
                } else {
                    updateAPKListener.updateAPKFinish();
                }
            }
        }, new HJUpdateDialog.OnClickListener() {
            @Override
            public void onClick() {
                openTaptap();
            }
        }, new HJUpdateDialog.OnClickListener() {
            @Override
            public void onClick() {
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(updateURL)));
                System.exit(0);
            }
        });
    }

    /** Like the browser download, the game ends once the update is handed to TapTap. */
    private void openTaptap() {
        // The scheme template receives the game id through String.format, while the web fallback
        // appends the id to its base.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(String.format(HJConstant.taptapSchemeUri, taptapGameId)));
        // resolveActivity is null when no installed app handles the scheme, which is taken to mean
        // TapTap is missing.
        if (intent.resolveActivity(context.getPackageManager()) == null) {
            HJLog.d("TapTap not installed, open " + HJConstant.taptapWebUri + taptapGameId);
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(HJConstant.taptapWebUri + taptapGameId));
        }
        context.startActivity(intent);
        // startActivity is called first, so the hand-off is issued before the process ends.
        System.exit(0);
    }

    public interface OnHJUpdateAPKListener {
        void updateAPKFinish();
    }
}

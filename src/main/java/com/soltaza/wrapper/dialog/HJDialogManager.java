/*
 * Static helpers that turn a message into one of the SDK's dialogs. The login-closed, order-closed
 * and exit dialogs all go through showAlertDialog into HJAlertDialog, while the update dialog is
 * put together with HJUpdateDialog.Builder. Texts named by resource go through getString, which
 * looks the id up by name in the app's package at call time, so those strings must exist in the
 * host app. Titles and the confirm label written in place are fixed literals, not resources.
 */
package com.soltaza.wrapper.dialog;

import android.content.Context;
import android.text.TextUtils;

import com.soltaza.wrapper.util.HJGameRhelperUtil;

/**
 * Builds and shows the SDK's dialogs.
 */
public class HJDialogManager {

    public static void showCloseLoginDialog(Context context, String msg) {
        // Null and empty messages both fall back to the forbid_login_msg resource.
        if (TextUtils.isEmpty(msg)) {
            msg = getString(context, "forbid_login_msg");
        }
        showAlertDialog(context, getString(context, "forbid_login"), msg, null, "确定", null, null);
    }

    public static void showOrderCloseDialog(Context context, String msg) {
        showAlertDialog(context, "温馨提示", msg, null, "确定", null, null);
    }

    public static void showExitDialog(Context context, HJAlertDialog.OnClickListener exitListener,
                                      HJAlertDialog.OnClickListener cancelListener) {
        // The exit text is the first button and goes with exitListener; the back-to-game text is
        // the second and goes with cancelListener.
        showAlertDialog(context, "温馨提示", getString(context, "hj_exit_tip"), getString(context, "hj_exit_game"),
                getString(context, "hj_back_game"), exitListener, cancelListener);
    }

    /**
     * The button showing text1 runs listener1, the one showing text2 runs listener2; a null
     * listener only closes the dialog.
     */
    public static void showAlertDialog(Context context, String title, String content, String text1, String text2,
                                       HJAlertDialog.OnClickListener listener1, HJAlertDialog.OnClickListener listener2) {
        new HJAlertDialog(context, title, content, text1, text2, listener1, listener2).show();
    }

    public static void showUpdateDialog(Context context, String content, HJUpdateDialog.OnClickListener cancelListener,
                                        HJUpdateDialog.OnClickListener okListener, HJUpdateDialog.OnClickListener webListener) {
        new HJUpdateDialog.Builder(context).setContent(content).setCancelListener(cancelListener)
                .setOkListener(okListener).setWebListener(webListener).create().show();
    }

    private static String getString(Context context, String name) {
        // An unknown name gives id 0, and Context.getString(0) throws Resources.NotFoundException
        // rather than returning null.
        return context.getString(HJGameRhelperUtil.getStringResIDByName(context, name));
    }
}

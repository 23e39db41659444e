/*
 * One dialog instance is reused to page through popups. The owner creates it with a listener and
 * feeds beans through setPopBean, and each tap on close asks the listener for the next bean; a
 * null bean dismisses the dialog.
 */
package com.soltaza.wrapper.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.soltaza.wrapper.bean.HJActivePopBean;
import com.soltaza.wrapper.util.HJGameRhelperUtil;

/**
 * Shows one popup at a time in view "active"; "close" asks the manager for the next one.
 */
public class HJPopActiveDialog extends Dialog {
    private TextView tv_active;

    public HJPopActiveDialog(Context context, final HJPopActiveDialogManager.OnHJPopActiveDialogListener listener) {
        super(context, HJGameRhelperUtil.getStyleResIDByName(context, "HJ_AlertDialog"));
        View containerView = LayoutInflater.from(context).inflate(HJGameRhelperUtil.getLayoutResIDByName(context, "hj_pop_active_dialog"), null);
        tv_active = containerView.findViewById(HJGameRhelperUtil.getIdResIDByName(context, "active"));
        // The close button does not dismiss the dialog by itself; it stays up until setPopBean
        // gets null or something else dismisses it.
        containerView.findViewById(HJGameRhelperUtil.getIdResIDByName(context, "close")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onNext();
            }
        });
        setContentView(containerView);
        // Back presses and taps outside are both ignored, so close is the only way the user moves
        // on.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    /**
     * Shows the bean; null closes the dialog.
     */
    public void setPopBean(HJActivePopBean popBean) {
        if (popBean == null) {
            dismiss();
            return;
        }
        String title = popBean.getTitle() == null ? "" : popBean.getTitle();
        String content = popBean.getContent() == null ? "" : popBean.getContent();
        // Null parts become empty strings, so a null title with content "x" shows as a blank line
        // followed by x.
        tv_active.setText(title + "\n" + content);
    }
}

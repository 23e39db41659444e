/*
 * Builds a modal dialog from resources looked up by name through HJGameRhelperUtil: the style at
 * construction, then the layout and its views in onCreate. The constructor only stores texts and
 * listeners, which are applied when the dialog is first created.
 */
package com.soltaza.wrapper.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.soltaza.wrapper.util.HJGameRhelperUtil;

/**
 * Title, content and up to two buttons (a button without text is hidden). Each button dismisses,
 * then runs its listener if one was set.
 */
public class HJAlertDialog extends Dialog {
    private String title;
    private String content;
    private String negativeText;
    private String positiveText;
    private OnClickListener negativeListener;
    private OnClickListener positiveListener;

    public HJAlertDialog(Context context, String title, String content, String negativeText, String positiveText,
                         OnClickListener negativeListener, OnClickListener positiveListener) {
        super(context, HJGameRhelperUtil.getStyleResIDByName(context, "HJ_AlertDialog"));
        this.title = title;
        this.content = content;
        this.negativeText = negativeText;
        this.positiveText = positiveText;
        this.negativeListener = negativeListener;
        this.positiveListener = positiveListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflated with no parent, then set below as the whole content view.
        View containerView = LayoutInflater.from(getContext()).inflate(HJGameRhelperUtil.getLayoutResIDByName(getContext(), "hj_layout_alertdialog"), null);
        ((TextView) findById(containerView, "hj_alertdialog_title")).setText(title);
        ((TextView) findById(containerView, "hj_alertdialog_content")).setText(content);
        initButton((TextView) findById(containerView, "hj_alertdialog_negative"), negativeText, negativeListener);
        initButton((TextView) findById(containerView, "hj_alertdialog_positive"), positiveText, positiveListener);
        setContentView(containerView);
        // Back presses and outside touches do not close it, so the dialog ends only through a
        // button.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    /**
     * Resolves the id by name from the dialog's context on each call, then finds that view within
     * the inflated layout.
     */
    private View findById(View containerView, String name) {
        return containerView.findViewById(HJGameRhelperUtil.getIdResIDByName(getContext(), name));
    }

    private void initButton(TextView button, String text, final OnClickListener listener) {
        // Only null hides a button; an empty string still shows an empty, clickable one.
        if (text == null) {
            button.setVisibility(View.GONE);
            return;
        }
        button.setText(text);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dismiss comes before the listener, so the dialog is already closing when the
                // listener runs; a null listener just closes it.
                dismiss();
                if (listener != null)
                    listener.onClick();
            }
        });
    }

    public interface OnClickListener {
        void onClick();
    }
}

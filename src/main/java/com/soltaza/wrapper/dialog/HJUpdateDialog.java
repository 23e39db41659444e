/*
 * Shows an update prompt that cannot be cancelled, built from a Builder that carries the message
 * text and up to three optional callbacks. create() hands the Builder itself to the dialog, and
 * the dialog reads its fields only in onCreate. So values set on the Builder after create() but
 * before the first show still take effect. The title and button labels are fixed strings. Each
 * button dismisses the dialog first, then calls its own callback if one was set.
 */
package com.soltaza.wrapper.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.soltaza.wrapper.util.HJGameRhelperUtil;

public class HJUpdateDialog extends Dialog {
    /**
     * The Builder that created this dialog, not a copy; content and the three listeners are read
     * from it when the view is built.
     */
    private Builder mBuilder;

    public HJUpdateDialog( Context context, Builder builder) {
        super(context, HJGameRhelperUtil.getStyleResIDByName(context,"HJ_AlertDialog"));
        mBuilder = builder;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    private void initView() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View containerView = inflater.inflate(HJGameRhelperUtil.getLayoutResIDByName(getContext(),"hj_layout_updatedialog"), null);
        TextView tv_title = containerView.findViewById(HJGameRhelperUtil.getIdResIDByName(getContext(),"hj_updatedialog_title"));
        TextView tv_content = containerView.findViewById(HJGameRhelperUtil.getIdResIDByName(getContext(),"hj_updatedialog_content"));
        TextView tv_cancel = containerView.findViewById(HJGameRhelperUtil.getIdResIDByName(getContext(),"hj_updatedialog_cancel"));
        TextView tv_ok = containerView.findViewById(HJGameRhelperUtil.getIdResIDByName(getContext(),"hj_updatedialog_ok"));
        TextView tv_web = containerView.findViewById(HJGameRhelperUtil.getIdResIDByName(getContext(),"hj_updatedialog_web"));

        tv_title.setText("温馨提示");
        tv_cancel.setText("取消");
        tv_ok.setText("更新");
        tv_web.setText("浏览器下载");
        tv_content.setText(mBuilder.content);

        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if(mBuilder.cancelListener!=null)
                    mBuilder.cancelListener.onClick();
            }
        });
        tv_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if(mBuilder.okListener!=null)
                    mBuilder.okListener.onClick();
            }
        });
        tv_web.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if(mBuilder.webListener!=null)
                    mBuilder.webListener.onClick();
            }
        });

        setContentView(containerView);
        // With both flags off, the back key and outside taps do nothing, so the dialog closes only
        // through its three buttons.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    public interface OnClickListener {
        void onClick();
    }


    /**
     * Setters return this so calls can be chained before create(). Any listener left null makes
     * its button only dismiss the dialog.
     */
    public static class Builder {
        /**
         * Used only as the dialog's context in create().
         */
        private Context context;
        protected String content;
        protected OnClickListener cancelListener;
        protected OnClickListener okListener;
        protected OnClickListener webListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setContent(String content) {
            this.content = content;
            return this;
        }

        public Builder setCancelListener(OnClickListener cancelListener) {
            this.cancelListener = cancelListener;
            return this;
        }

        public Builder setOkListener(OnClickListener okListener) {
            this.okListener = okListener;
            return this;
        }
        public Builder setWebListener(OnClickListener webListener) {
            this.webListener = webListener;
            return this;
        }

        /**
         * Each call returns a new dialog that shares this Builder, so setter calls made later
         * reach every such dialog whose view is not yet built.
         */
        public HJUpdateDialog create() {
            return new HJUpdateDialog(context, this);
        }

    }


}

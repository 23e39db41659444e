/*
 * Shows a privacy-agreement dialog that cannot be cancelled. Its message text carries two
 * clickable ranges, each opening GaeaGameBBSActivity with one of the two URLs given to the
 * constructor. The view is built in onCreate. One button closes the dialog and reports agreement
 * through the listener from setClickListener, so that listener must be set before the user can tap
 * it. The other button opens an exit prompt over the dialog.
 */
package com.soltaza.wrapper.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.soltaza.wrapper.util.GaeaGameBBSActivity;
import com.soltaza.wrapper.util.HJDeviceUtil;
import com.soltaza.wrapper.util.HJGameRhelperUtil;

/**
 * 隐私协议弹窗
 *
 */
public class HJPrivacyAgreementDialog extends Dialog {
    private OnClickListener clickListener;
    private String url1="http://www.statement-site.example/m/statement.html#statement1";
    private String url2="http://www.statement-site.example/m/statement.html#statement2";
    /**
     * These two URLs replace the field defaults and are the ones the clickable ranges open.
     */
    public HJPrivacyAgreementDialog(Context context,String url1,String url2) {
        super(context, HJGameRhelperUtil.getStyleResIDByName(context,"HJ_AlertDialog"));
        this.url1=url1;
        this.url2=url2;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    private void initView() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View containerView = inflater.inflate(HJGameRhelperUtil.getLayoutResIDByName(getContext(),"hj_layout_privacy_agreement"), null);
        TextView hj_alertdialog_click = containerView.findViewById(HJGameRhelperUtil.getIdResIDByName(getContext(),"hj_alertdialog_click"));
        TextView tv_negative = containerView.findViewById(HJGameRhelperUtil.getIdResIDByName(getContext(),"hj_alertdialog_negative"));
        TextView tv_positive = containerView.findViewById(HJGameRhelperUtil.getIdResIDByName(getContext(),"hj_alertdialog_positive"));

        // Tapping this view leaves the agreement open and shows the exit prompt on top of it.
        tv_positive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showRefuseDialog();
            }
        });
        tv_negative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the caller's agreement handling runs.
                dismiss();
                clickListener.onClickAgree();
            }
        });
        String  privacyAgreementClick=getContext().getString(HJGameRhelperUtil.getStringResIDByName(getContext(),"privacyAgreementClick"));
        String  TermsOfService=getContext().getString(HJGameRhelperUtil.getStringResIDByName(getContext(),"TermsOfService"));
        String  privacyAgreement=getContext().getString(HJGameRhelperUtil.getStringResIDByName(getContext(),"privacyAgreement"));
        SpannableString spannableString = new SpannableString(privacyAgreementClick);

        // indexOf finds the first occurrence of the terms string in the full sentence, and the
        // span runs for its length with an exclusive end. For example, a match at 5 of a
        // 4-character string covers 5 to 9. The sentence resource must contain both link strings,
        // because a start of -1 is not a valid span position.
        int startIndex=privacyAgreementClick.indexOf(TermsOfService);
        int endIndex=startIndex+TermsOfService.length();

        ClickableSpan clickableSpan1 = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                //相关协议
                Intent intent=new Intent(getContext(), GaeaGameBBSActivity.class);
                // The flag is needed to start an activity from a context that is not an Activity,
                // which getContext() may return.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("url_bbs",url1);
                intent.putExtra("isAgreement",true);
                getContext().startActivity(intent);
            }
            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(Color.parseColor("#84d0fc"));
                ds.setUnderlineText(false);
            }
        };
        spannableString.setSpan( clickableSpan1, startIndex,endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE );

        // Same lookup for the privacy string, reusing the index variables from the first span.
        startIndex=privacyAgreementClick.indexOf(privacyAgreement);
        endIndex=startIndex+privacyAgreement.length();
        ClickableSpan clickableSpan2 = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                //隐私协议
                Intent intent=new Intent(getContext(),GaeaGameBBSActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("url_bbs",url2);
                intent.putExtra("isAgreement",true);
                getContext().startActivity(intent);
            }
            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(Color.parseColor("#84d0fc")); //设置文本颜色
                ds.setUnderlineText(false);//去掉下划线
            }
        };

        spannableString.setSpan( clickableSpan2, startIndex,endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE );

        hj_alertdialog_click.setText(spannableString);
        // Without LinkMovementMethod, the TextView would not pass taps on to the ClickableSpans.
        hj_alertdialog_click.setMovementMethod(LinkMovementMethod.getInstance());

        // The width is the screen width less 30 dp on each side, matching the margins below. For
        // example, if dip2px gives 90 px on a 1080 px screen, the dialog is 900 px wide.
        int width = HJDeviceUtil.getScreenWidth(getContext())-HJDeviceUtil.dip2px(getContext(),30)*2;
        ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.leftMargin=HJDeviceUtil.dip2px(getContext(),30);
        layoutParams.rightMargin=HJDeviceUtil.dip2px(getContext(),30);
        setContentView(containerView,layoutParams);
        // The back key and outside taps cannot close it, so the user must agree or go through the
        // exit prompt.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }


    /**
     * The listener passed here dismisses this dialog and ends the process with System.exit(0). The
     * other listener argument is null.
     */
    private void showRefuseDialog(){
        HJDialogManager.showAlertDialog(getContext(),"温馨提示","若拒绝相关协议，将会退出游戏。","退出","继续游戏",new HJAlertDialog.OnClickListener(){

            @Override
            public void onClick() {
                dismiss();
                System.exit(0);
            }
        },null);
    }

    public void setClickListener(OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public interface OnClickListener {
        void onClickAgree();
    }
}

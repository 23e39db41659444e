package com.soltaza.wrapper;

public final class R {

    public static final class style {
        public static final int HJ_AlertDialog = 2131361792;

    }

    public static final class string {
        public static final int agree = 2131296257;
        public static final int refuse = 2131296366;
        public static final int TermsOfService = 2131296256;
        public static final int privacyAgreement = 2131296362;
        public static final int privacyAgreementClick = 2131296363;
        public static final int privacyAgreementContent = 2131296364;
        public static final int privacyAgreementTitle = 2131296365;

        public static final int forbid_login = 2131296281;
        public static final int forbid_login_msg = 2131296282;
        public static final int hj_account = 2131296283;
        public static final int hj_password = 2131296287;
        public static final int hj_back_game = 2131296284;
        public static final int hj_exit_game = 2131296285;
        public static final int hj_exit_tip = 2131296286;
    }

    public static final class layout {
        public static final int hj_layout_alertdialog = 2131230722;
        public static final int hj_layout_privacy_agreement = 2131230723;
        public static final int hj_layout_updatedialog = 2131230724;
        public static final int hj_pop_active_dialog = 2131230726;
        public static final int hj_layout_web=2131230725;

    }

    public static final class drawable {
        public static final int hj_shape_alertdialog_bottom = 2131034132;
        public static final int hj_shape_alertdialog_nagetive = 2131034133;
        public static final int hj_shape_alertdialog_positive = 2131034134;
        public static final int hj_shape_alertdialog_top = 2131034135;
        public static final int hj_web_back = 2131034136;
        public static final int hj_web_forward = 2131034138;
        public static final int hj_web_reload = 2131034139;
        public static final int hj_web_close = 2131034137;
    }


    public static final class id {
        public static final int hj_alertdialog_title = 2131099725;
        public static final int hj_alertdialog_content = 2131099722;
        public static final int hj_alertdialog_click = 2131099721;
        public static final int hj_alertdialog_negative = 2131099723;
        public static final int hj_alertdialog_positive = 2131099724;

        public static final int active = 2131099655;//活动弹窗


        public static final int hj_updatedialog_content = 2131099740;
        public static final int hj_updatedialog_title = 2131099742;
        public static final int hj_updatedialog_ok = 2131099741;
        public static final int hj_updatedialog_cancel = 2131099739;
        public static final int hj_updatedialog_web = 2131099743;

        public static final int wv_zixun=2131099875;
        public static final int title_bbs=2131099857;
        public static final int back_bbs=2131099660;
        public static final int forward_bbs=2131099719;
        public static final int reload_bbs=2131099842;
        public static final int close_bbs=2131099684;
        public static final int rl_bbs=2131099846;
        public static final int close=2131099683;
    }
}

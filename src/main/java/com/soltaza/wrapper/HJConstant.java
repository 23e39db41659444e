/*
 * Central table of fixed values: endpoint addresses made mostly by appending paths to one base
 * address, a few absolute addresses and format templates, string keys for role and server events,
 * integer result codes and a version string. The class holds no methods or state, and other code
 * reads its public static final fields directly. Every field is a compile-time constant, so Java
 * copies its value into each class that reads it, and a changed value only reaches that class once
 * it is recompiled.
 */
package com.soltaza.wrapper;

public class HJConstant {
    public static final String GAEAConfigExtendSwitch = "http://legacy.example/extending_switch.php";

    public static final String HJ_base_URL = "https://api.example/";
    public static final String HJ_userInfo_URL = HJ_base_URL + "sdk/login";
    public static final String HJ_order_URL = HJ_base_URL + "sdk/order";
    public static final String HJ_active_URL = HJ_base_URL + "sdk/active";
    public static final String HJ_appInit_URL = HJ_base_URL + "sdk/app_init";
    public static final String HJ_checkLogin_URL = HJ_base_URL + "api/check_login";
    public static final String HJ_testPayCallback_URL = HJ_base_URL + "callback/test/index";
    public static final String HJ_tencentPayCallback_URL = HJ_base_URL + "callback/tencent/index";
    public static final String HJ_tencentBalance_URL = HJ_base_URL + "callback/tencent/balance";
    public static final String HJ_Callback_URL_HW = HJ_base_URL + "callback/huaweinew/index";
    public static final String HJ_GET_VERIFICATIONCODE = HJ_base_URL + "app/sdk/send_token";
    public static final String HJ_GET_AREACODES = HJ_base_URL + "app/sdk/sms_list";
    public static final String HJ_BIND_MOBILE = HJ_base_URL + "app/sdk/bind_mobile";
    // 手机弹窗登录、活动
    public static final String HJ_POP_LOGIN = HJ_base_URL + "app/sdk/pop_window";
    public static final String HJ_POP_ACTIVE = HJ_base_URL + "app/sdk/pop_activity";
    // 心跳检测
    public static final String HJ_HEART_BEAT = HJ_base_URL + "sdk/active_report";
    public static final String HJ_HEART_BEAT_INIT = HJ_base_URL + "sdk/afs_start";

    /**
     * These support, feedback and forum addresses are absolute and do not build on HJ_base_URL, so
     * changing the base leaves them as they are.
     */
    public static final String GAEA_CUSTOM_SERVICE = "https://support.example/#/game-in";

    // 反馈、论坛
    public static final String GAEA_FEEDBACK = "https://help.example/index.php?r=ticket/before-game-ticket";
    public static final String Gaea_BBS = "https://forum.example/forum/game-in";

    //高级方法
    public static final String CreateRole = "createRole";
    /**
     * Each key's value is its field name with a lowercase first letter. Other code receives the
     * value, not the field name, so renaming a field does not change the string.
     */
    public static final String LoginRole = "loginRole";
    public static final String SelectServer = "selectServer";
    public static final String UpgradeRole = "upgradeRole";
    public static final String SubmitData = "submitData";

    public static final String payTecentUrl = "http://legacy.example/pay_tencent.php";
    public static final String tecentBalanceUrl = "http://legacy.example/tencent_balance.php";
    public static final String get37WanUidUrl = "http://legacy.example/sbk.php";
    public static final String hanfengCallbackUrl = "http://legacy.example/pay_%s.php";

    /**
     * This is also a one-placeholder template: formatting with 123 fills app_id=123, while
     * source=outer|update stays literal, bar included, with no URL encoding applied here.
     */
    public static final String taptapSchemeUri = "taptap://taptap.com/app?app_id=%s&source=outer|update";
    public static final String taptapWebUri = "https://www.taptap.com/app/";
    public static final String qihoo360LoginUrl = "https://openapi.360.cn/user/me";
    public static final String coolpadUserInfoUrl = "https://openapi.coolyun.com/oauth2/api/get_user_info";
    public static final String huaweiPushTokenUploadUrl = "https://openapi.360.cn/user/me";

    /**
     * Zero means success and the failures are negative, so they never collide with the positive
     * event codes below.
     */
    public static final int SUCCESS = 0;
    public static final int FAILED = -1;
    public static final int ERROR = -2;

    /**
     * The init codes are aliases, so INIT_SUCCESS is 0 like SUCCESS and INIT_FAILED is -1 like
     * FAILED.
     */
    public static final int INIT_SUCCESS = SUCCESS;
    public static final int INIT_FAILED = FAILED;
    /**
     * The codes from 1 to 43 each appear once, but 18 to 20 sit out of declaration order. A new
     * code must be checked against the whole list, not just its neighbours, to avoid a duplicate.
     */
    public static final int SWITCHLOGIN_SUCCESS = 18;
    public static final int SWITCHLOGIN_FAILED = 19;
    public static final int SWITCHLOGIN_CANCEL = 20;
    public static final int LOGIN_SUCCESS = 1;
    public static final int LOGIN_FAILED = 2;
    public static final int LOGIN_CANCEL = 3;
    public static final int LOGOUT_SUCCESS = 4;
    public static final int LOGOUT_FAILED = 5;
    public static final int LOGOUT_CANCEL = 6;
    public static final int EXIT_SUCCESS = 7;
    public static final int EXIT_FAILED = 8;
    public static final int EXIT_CANCEL = 9;
    public static final int PAY_SUCCESS = 10;
    public static final int PAY_FAILED = 11;
    public static final int PAY_CANCEL = 12;
    public static final int SHARE_SUCCESS = 13;
    public static final int SHARE_FAILED = 14;
    public static final int FCM_NODATA = 15;
    public static final int FCM_YCN = 16;
    public static final int FCM_WCN = 17;
    public static final int NOTINSTALL_WX = 21;
    public static final int EXIT_USERCENTER_SUCCESS = 22;
    public static final int GET_AREACODES_SUCCESS = 23;
    public static final int GET_AREACODES_FAILED = 24;
    public static final int GET_VERIFICATIONCODE_SUCCESS = 25;
    public static final int GET_VERIFICAITIONCODE_FAILED = 26;
    public static final int GET_VERIFICAITIONCODE_MOBILE_INVALID = 27;
    public static final int GET_VERIFICAITIONCODE_FREQUENT_SMS = 28;
    public static final int GET_VERIFICAITIONCODE_ACCOUNT_HAS_BOUND = 29;
    public static final int GET_VERIFICAITIONCODE_MOBILE_BE_BOUND = 30;
    public static final int BIND_MOBILE_SUCCESS = 31;
    public static final int BIND_MOBILE_FAILED = 32;
    public static final int BIND_MOBILE_MOBILE_INVALID = 33;
    public static final int BIND_MOBILE_VERIFACATION_INVALID = 34;
    public static final int BIND_MOBILE_ACCOUNT_HAS_BOUND = 35;
    public static final int BIND_MOBILE_MOBILE_BE_BOUND = 36;
    public static final int UPDATE_USERINFO_SUCCESS = 37;
    public static final int UPDATE_USERINFO_FAILED = 38;
    public static final int GAEA_USERCENTER_CALLBACK_USERINFO_SUCCESS = 39;
    public static final int GAEA_USERCENTER_CALLBACK_USERINFO_FAILED = 40;
    public static final int REALNAME_AUTHENRICATION_SUCCESS = 41;
    public static final int REALNAME_AUTHENRICATION_FAILED = 42;
    public static final int TOKEN_INVALID_REINIT = 43;

    // 版本号
    public static final String HJSDK_VERSION = "2.1.0";
}

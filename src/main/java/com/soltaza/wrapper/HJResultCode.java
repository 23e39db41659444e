/*
 * Lists outcome messages for the wrapper's operations, and each constant carries a fixed Chinese
 * text returned by getText and toString. The names echo the integer codes in HJConstant, but the
 * two are not linked. Ordinals count from 0 in declaration order, so LOGIN_SUCCESS has ordinal 5
 * while HJConstant.LOGIN_SUCCESS is 1, and ordinal() cannot convert between them.
 */
package com.soltaza.wrapper;

public enum HJResultCode {
    //初始化结果
    INIT_SUCCESS("初始化成功"), INIT_FAILED("初始化失败"),

    //切换账号结果
    SWITCHLOGIN_SUCCESS("切换账号成功"), SWITCHLOGIN_FAILED("切换账号失败"), SWITCHLOGIN_CANCEL("切换账号取消"),

    //登录结果
    LOGIN_SUCCESS("登录成功"), LOGIN_FAILED("登录失败"), LOGIN_CANCEL("登录取消"),

    //登出结果
    LOGOUT_SUCCESS("登出成功"), LOGOUT_FAILED("登出失败"), LOGOUT_CANCEL("登出取消"),

    //支付结果
    PAY_SUCCESS("购买成功"), PAY_ING("正在购买"), PAY_FAILURE("购买失败"), PAY_CANCEL("取消购买"), PAY_ALREADY("已购买过，无需购买"),

    //防沉迷查询结果
    ANTIADDICTIONQUERY_NOUSER("防沉迷没有查询到该用户"), ANTIADDICTIONQUERY_ADULT("防沉迷查询到已成年"), ANTIADDICTIONQUERY_NONAGE("防沉迷查询到未成年"),

    //分享结果
    SHARE_SUCCESS("分享成功"), SHARE_FAILED("分享失败"),

    //邀请结果
    HJINVITE_SUCCESS("邀请成功"), HJINVITE_FAILED("邀请失败"),

    //当前正在进行的流程
    HJ_ON_GOING("正在进行，请勿重复操作"), HJ_NOT_LOGIN("您还没有登录，请先登录"),

    //用户中心关闭回调
    EXIT_USERCENTER_SUCCESS("正常关闭用户管理界面"),

    CONTINUE_GAME("继续游戏"), EXIT_GAME("退出游戏"),

    NOTINSTALL_WX("请安装微信后再次登陆"),
    //成功失败
    SUCCESS("成功"), FAILED("失败"),

    // 以下为获取 areaCodes接口返回码及返回数据
    GET_AREACODES_SUCCESS("获取手机国家地区码成功"), GET_AREACODES_FAILED("获取手机国家地区码失败"),

    // 以下为获取 verificationCode接口返回码及返回数据
    GET_VERIFICATIONCODE_SUCCESS("获取验证码成功"), GET_VERIFICAITIONCODE_FAILED("获取验证码失败"),
    /**
     * The texts are not unique: this message is also the text of BIND_MOBILE_MOBILE_INVALID, and
     * both bound-phone messages repeat under BIND_MOBILE. A constant therefore cannot be recovered
     * from its text.
     */
    GET_VERIFICAITIONCODE_MOBILE_INVALID("手机号码无效"),
    GET_VERIFICAITIONCODE_FREQUENT_SMS("短信发送频繁"),
    GET_VERIFICAITIONCODE_ACCOUNT_HAS_BOUND("该账号已经绑定过手机"),
    GET_VERIFICAITIONCODE_MOBILE_BE_BOUND("该手机号已被绑定"),

    // 以下为获取 BindMobile接口返回码及返回数据
    BIND_MOBILE_SUCCESS("绑定手机号码成功"), BIND_MOBILE_FAILED("绑定手机号码失败"),
    BIND_MOBILE_MOBILE_INVALID("手机号码无效"),
    BIND_MOBILE_VERIFACATION_INVALID("验证码无效"),
    BIND_MOBILE_ACCOUNT_HAS_BOUND("该账号已经绑定过手机"),
    BIND_MOBILE_MOBILE_BE_BOUND("该手机号已被绑定"),

    // 以下为更新用户信息接口返回码及返回数据
    UPDATE_USERINFO_SUCCESS("更新用户信息成功"), UPDATE_USERINFO_FAILED("更新用户信息失败"),

    // 以下为用户中心回调返回码及返回数据
    GAEA_USERCENTER_CLOSED("用户中心关闭回调"),
    GAEA_USERCENTER_CALLBACK_USERINFO_SUCCESS("用户中心回调游戏用户信息成功"),
    GAEA_USERCENTER_CALLBACK_USERINFO_FAILED("用户中心回调游戏用户信息失败"),

    // 以下为实名认证接口返回码及返回数据
    REALNAME_AUTHENRICATION_SUCCESS("实名认证成功"),
    REALNAME_AUTHENRICATION_FAILED("实名认证失败或取消"),

    // token 失效
    TOKEN_INVALID_REINIT("参数过期，请重新初始化");

    private String text;

    HJResultCode(String text) {
        this.text = text;
    }

    public String getText() {
        return this.text;
    }

    /**
     * Concatenation and logging show the message instead of the name, but valueOf still expects
     * the identifier. valueOf("PAY_SUCCESS") succeeds, while valueOf of its text throws
     * IllegalArgumentException.
     */
    @Override
    public String toString() {
        return this.text;
    }
}

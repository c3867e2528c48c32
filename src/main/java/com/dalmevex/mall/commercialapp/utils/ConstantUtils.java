/*
 * Holds the app's shared constants: server endpoint URLs built from one root plus a path segment
 * and an action name, names used with SharedPreferences, and numeric codes. The codes cover
 * request methods, verification-code purposes, local error results, order and coupon states, and
 * Android permission and activity request codes. No logic runs here except the class initializer;
 * the meaning lives in callers that compare or pass these values, so values in a group that
 * callers switch on must stay distinct. Every field is final except MAX_FONT_NUM, which any code
 * can reassign at runtime.
 */
package com.dalmevex.mall.commercialapp.utils;

public class ConstantUtils {
    /**
     * Each endpoint below is MAINADDRESS, then one of these segments, then an action name; for
     * example, LOGIN is the root, then "Public/", then "commerLogin". The trailing slash here is
     * what separates the segment from the action.
     */
    private static final String PUBLIC = "Public/";
    private static final String COMMENT = "Comment/";
    private static final String USERCENTER = "UserCenter/";
    private static final String ORDER = "Order/";
    /**
     * The value 1 is also used by HTTP_POST, OUT_LOGIN, SUCCESS_CODE and others; only codes that
     * are compared against one another need to differ.
     */
    public static final int MY_PERMISSIONS_REQUEST_CALL_PHONE = 1;
    /**
     * Every endpoint concatenates this root. Because the endpoints are compile-time constants,
     * Java inlines them into calling classes, so after the root changes those classes must be
     * recompiled too; serviceList is the one exception.
     */
    public static final String MAINADDRESS = "https://api.homecare-app.example/Commercial/";
    /**
     * The quoted action name, not the constant name, is what the server receives, and the two
     * don't always match: EDITCARINFO sends "exitCarInfo". Search by the string when tracing a
     * route.
     */
    public static final String ADDPHONE = MAINADDRESS + USERCENTER + "addPhone";
    public static final String ABOUTMYCOMMENT = MAINADDRESS + COMMENT + "aboutMyComment";
    public static final String CHECK_CODE = MAINADDRESS + PUBLIC + "checkSendCode";
    public static final String DELCARINFO = MAINADDRESS + USERCENTER + "delCarInfo";
    public static final String GET_PASSWORD = MAINADDRESS + PUBLIC + "forgetPassword";
    public static final String PROFESSION = MAINADDRESS + USERCENTER + "profession";
    /**
     * Computed at class initialization rather than inlined. String.replace swaps every
     * "Commercial" in the root for "Employer", so this URL points at a sibling path tree. Any
     * other "Commercial" text later added to the root would be swapped as well.
     */
    public static final String serviceList = ConstantUtils.MAINADDRESS.replace("Commercial","Employer") + "Index/serviceList";
    public static final String CANCELORDER = MAINADDRESS + ORDER + "cancelOrder";
    public static final String REGISTRER = MAINADDRESS + PUBLIC + "commerRegister";
    public static final String LOGIN = MAINADDRESS + PUBLIC + "commerLogin";
    public static final String SAVEINFO = MAINADDRESS + USERCENTER + "saveHeader";
    public static final String SAVEPASSWORD = MAINADDRESS + USERCENTER + "savePassword";
    public static final String GETUSERINFO = MAINADDRESS + USERCENTER + "getUserInfo";
    public static final String SAVEPHONE = MAINADDRESS + USERCENTER + "savePhone";
    public static final String EDITCARINFO = MAINADDRESS + USERCENTER + "exitCarInfo";
    public static final String EDITEXPERIENCE = MAINADDRESS + USERCENTER + "exitExperience";
    public static final String COMEPOSITION = MAINADDRESS + USERCENTER + "comePosition";
    public static final String GETEMLOYERINFO = MAINADDRESS + COMMENT + "getEmployerInfo";
    public static final String EMPLOYERCOMMENT = MAINADDRESS + COMMENT + "getEmployerComment";
    public static final String GETFINACELIST = MAINADDRESS + USERCENTER + "getFinanceList";
    public static final String GETFINACEDETAIL = MAINADDRESS + USERCENTER + "getFinanceDetail";
    public static final String DELORDER = MAINADDRESS + ORDER + "delOrder";
    public static final String NEWREAL = MAINADDRESS + USERCENTER + "newReal";
    public static final String PHONEREAL = MAINADDRESS + USERCENTER + "phoneReal";
    public static final String CARDREAL = MAINADDRESS + USERCENTER + "cardReal";
    public static final String USERREALRESULT = MAINADDRESS + USERCENTER + "getUserRealResult";
    public static final String FEEDBACK = MAINADDRESS + USERCENTER + "feedBack";
    public static final String TP_LOGIN = MAINADDRESS + PUBLIC + "thirdPartyLogin";
    public static final String DEFAILTPHONE_SET = MAINADDRESS + USERCENTER + "setDefaultPhone";
    public static final String CANCEL_DEFAILTPHONE_SET = MAINADDRESS + USERCENTER + "cancelDefaultPhone";
    public static final String APPLYBACK_ALIPAY = MAINADDRESS + USERCENTER + "applyWithdraw";
    public static final String APPLYBACK_WX = MAINADDRESS + USERCENTER + "applyWithdrawWx";
    public static final String START = MAINADDRESS + PUBLIC + "start";
    public static final String PHONELIST = MAINADDRESS + USERCENTER + "phoneList";
    public static final String SIGN = MAINADDRESS + USERCENTER + "sign";
    public static final String ORDERLIST = MAINADDRESS + ORDER + "orderList";
    public static final String MESSAGELIST = MAINADDRESS + USERCENTER + "messageList";
    public static final String WXAPIID = "YOUR_WX_APP_ID";
    public static final String ORDER_SETTING = MAINADDRESS + USERCENTER + "orderSetting";
    /**
     * Same action name as orderRefund further down, but under UserCenter/ instead of Order/, so
     * these are two different routes.
     */
    public static final String ORDERREFUND = MAINADDRESS + USERCENTER + "orderRefund";
    public static final String SETDISCOUNT = MAINADDRESS + USERCENTER + "setDiscount";
    public static final String SAVEPRICE = MAINADDRESS + ORDER + "savePrice";
    public static final String MESSAGEDETAIL = MAINADDRESS + USERCENTER + "messageDetail";
    public static final String EMPLOYERCOMMENTCOUNT = MAINADDRESS + COMMENT + "getEmployerCommonCount";
    public static final String EMPLOYERCOMMENTLIST = MAINADDRESS + COMMENT + "getEmployerCommentList";
    public static final String DELEXPERIENCE = MAINADDRESS + USERCENTER + "delExperice";
    public static final String ORDERINFO = MAINADDRESS + ORDER + "orderDetail";
    public static final String RESUMESETTING = MAINADDRESS + USERCENTER + "resumeSetting";
    public static final String DELPHONE = MAINADDRESS + USERCENTER + "delPhone";
    public static final String VERSION_INFO = MAINADDRESS + PUBLIC + "versionInfo";
    public static final String SAVECOMMETNT = MAINADDRESS + COMMENT + "saveComment";
    public static final String REPLAYCOMMENT = MAINADDRESS + COMMENT + "commentBack";
    public static final String MYCOMMENT = MAINADDRESS + COMMENT + "myComment";
    public static final String COMMENTEMPLOYER = MAINADDRESS + COMMENT + "commentEmployer";
    public static final String RESUMESHOW = MAINADDRESS + USERCENTER + "resumeShow";
    public static final String DELRESUMEIMG = MAINADDRESS + USERCENTER + "delResumeImg";
    public static final String SAVESERVERSCOPE = MAINADDRESS + USERCENTER + "saveServeScope";
    public static final String delCommentImg = MAINADDRESS + COMMENT +"delCommentImg";
    public static final String orderRefund = MAINADDRESS + ORDER + "orderRefund";
    public static final String refundOrder = MAINADDRESS + ORDER + "refundOrder";
    public static final String setRefundMoney = MAINADDRESS + USERCENTER + "setRefundMoney";
    public static final String systemMessgaeListOfOrder = MAINADDRESS + USERCENTER + "systemMessgaeListOfOrder";
    public static final String messageSwitch = MAINADDRESS + USERCENTER + "messageSwitch";
    public static final String messageSwitchOfStatus = MAINADDRESS + USERCENTER + "messageSwitchOfStatus";

    //用户是否同意消息通知
    public static final String  SWITCH_INTERACTION_MESSAGE = "nurse_share_name_switch_interaction_message";
    /**
     * These keys, REFRESH_TIME_NAME, USER_SAVE_NAME, USER_REUSME_MODE and TOKEN_SAVE_NAME all
     * begin with the text of SHARE_NAME.
     */
    public static final String  SWITCH_SYSTEM_MESSAGE = "nurse_share_name_switch_system_message";
    /**
     * SHARE_NAME further down is also the preferences file name that SharePreferencesUtils opens.
     * Renaming it makes the app read a different, empty file and lose access to everything stored
     * before.
     */
    public static final String  SWITCH_TRANSACTION_MESSAGE = "nurse_share_name_switch_transaction_message";

    //请求包装
    public static final int HTTP_GET = 0;
    /**
     * HTTP_GET is 0 and HTTP_POST is 1. These are plain int selectors, unrelated to the byte code
     * groups further down, which reuse the same small numbers.
     */
    public static final int HTTP_POST = 1;
    //    用户端
    public static final int MAN_USER = 1;
    //    护士端
    public static final int WOMAN_USER = 2;
    //刷新类型名称
    public static final String  REFRESH_TIME_NAME = "nurse_share_name_refresh_time";

    //某个字段名称值
    public static final String SHARE_NAME = "nurse_share_name_";
    //用户全局信息名称
    public static final String USER_SAVE_NAME = "nurse_share_name_user_save";
    //用户模式名称
    public static final String USER_REUSME_MODE = "nurse_share_name_user_reume_model";
    //说明内容最大值
    public static int MAX_FONT_NUM = 200;
    /*-----------------------------------验证码获取类型------------------------------------*/
    //注册获取验证码
    public static final byte CODE_VERIFY_REGISTER = 1;
    //登录获取验证码
    public static final byte CODE_VERIFY_LOGIN = 2;
    //重新设置登录密码
    public static final byte CODE_VERIFY_RELOGINPW = 3;
    //重新设置支付密码
    public static final byte CODE_VERIFY_REPAYPW = 4;
    //重新设置手机号-旧手机号
    public static final byte CODE_VERIFY_REPHONE_OLD = 5;
    //重新设置手机号-新手机号
    public static final byte CODE_VERIFY_REPHONE_NEW = 6;
    //找回密码验证码
    public static final byte CODE_VERIFY_GETPASSWORD = 7;
    //验证码重获时间
    public static final int CODE_VERIFY_TIME = 60;
    //token名称
    public static final String TOKEN_SAVE_NAME = "nurse_share_name_nurse_token";
    //本地错误码
    public static final long LOCAL_ERROR_CODE = 99999999;
    /**
     * Local error codes step down by one from LOCAL_ERROR_CODE: 99999999, 99999998, 99999997,
     * 99999996. Like SUCCESS_CODE (1) they are long, so one result field can be compared against
     * any of them, and a new code must not reuse a value already taken.
     */
    public static final long LOCAL_ERROR_CODE_FILEEXIST = 99999998;
    //返回数据异常
    public static final long LOCAL_ERROR_CODE_ABNORMAL = 99999997;
    public static final long LOCAL_ERROR_CODE_NETERROR = 99999996;
    /*-----------------------------------订单类型标但---------------------------------*/
    public static final byte ORDER_TYPE_UNPAY = 0;//未支付

    /**
     * Order states are bytes 0 through 6 with no gaps. A byte compared with an int is widened, so
     * ORDER_TYPE_BACK == 5 holds for an int status of 5. Coupon states below start at 1, not 0.
     */
    public static final byte ORDER_TYPE_WAITWORK = 1;//待上门

    public static final byte ORDER_TYPE_WORKING = 2;//上门服务中

    public static final byte ORDER_TYPE_COMMENT = 3;//待评价

    public static final byte ORDER_TYPE_COMMENTED = 4;//已完成（已评价）

    public static final byte ORDER_TYPE_BACK = 5;//退单状体

    public static final byte ORDER_TYPE_BACKING = 6;//退款中


    /*-----------------------------------优惠券类型标但---------------------------------*/

    //未使用
    public static final byte COUPON_TYPE_UNUSE = 1;
    //已使用
    public static final byte COUPON_TYPE_USED = 2;
    //已过期
    public static final byte COUPON_TYPE_OUTTIME = 3;
    //退出登录标志
    public static final int OUT_LOGIN = 1;

    /**
     * 6.0权限请求
     */
    public static final int MY_PERMISSIONS_REQUEST_READ_CONTACTS = 257;
    /**
     * Permission codes 257 and 258 equal REQUEST_CODE_SELECT_WORK_KIND and REQUEST_CODE_PICK_IMG
     * below. Android reports permission results and activity results through different callbacks,
     * so the callback, not the number, tells them apart. The image codes further down pair up with
     * an offset of 3: picking runs 4 to 6 and taking runs 7 to 9, so FACE is 4 and 7.
     */
    public static final int MY_PERMISSIONS_REQUEST_LOCATION = 258;
    /**
     * 选择岗位返回标志
     */
    public static final int REQUEST_CODE_SELECT_WORK_KIND = 257;
    /**
     * 注册选择图片返回
     */
    public static final int REQUEST_CODE_PICK_IMG = 258;
    /**
     * 注册图片上传
     */
    public static final int REQUEST_CODE_TAKE_IMG = 259;
    //身份证正面
    public static final int REQUEST_CODE_PICK_IMAGE_FACE = 4;
    //护士证副面
    public static final int REQUEST_CODE_PICK_IMAGE_BACK = 5;
    //手持身份证
    public static final int REQUEST_CODE_PICK_IMAGE_MAN = 6;
    //身份证正面
    public static final int REQUEST_CODE_TAKE_IMAGE_FACE = 7;
    //护士证副面
    public static final int REQUEST_CODE_TAKE_IMAGE_BACK = 8;
    //手持身份证
    public static final int REQUEST_CODE_TAKE_IMAGE_MAN = 9;

    //正常返回标志
    public static final long SUCCESS_CODE = 1;
}

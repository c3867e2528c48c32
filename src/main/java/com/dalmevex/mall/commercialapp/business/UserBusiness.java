/*
 * Declares the client's server requests as methods that all return void, so each result comes back
 * only through the callback argument rather than a return value. Most requests take a token string
 * plus ids, page numbers or form values. Many come in two overloads with the same request
 * parameters: one reports to a BaseListener, the other to an xUtils Callback.CommonCallback<T>
 * whose result type T the caller picks. Callers can therefore consume the same request either as
 * listener events or as typed xUtils callbacks.
 */
package com.dalmevex.mall.commercialapp.business;

import com.dalmevex.mall.commercialapp.listener.BaseListener;
import com.dalmevex.mall.commercialapp.model.CarModel;
import com.dalmevex.mall.commercialapp.model.CommentModel;
import com.dalmevex.mall.commercialapp.model.LocationBean;
import com.dalmevex.mall.commercialapp.model.ResumeModel;
import com.dalmevex.mall.commercialapp.model.Undergo;

import org.xutils.common.Callback;

/**
 * Callers reach the one implementation through BusinessManager.getUserBussiness. That getter
 * returns null until BusinessManager.init has been called with a UI Handler.
 */
public interface UserBusiness {

    /**
     * 获取文章内容
     *
     * @param type
     * @param listener
     */
    public void getArticle(byte type, BaseListener listener);


    /*******
     * @param type     验证码类型
     * @param phone
     * @param listener
     */
    public void getVerify(String phone, int type, BaseListener listener);

    /**
     * Takes the same phone and int type as getVerify, plus the code the user received. A caller
     * checking a code can therefore reuse the values it passed when asking for it.
     */
    void checkSendCode(String phone, String code, int type, BaseListener listener);

    /***
     * 注册
     * @param phone
     * @param code
     * @param password
     * @param locationBean
     * @param listener
     */
    public void register(String phone, String code, String password, LocationBean locationBean, BaseListener listener);

    /**
     * 登录
     *
     * @param account
     * @param password
     * @param listener
     */
    public <T> void commerLogin(String account, String password, int type, String code, Callback.CommonCallback<T> listener);

    /**
     * 忘记密码
     *
     * @param phone
     * @param validateMsg
     * @param password
     * @param listener
     */
    public void forgetPassword(String phone, String validateMsg, String password, BaseListener listener);

    /**
     * 三方登录
     *
     * @param openId
     * @param sex
     * @param nickName
     * @param baseListener
     */
    public void thirdPartyLogin(String openId, String sex, String nickName, BaseListener baseListener);

    //获取版本更新信息
    void versionInfo(BaseListener listener);

    /**
     * 开启app
     *
     * @param type
     */
    public void start(byte type, BaseListener listener);

    <T> void start(byte type, Callback.CommonCallback<T> callback);

    /***
     * 获取用户信息
     * @param token
     */
    public <T> void getUserInfo(String token, Callback.CommonCallback<T> callback);

    /**
     * 修改密码
     *
     * @param token
     * @param oldpassword
     * @param newpassword
     * @param listener
     */
    public void savePassword(String token, String oldpassword, String newpassword, int type, BaseListener listener);

    /**
     * The listener form takes the discount as a double, while the callback form below takes a
     * String. A caller using the callback form must format the number itself.
     */
    void setDiscount(String token, double discount, BaseListener listener);

    <T> void setDiscount(String token, String discount, Callback.CommonCallback<T> callback);

    //修改昵称和头像
    public void saveHeader(String token, String filename, String nickname, BaseListener listener);


    //发放订单
    void payment(String token, double money, byte payType, BaseListener listener);

    /**
     * 修改手机号
     *
     * @param token
     * @param phone
     * @param msg
     * @param listener
     */
    public void savePhone(String token, String phone, String msg, BaseListener listener);

    //订单列表
    <T> void orderList(String token, int type, int page, Callback.CommonCallback<T> callback);

    /**
     * Same type and page arguments as the callback overload above. Only the way the result is
     * delivered differs.
     */
    public void orderList(String token, int type, int page, BaseListener listener);

    //订单详情
    public void orderDetail(String token, long orderId, Callback.CommonCallback callback);

    /**
     * The overload above takes a raw Callback.CommonCallback with no type parameter, so its result
     * type is not checked at compile time. This one reports to a BaseListener instead.
     */
    public void orderDetail(String token, long orderId, BaseListener listener);

    //删除订单
    public void delOrder(String token, long orderId, BaseListener listener);


    //保存评论
    public void commentEmployer(String token, CommentModel commentModel, BaseListener listener);

    /**
     * Has exactly the same parameter list as commentEmployer. Only the method name decides which
     * of the two requests is sent.
     */
    public void saveComment(String token, CommentModel commentModel, BaseListener listener);


    /*******************************************
     *
     * 消息列表
     *
     *********************************************/
    public void messageList(String token, byte roleType, BaseListener listener);
    /**
     * Callback form of messageList. It takes the same token and byte roleType as the listener form
     * above.
     */
    public <T> void messageList(String token, byte roleType, Callback.CommonCallback<T> callback);
    /**
     * Takes a numeric long messageId and exists only in listener form, with no CommonCallback
     * overload.
     */
    public void messageDetail(String token, long messageId, BaseListener listener);

    //保留护理人员列表
    public <T> void serviceList(Callback.CommonCallback<T> callback);

    //获取护理人员详情
    public <T> void getEmployerInfo(String token, String employerId, Callback.CommonCallback<T> callback);


    //设置工作状态
    public void comePosition(String token, int comePosition, BaseListener listener);

    //获取护理信息
    public void resumeShow(String token, BaseListener listener);

    //返回护理信息
    public <T> void resumeShow(String token, Callback.CommonCallback<T> callback);

    //护理信息保存
    public void resumeSetting(String token, ResumeModel resumeModel, BaseListener listener);

    /**
     * Unlike the other callback overloads, this takes a Callback.ProgressCallback. In xUtils that
     * adds onWaiting, onStarted and onLoading(total, current, isDownloading) to the usual success,
     * error, cancel and finished calls.
     */
    public <T> void resumeSetting(String token, ResumeModel resumeModel, Callback.ProgressCallback<T> callback);

    //保存护理人员服务范围
    public void saveServeScope(String token, LocationBean addressModel, BaseListener baseListener);

    //获取护理人员基本信息
    public void getEmployerInfo(String token, long employerId, BaseListener listener);

    /**
     * Takes employerId as a String, while the listener overload below takes it as a long. A caller
     * holding a numeric id must turn it into text for this form, and the same split applies to
     * getEmployerInfo.
     */
    public <T> void getEmployerComment(String token, String employerId, int currPage, byte roleType, Callback.CommonCallback<T> callback);

    //获取护理人员评论列表
    public void getEmployerComment(String token, long employerId, int currPage, byte roleType, BaseListener listener);

    //日常护理
    public void orderSetting(String token, BaseListener listener);

    //保存护理套餐价格
    void savePrice(String token, byte type, long orderId, String price, BaseListener listener);

    <T> void savePrice(String token, byte type, long orderId, String price, Callback.CommonCallback<T> callback);

    //新增银行卡
    public void newReal(String token, String face, String back, String hold, BaseListener listener);

    /**
     * Callback form of newReal. It carries the same three image strings, face, back and hold, as
     * the listener form.
     */
    public <T> void newReal(String token, String face, String back, String hold, Callback.CommonCallback<T> callback);

    //银行卡实名认证
    public void getUserRealResult(String token, BaseListener listener);

    //银行卡认证
    public void cardReal(String token, String card, String phone, String name, String face, String back, BaseListener listener);

    //手机认证
    public void phoneReal(String token, String cardMobile, String cardCode, String realName, BaseListener listener);


    //护理人员签到
    public void sign(String token, BaseListener listener);

    //获取资质列表
    public void profession(String token, BaseListener listener);

    //添加资质
    public void editExperience(String token, Undergo undergo, BaseListener listener);

    <T> void editExperience(String token, Undergo undergo, Callback.CommonCallback<T> callback);

    //删除资质
    public void delExperice(String token, long undergoId, BaseListener listener);

    //删除护理服务照片
    public void delResumeImg(String token, long id, String img, BaseListener listener);

    //删除资质照片
    public <T> void delCommentImg(String token, String commentId, String img, Callback.CommonCallback<T> callback);

    //订单评论列表
    public void myComment(String token, int currPage, BaseListener listener);

    /**
     * Callback form of myComment, paged by currPage in the same way as the listener form above.
     */
    public <T> void myComment(String token, int currPage, Callback.CommonCallback<T> callback);

    //关于我的评论列表
    public void aboutMyComment(String token, int currPage, BaseListener listener);

    /**
     * Callback form of aboutMyComment. It takes the same token and currPage as the listener
     * overload.
     */
    public <T> void aboutMyComment(String token, int currPage, Callback.CommonCallback<T> callback);

    //回复评论
    public <T> void commentBack(String token, String commentId, String backs, int cryptonym, Callback.CommonCallback<T> callback);


    //取消订单
    public <T> void cancelOrder(String token, String orderId, Callback.CommonCallback<T> callback);

    /**
     * Takes only a page number and no order id. It has the same shape as orderRefund(token, page,
     * callback) further down.
     */
    public <T> void refundOrder(String token, int page, Callback.CommonCallback<T> callback);
    //反馈建议
    public void feedBack(String token, String type, String content, String phone, String picture, BaseListener listener);

    /**
     * The picture is passed as one file path, not a list.
     */
    public <T> void feedBack(String token, String type, String content, String phone, String picture, Callback.CommonCallback<T> callback);

    //申请提现
    public void applyWithdraw(String token, double withdrawMoney, String bankNo, BaseListener listener);

    /**
     * Like applyWithdraw, with the WeChat openId in place of the bank number.
     */
    public void applyWithdrawWx(String token, double withdrawMoney, String openId, BaseListener listener);

    //系统消息订单
    public <T> void systemMessgaeListOfOrder(String token, byte sysType, int currPage, Callback.CommonCallback<T> callback);

    //电话一览
    public void phoneList(String token, int currPage, BaseListener listener);

    /**
     * Callback form of phoneList. Paging uses currPage as in the listener form.
     */
    public <T> void phoneList(String token, int currPage, Callback.CommonCallback<T> callback);


    //设置默认联系方式
    public void setDefaultPhone(String token, long id, BaseListener listener);

    //添加电话一览
    public void addPhone(String token, String phoneNum, BaseListener listener);

    /**
     * Callback form of addPhone. The phone number is passed as a String.
     */
    public <T> void addPhone(String token, String phoneNum, Callback.CommonCallback<T> callback);

    /**
     * Takes the id as a long, as the listener form and cancelDefaultPhone do. By contrast,
     * delPhone takes its id as a String.
     */
    public <T> void setDefaultPhone(String token, long id, Callback.CommonCallback<T> callback);

    //取消默认联系方式
    public <T> void cancelDefaultPhone(String token, long id, Callback.CommonCallback<T> callback);


    //删除电话一览

    public <T> void delPhone(String token, String id, Callback.CommonCallback<T> callback);


    /**
     * Needs nothing but the token and exists only in listener form.
     */
    public void getEmployerCommonCount(String token, BaseListener listener);

    //编辑新增车辆信息
    public void exitCarInfo(String token, CarModel carModel, BaseListener baseListener);

    //删除车辆信息
    public void delCarInfo(String token, long carId, BaseListener baseListener);

    /**
     * Takes the page and a type byte, as getFinanceList does.
     */
    public void getEmployerCommentList(String token, int page, byte type, BaseListener listener);

    /**
     * Callback form of getEmployerCommentList. It takes page and type in the same order as the
     * listener form.
     */
    public <T> void getEmployerCommentList(String token, int page, byte type, Callback.CommonCallback<T> callback);

    //账目信息状态获取

    public void getFinanceList(String token, int currPage, byte financeType, BaseListener listener);

    /**
     * Callback form of getFinanceList. It takes the same currPage and byte financeType as the
     * listener overload.
     */
    public <T> void getFinanceList(String token, int currPage, byte financeType, Callback.CommonCallback<T> callback);

    //账目详情
    public <T> void getFinanceDetail(String token, String financeId, Callback.CommonCallback<T> callback);

    /**
     * The refundMoney value is a byte, so only whole values from -128 to 127 can be passed.
     */
    public <T> void setRefundMoney(String token, byte refundMoney, Callback.CommonCallback<T> callback);

    //退还押金
    public void refundDeposit(String token, BaseListener listener);

    <T> void orderRefund(String token, int page, Callback.CommonCallback<T> callback);

    <T> void orderRefund(String token, long orderId, String cause, Callback.CommonCallback<T> callback);

    /**
     * Listener counterpart of orderRefund(token, orderId, cause, callback). The page-based
     * orderRefund overload has no listener form.
     */
    void orderRefund(String token, long orderId, String cause, BaseListener listener);
}

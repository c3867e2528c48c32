/*
 * Turns each merchant-side account, profile, résumé, order, message, finance and comment operation
 * into one HTTP POST. Most operations come in two forms. One takes a BaseListener: it fills a
 * ParamsUtils, plus a map of upload files where needed, and passes both to the inherited
 * doHttpService along with the result model class that the reply is parsed into. The other takes
 * an xUtils callback: it fills RequestParams directly and posts through x.http(), so the caller's
 * callback gets the raw outcome. The class keeps no state of its own beyond the Handler given to
 * BaseBusiness, so calls are independent and can be made in any order. Upload methods check that
 * local files exist before anything is sent; passwords are hashed with StringUtils.getSha1 before
 * they leave the device.
 */
package com.dalmevex.mall.commercialapp.business.imple;

import android.os.Handler;
import android.text.TextUtils;

import com.dalmevex.mall.commercialapp.NurseApp;
import com.dalmevex.mall.commercialapp.business.ParamsUtils;
import com.dalmevex.mall.commercialapp.business.UserBusiness;
import com.dalmevex.mall.commercialapp.listener.BaseListener;
import com.dalmevex.mall.commercialapp.model.CarModel;
import com.dalmevex.mall.commercialapp.model.CommentModel;
import com.dalmevex.mall.commercialapp.model.LocationBean;
import com.dalmevex.mall.commercialapp.model.ResumeModel;
import com.dalmevex.mall.commercialapp.model.Undergo;
import com.dalmevex.mall.commercialapp.model.VersionModel;
import com.dalmevex.mall.commercialapp.model.resultModels.CommentListResultModel;
import com.dalmevex.mall.commercialapp.model.resultModels.CommentNumberResultModel;
import com.dalmevex.mall.commercialapp.model.resultModels.CommerialResultModel;
import com.dalmevex.mall.commercialapp.model.resultModels.EmployerResultModel;
import com.dalmevex.mall.commercialapp.model.resultModels.FinanceListResultModel;
import com.dalmevex.mall.commercialapp.model.resultModels.HeardViewResultModel;
import com.dalmevex.mall.commercialapp.model.resultModels.IdResultModel;
import com.dalmevex.mall.commercialapp.model.resultModels.MessageListResultMoel;
import com.dalmevex.mall.commercialapp.model.resultModels.MessageResult;
import com.dalmevex.mall.commercialapp.model.resultModels.OrderListResultModel;
import com.dalmevex.mall.commercialapp.model.resultModels.OrderResultModel;
import com.dalmevex.mall.commercialapp.model.resultModels.PhoneListResultModel;
import com.dalmevex.mall.commercialapp.model.resultModels.RealResultModel;
import com.dalmevex.mall.commercialapp.model.resultModels.ResultModel;
import com.dalmevex.mall.commercialapp.model.resultModels.ResumeResultModel;
import com.dalmevex.mall.commercialapp.model.resultModels.WorkKindsResultModel;
import com.dalmevex.mall.commercialapp.utils.ConstantUtils;
import com.dalmevex.mall.commercialapp.utils.StringUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Declares no fields, so every call builds fresh parameter objects and a single instance can serve
 * any number of overlapping requests; the interface methods differ only in endpoint, field names
 * and the result model chosen.
 */
public class UserBusinessImpl extends BaseBusiness implements UserBusiness {
    /**
     * The handler goes straight to BaseBusiness; in the methods shown, only the
     * doHttpService-based variants can reach it, since the x.http() variants never touch it.
     */
    public UserBusinessImpl(Handler uiHandler) {
        super(uiHandler);
    }

    @Override
    public void getVerify(String phone, int type, BaseListener listener) {
        ParamsUtils params = new ParamsUtils();
        params.put("phone", phone);
        params.put("type", type);
        doHttpService(ConstantUtils.HTTP_POST, "http://api.homeservice.example/Commercial/Public/sendCode", params, listener, ResultModel.class);
    }

    @Override
    public void register(String commercial_phone, String code, String password, LocationBean locationBean,
                         BaseListener listener) {
        ParamsUtils params = locationBean.getLocaitonMap();
        params.put("commercial_phone", commercial_phone);
        params.put("code", code);
        // Only the digest from StringUtils.getSha1 is sent. commerLogin, forgetPassword and
        // savePassword hash the same way, so a password set here compares equal to one typed at
        // login.
        params.put("commercial_password", StringUtils.getSha1(password));
        doHttpService(ConstantUtils.HTTP_POST, "http://api.homeservice.example/Commercial/Public/commerRegister", params, listener, CommerialResultModel.class);
    }

    @Override
    public <T> void commerLogin(String phone, String loginPwd, int loginType, String code, Callback.CommonCallback<T> callback) {
        RequestParams rp = new RequestParams("http://api.homeservice.example/Commercial/Public/commerLogin");
        // A null phone is replaced with an empty string so the body parameter is always present.
        rp.addBodyParameter("phone", phone == null ? "" : phone);
        rp.addBodyParameter("loginType", loginType + "");
        // loginType 1 selects password login and sends only the hashed loginPwd. Any other value
        // sends only code; for example, loginType 2 with a null code posts code="" and no loginPwd
        // field at all.
        if (loginType == 1) {
            rp.addBodyParameter("loginPwd", StringUtils.getSha1(loginPwd));
        } else {
            rp.addBodyParameter("code", code == null ? "" : code);
        }
        // The post is asynchronous; this method returns at once, and xUtils later drives the
        // callback's success, error and finish methods.
        x.http().post(rp, callback);
    }

    @Override
    public void thirdPartyLogin(String openid, String sex, String nick_name, BaseListener listener) {
        ParamsUtils params = new ParamsUtils();
        params.put("openid", openid);
        params.put("sex", sex);
        params.put("nick_name", nick_name);
        doHttpService(ConstantUtils.HTTP_POST, "http://api.homeservice.example/Commercial/Public/thirdPartyLogin", params, listener, CommerialResultModel.class);
    }

    @Override
    public void forgetPassword(String phone, String code, String password, BaseListener listener) {
        ParamsUtils params = new ParamsUtils();
        params.put("phone", phone);
        params.put("code", code);
        params.put("password", StringUtils.getSha1(password));
        doHttpService(ConstantUtils.HTTP_POST, "http://api.homeservice.example/Commercial/Public/forgetPassword", params, listener, ResultModel.class);
    }

    @Override
    public void checkSendCode(String phone, String code, int type, BaseListener listener) {
        ParamsUtils params = new ParamsUtils();
        params.put("phone", phone);
        params.put("code", code);
        params.put("type", type);
        doHttpService(ConstantUtils.HTTP_POST, "http://api.homeservice.example/Commercial/Public/checkSendCode", params, listener, ResultModel.class);
    }

    @Override
    public void cardReal(String token, String card, String phone, String name, String face, String back, BaseListener listener) {
        ParamsUtils params = new ParamsUtils();
        Map<String, File> files = new HashMap();
        File file_identity_front = new File(face);
        // The front image is checked first, so if both files are missing the listener gets exactly
        // one onFail, for the front, and the back is never examined. The failure is delivered
        // synchronously on the caller's thread with the local LOCAL_ERROR_CODE_FILEEXIST model,
        // not from a network reply.
        if (!file_identity_front.exists()) {
            listener.onFail(ResultModel.getLocalErrorMedel(ConstantUtils.LOCAL_ERROR_CODE_FILEEXIST));
            return;
        }

        File file_identity_side = new File(back);
        if (!file_identity_side.exists()) {
            listener.onFail(ResultModel.getLocalErrorMedel(ConstantUtils.LOCAL_ERROR_CODE_FILEEXIST));
            return;
        }
        // The text fields are added only after both file checks pass, so an aborted call leaves
        // nothing half-built to send.
        params.put("token", token);
        params.put("card", card);
        params.put("phone", phone);
        params.put("name", name);
        // The multipart part names face and back are what the request carries; changing them
        // changes the upload fields.
        files.put("face", file_identity_front);
        files.put("back", file_identity_side);
        doHttpService(ConstantUtils.HTTP_POST, "http://api.homeservice.example/Commercial/UserCenter/cardReal", params, files, listener, ResultModel.class);
    }

    @Override
    public void phoneReal(String token, String phone, String card, String name, BaseListener listener) {
        ParamsUtils params = new ParamsUtils();
        params.put("token", token);
        params.put("phone", phone);
        params.put("card", card);
        params.put("name", name);
        doHttpService(ConstantUtils.HTTP_POST, "http://api.homeservice.example/Commercial/UserCenter/phoneReal", params, listener, ResultModel.class);
    }

    @Override
    public void saveHeader(String token, String user_photo, String nick_name, BaseListener listener) {
        ParamsUtils params = new ParamsUtils();
        Map<String, File> files = new HashMap();
        File user_photo_file = new File(user_photo);
        if (!user_photo_file.exists()) {
            listener.onFail(ResultModel.getLocalErrorMedel(ConstantUtils.LOCAL_ERROR_CODE_FILEEXIST));
            return;
        }
        params.put("token", token);
        params.put("nick_name", nick_name);
        files.put("user_photo", user_photo_file);
        // Parsed as a HeardViewResultModel rather than the plain ResultModel, so callers get a
        // typed reply for the header update.
        doHttpService(ConstantUtils.HTTP_POST, "http://api.homeservice.example/Commercial/UserCenter/saveHeader", params, files, listener, HeardViewResultModel.class);
    }

    @Override
    public void saveServeScope(String token, LocationBean locationBean, BaseListener listener) {
        ParamsUtils params = locationBean.getLocaitonMap();
        params.put("token", token);
        doHttpService(ConstantUtils.HTTP_POST, "http://api.homeservice.example/Commercial/UserCenter/saveServeScope", params, listener, ResultModel.class);
    }

    @Override
    public <T> void getUserInfo(String token, Callback.CommonCallback<T> callback) {
        RequestParams rp = new RequestParams("http://api.homeservice.example/Commercial/UserCenter/getUserInfo");
        rp.addBodyParameter("token", token);
        x.http().post(rp, callback);
    }

    @Override
    public void savePassword(String token, String old_password, String new_password, int type, BaseListener listener) {
        ParamsUtils params = new ParamsUtils();
        params.put("token", token);
        params.put("old_password", StringUtils.getSha1(old_password));
        params.put("new_password", StringUtils.getSha1(new_password));
        params.put("type", type + "");
        doHttpService(ConstantUtils.HTTP_POST, "http://api.homeservice.example/Commercial/UserCenter/savePassword", params, listener, ResultModel.class);
    }

    @Override
    public void savePhone(String token, String phone, String verify, BaseListener listener) {
        ParamsUtils params = new ParamsUtils();
        params.put("token", token);
        params.put("phone", phone);
        params.put("verify", verify);
        doHttpService(ConstantUtils.HTTP_POST, "http://api.homeservice.example/Commercial/UserCenter/savePhone", params, listener, ResultModel.class);
    }

    @Override
    public void resumeSetting(String token, ResumeModel resumeModel, BaseListener listener) {
        Map<String, File> files = new HashMap<>();
        // Part names use the list index, not a running count, so gaps follow skipped entries. For
        // example, keys [http…, /a.jpg, /b.jpg] produce picture1 and picture2 with no picture0.
        for (int i = 0; i < resumeModel.getPicture().size(); i++) {
            if (!resumeModel.getPicture().get(i).getKey().startsWith("http")) {
                File file = new File(resumeModel.getPicture().get(i).getKey());
                // The first missing local file ends the whole call with one onFail; files already
                // collected are dropped and no request is sent.
                if (!file.exists()) {
                    listener.onFail(ResultModel.getLocalErrorMedel(ConstantUtils.LOCAL_ERROR_CODE_FILEEXIST));
                    return;
                }
                files.put("picture" + i, file);
            }
        }

        // Body fields come from ResumeModel.getResumeDate and only then get the token, after the
        // file scan has passed. The reply is parsed as an IdResultModel.
        ParamsUtils params = resumeModel.getResumeDate();
        params.put("token", token);

        doHttpService(ConstantUtils.HTTP_POST, "http://api.homeservice.example/Commercial/UserCenter/resumeSetting", params, files, listener, IdResultModel.class);
    }

    @Override
    public <T> void resumeSetting(String token, ResumeModel resumeModel, Callback.ProgressCallback<T> callback) {
        RequestParams entity = new RequestParams("http://api.homeservice.example/Commercial/UserCenter/resumeSetting");
        for (int i = 0; i < resumeModel.getPicture().size(); i++) {
            if (!resumeModel.getPicture().get(i).getKey().startsWith("http")) {
                File file = new File(resumeModel.getPicture().get(i).getKey());
                // A missing file calls onError with a flag of true and then onFinished, so a
                // caller that clears its UI in onFinished still does so even though no request was
                // made.
                if (!file.exists()) {
                    callback.onError(new Throwable("文件不存在"), true);
                    callback.onFinished();
                    return;
                }
                entity.addBodyParameter("picture" + i, file);
            }
        }
        entity.addBodyParameter("token", token);

        // Zero ids are left out, so a model with id 0 posts no id field at all.
        if (resumeModel.getId() != 0) {
            entity.addBodyParameter("id", resumeModel.getId() + "");
        }

        if (resumeModel.getCommercial_id() != 0) {
            entity.addBodyParameter("commercial_id", resumeModel.getCommercial_id() + "");
        }

        if (resumeModel.getProfession_type_id() != 0) {
            entity.addBodyParameter("profession_type_id", resumeModel.getProfession_type_id() + "");
        }

        // Text fields are added only when StringUtils.isNoEmpty accepts them; rejected values are
        // omitted rather than sent as empty strings.
        if (StringUtils.isNoEmpty(resumeModel.getSalary())) {
            entity.addBodyParameter("salary", resumeModel.getSalary());
        }

        // add_student and add_money use -1 as the "leave out" marker, so 0 is still sent. For
        // example, add_student 0 posts "0", while -1 posts nothing.
        if (resumeModel.getAdd_student() != -1)
            entity.addBodyParameter("add_student", resumeModel.getAdd_student() + "");
        if (resumeModel.getAdd_money() != -1)
            entity.addBodyParameter("add_money", resumeModel.getAdd_money() + "");

        if (StringUtils.isNoEmpty(resumeModel.getSelf_introduction())) {
            entity.addBodyParameter("self_introduction", resumeModel.getSelf_introduction());
        }

        if (StringUtils.isNoEmpty(resumeModel.getReal_name())) {
            entity.addBodyParameter("real_name", resumeModel.getReal_name());
        }

        if (StringUtils.isNoEmpty(resumeModel.getService_charges())) {
            entity.addBodyParameter("service_charges", resumeModel.getService_charges());
        }

        if (StringUtils.isNoEmpty(resumeModel.getFeature())) {
            entity.addBodyParameter("feature", resumeModel.getFeature());
        }
        // Pictures, token and the chosen fields all go in one multipart POST.
        x.http().post(entity, callback);

    }

    @Override
    public void resumeShow(String token, BaseListener listener) {
        ParamsUtils params = new ParamsUtils();
        params.put("token", token);
        doHttpService(ConstantUtils.HTTP_POST, "http://api.homeservice.example/Commercial/UserCenter/resumeShow", params, listener, ResumeResultModel.class);
    }

    @Override
    public <T> void resumeShow(String token, Callback.CommonCallback<T> callback) {
        RequestParams rp = new RequestParams("http://api.homeservice.example/Commercial/UserCenter/resumeShow");
        rp.addBodyParameter("token", token);
        x.http().post(rp, callback);
    }

    @Override
    public void delExperice(String token, long id, BaseListener listener) {
        ParamsUtils params = new ParamsUtils();
        params.put("token", token);
        params.put("id", id + "");
        doHttpService(ConstantUtils.HTTP_POST, "http://api.homeservice.example/Commercial/UserCenter/delExperice", params, listener, ResultModel.class);
    }

    @Override
    public void editExperience(String token, Undergo undergo, BaseListener listener) {
        ParamsUtils params = undergo.getParams();
        params.put("token", token);
        doHttpService(ConstantUtils.HTTP_POST, "http://api.homeservice.example/Commercial/UserCenter/exitExperience", params, listener, IdResultModel.class);
    }

    @Override
    public <T> void editExperience(String token, Undergo undergo, Callback.CommonCallback<T> callback) {
        RequestParams rp = new RequestParams("http://api.homeservice.example/Commercial/UserCenter/exitExperience");
        rp.addBodyParameter("token", token);
        if (StringUtils.isNoEmpty(undergo.getStart_time())) {
            rp.addBodyParameter("start_time", undergo.getStart_time());
        }
        if (StringUtils.isNoEmpty(undergo.getEnd_time())) {
            rp.addBodyParameter("end_time", undergo.getEnd_time());
        }
        if (StringUtils.isNoEmpty(undergo.getContent())) {
            rp.addBodyParameter("content", undergo.getContent());
        }
        if (undergo.getId() != 0) {
            rp.addBodyParameter("id", undergo.getId() + "");
        }
        x.http().post(rp, callback);
    }

    @Override
    public void exitCarInfo(String token, CarModel carModel, BaseListener listener) {
        ParamsUtils params = carModel.getParams();
        params.put("token", token);
        doHttpService(ConstantUtils.HTTP_POST, "http://api.homeservice.example/Commercial/UserCenter/exitCarInfo", params, listener, IdResultModel.class);
    }

    @Override
    public void delCarInfo(String token, long id, BaseListener listener) {
        ParamsUtils params = new ParamsUtils();
        params.put("token", token);
        params.put("id", id);
        doHttpService(ConstantUtils.HTTP_POST, "http://api.homeservice.example/Commercial/UserCenter/delCarInfo", params, listener, ResultModel.class);
    }

    @Override
    public void feedBack(String token, String type, String content, String phone, String picture, BaseListener listener) {
        ParamsUtils params = new ParamsUtils();
        params.put("token", token);
        params.put("type", type);
        params.put("content", content);
        params.put("phone", phone);
        Map<String, File> files = new HashMap();
        // Unlike cardReal or saveHeader, the path is wrapped in a File without an existence check
        // before it is handed on.
        if (!TextUtils.isEmpty(picture)) {
            files.put("picture", new File(picture));
        } else {
            params.put("picture", picture);
        }
        doHttpService(ConstantUtils.HTTP_POST, "http://api.homeservice.example/Commercial/UserCenter/feedBack", params, files, listener, ResultModel.class);

    }

    @Override
    public <T> void feedBack(String token, String type, String content, String phone, String picture, Callback.CommonCallback<T> listener) {
        RequestParams enrity = new RequestParams("http://api.homeservice.example/Commercial/UserCenter/feedBack");
        enrity.addBodyParameter("token", token);
        enrity.addBodyParameter("type", type);
        enrity.addBodyParameter("content", content);
        enrity.addBodyParameter("phone", phone);
        if (!TextUtils.isEmpty(picture)) {
            enrity.addBodyParameter("picture", new File(picture));
        } else {
            enrity.addBodyParameter("picture", picture);
        }
        x.http().post(enrity, listener);


    }

    @Override
    public void orderSetting(String token, BaseListener listener) {
        ParamsUtils params = new ParamsUtils();
        params.put("token", token);
        doHttpService(ConstantUtils.HTTP_POST, "http://api.homeservice.example/Commercial/UserCenter/orderSetting", params, listener, ResultModel.class);
    }

    @Override
    public void sign(String token, BaseListener listener) {
        ParamsUtils params = new ParamsUtils();
        params.put("token", token);
        doHttpService(ConstantUtils.HTTP_POST, "http://api.homeservice.example/Commercial/UserCenter/sign", params, listener, ResultModel.class);
    }

    @Override
    public void phoneList(String token, int p, BaseListener listener) {
        ParamsUtils params = new ParamsUtils();
        params.put("token", token);
        params.put("p", p);
        doHttpService(ConstantUtils.HTTP_POST, "http://api.homeservice.example/Commercial/UserCenter/phoneList", params, listener, PhoneListResultModel.class);
    }

    @Override
    public <T> void phoneList(String token, int p, Callback.CommonCallback<T> callback) {
        RequestParams entity = new RequestParams("http://api.homeservice.example/Commercial/UserCenter/phoneList");
        entity.addBodyParameter("token", token);
        entity.addBodyParameter("p", p + "");
        x.http().post(entity, callback);
    }

    @Override
    public void setDefaultPhone(String token, long id, BaseListener listener) {
        ParamsUtils params = new ParamsUtils();
        params.put("token", token);
        params.put("id", id);
        doHttpService(ConstantUtils.HTTP_POST, "http://api.homeservice.example/Commercial/UserCenter/setDefaultPhone", params, listener, ResultModel.class);
    }

    @Override
    public <T> void setDefaultPhone(String token, long id, Callback.CommonCallback<T> callback) {
        RequestParams entity = new RequestParams("http://api.homeservice.example/Commercial/UserCenter/setDefaultPhone");
        entity.addBodyParameter("token", token);
        entity.addBodyParameter("id", id + "");
        x.http().post(entity, callback);
    }

    @Override
    public <T> void cancelDefaultPhone(String token, long id, Callback.CommonCallback<T> callback) {
        RequestParams entity = new RequestParams("http://api.homeservice.example/Commercial/UserCenter/cancelDefaultPhone");
        entity.addBodyParameter("token", token);
        entity.addBodyParameter("id", id + "");
        x.http().post(entity, callback);
    }

    @Override
    public void addPhone(String token, String phone, BaseListener listener) {
        ParamsUtils params = new ParamsUtils();
        params.put("token", token);
        params.put("phone", phone);
        doHttpService(ConstantUtils.HTTP_POST, "http://api.homeservice.example/Commercial/UserCenter/addPhone", params, listener, ResultModel.class);
    }

    @Override
    public <T> void addPhone(String token, String phone, Callback.CommonCallback<T> callback) {
        RequestParams entity = new RequestParams("http://api.homeservice.example/Commercial/UserCenter/addPhone");
        entity.addBodyParameter("token", token);
        entity.addBodyParameter("phone", phone);
        x.http().post(entity, callback);
    }

    @Override
    public <T> void delPhone(String token, String id, Callback.CommonCallback<T> callback) {

        RequestParams rp = new RequestParams("http://api.homeservice.example/Commercial/UserCenter/delPhone");
        rp.addBodyParameter("token", token);
        rp.addBodyParameter("id", id);
        x.http().post(rp, callback);
    }

    @Override
    public void newReal(String token, String face, String back, String hold, BaseListener listener) {
        ParamsUtils params = new ParamsUtils();
        Map<String, File> files = new HashMap<>();
        File face_file = new File(face);
        File back_file = new File(back);
        File hold_file = new File(hold);
        if (!face_file.exists() || !back_file.exists() || !hold_file.exists()) {
            listener.onFail(ResultModel.getLocalErrorMedel(ConstantUtils.LOCAL_ERROR_CODE_FILEEXIST));
            return;
        }
        params.put("token", token);
        files.put("face", face_file);
        files.put("back", back_file);
        files.put("hold", hold_file);
        // The three part names are fixed here, and the reply is a RealResultModel, the same type
        // getUserRealResult uses.
        doHttpService(ConstantUtils.HTTP_POST, "http://api.homeservice.example/Commercial/UserCenter/newReal", params, files, listener, RealResultModel.class);
    }

    @Override
    public <T> void newReal(String token, String face, String back, String hold, Callback.CommonCallback<T> callback) {
        File face_file = new File(face);
        File back_file = new File(back);
        File hold_file = new File(hold);
        if (!face_file.exists() || !back_file.exists() || !hold_file.exists()) {
            callback.onError(new Throwable("文件不存在"), false);
            callback.onFinished();
            return;
        }
        RequestParams rp = new RequestParams("http://api.homeservice.example/Commercial/UserCenter/newReal");
        rp.addBodyParameter("token", token);
        rp.addBodyParameter("face", face_file);
        rp.addBodyParameter("back", back_file);
        rp.addBodyParameter("hold", hold_file);
        x.http().post(rp, callback);
    }

    @Override
    public void getUserRealResult(String token, BaseListener listener) {
        ParamsUtils params = new ParamsUtils();
        params.put("token", token);
        doHttpService(ConstantUtils.HTTP_POST, "http://api.homeservice.example/Commercial/UserCenter/getUserRealResult", params, listener, RealResultModel.class);
    }

    @Override
    public void start(byte type, BaseListener listener) {
    }

    @Override
    public <T> void start(byte type, Callback.CommonCallback<T> callback) {
        RequestParams entity = new RequestParams("http://api.homeservice.example/Commercial/Public/start");
        entity.addBodyParameter("type", type + "");
        x.http().post(entity, callback);
    }

    @Override
    public void getArticle(byte type, BaseListener listener) {
        ParamsUtils params = new ParamsUtils();
        params.put("type", type);
        doHttpService(ConstantUtils.HTTP_POST, "http://api.homeservice.example/Commercial/Public/getArticle", params, listener, MessageResult.class);
    }

    @Override
    public void orderList(String token, int type, int p, BaseListener listener) {
        ParamsUtils params = new ParamsUtils();
        params.put("token", token);
        params.put("type", type);
        params.put("p", p);
        doHttpService(ConstantUtils.HTTP_POST, "http://api.homeservice.example/Commercial/Order/orderList", params, listener, OrderListResultModel.class);
    }

    @Override
    public <T> void orderList(String token, int type, int p, Callback.CommonCallback<T> callback) {
        RequestParams rp = new RequestParams("http://api.homeservice.example/Commercial/Order/orderList");
        rp.addBodyParameter("token", token);
        if (type != -1)
            rp.addBodyParameter("type", type + "");
        rp.addBodyParameter("p", p + "");
        x.http().post(rp, callback);
    }

    @Override
    public void orderDetail(String token, long order_id, BaseListener listener) {
        ParamsUtils params = new ParamsUtils();
        params.put("token", token);
        params.put("order_id", order_id);
        doHttpService(ConstantUtils.HTTP_POST, "http://api.homeservice.example/Commercial/Order/orderDetail", params, listener, OrderResultModel.class);
    }

    @Override
    public void orderDetail(String token, long order_id, Callback.CommonCallback callback) {
        RequestParams rp = new RequestParams("http://api.homeservice.example/Commercial/Order/orderDetail");
        rp.addBodyParameter("token", token);
        rp.addBodyParameter("order_id", order_id + "");
        x.http().post(rp, callback);
    }

    @Override
    public void messageDetail(String token, long id, BaseListener listener) {
        ParamsUtils params = new ParamsUtils();
        params.put("token", token);
        params.put("id", id);
        doHttpService(ConstantUtils.HTTP_POST, "http://api.homeservice.example/Commercial/UserCenter/messageDetail", params, listener, MessageResult.class);
    }

    @Override
    public void messageList(String token, byte type, BaseListener listener) {
        ParamsUtils params = new ParamsUtils();
        params.put("token", token);
        params.put("type", type);
        doHttpService(ConstantUtils.HTTP_POST, "http://api.homeservice.example/Commercial/UserCenter/messageList", params, listener, MessageListResultMoel.class);
    }

    @Override
    public <T> void messageList(String token, byte type, Callback.CommonCallback<T> callback) {
        RequestParams rp = new RequestParams("http://api.homeservice.example/Commercial/UserCenter/messageList");
        rp.addBodyParameter("token", token);
        rp.addBodyParameter("type", type + "");
        x.http().post(rp, callback);
    }

    @Override
    public <T> void systemMessgaeListOfOrder(String token, byte type, int p, Callback.CommonCallback<T> callback) {
        RequestParams rp = new RequestParams("http://api.homeservice.example/Commercial/UserCenter/systemMessgaeListOfOrder");
        rp.addBodyParameter("token", token);
        rp.addBodyParameter("type", type + "");

        rp.addBodyParameter("p", p + "");
        x.http().post(rp, callback);
    }

    @Override
    public <T> void serviceList(Callback.CommonCallback<T> callback) {
        RequestParams rp = new RequestParams(ConstantUtils.serviceList);
        x.http().post(rp, callback);
    }

    @Override
    public void getEmployerInfo(String token, long employer_id, BaseListener listener) {
        ParamsUtils params = new ParamsUtils();
        params.put("token", token);
        params.put("employer_id", employer_id);
        doHttpService(ConstantUtils.HTTP_POST, "http://api.homeservice.example/Commercial/Comment/getEmployerInfo", params, listener, EmployerResultModel.class);
    }

    @Override
    public <T> void getEmployerInfo(String token, String employer_id, Callback.CommonCallback<T> callback) {
        RequestParams rp = new RequestParams("http://api.homeservice.example/Commercial/Comment/getEmployerInfo");
        rp.addBodyParameter("token", token);
        rp.addBodyParameter("employer_id", employer_id + "");
        x.http().post(rp, callback);
    }

    @Override
    public void setDiscount(String token, double discount, BaseListener listener) {
        ParamsUtils params = new ParamsUtils();
        params.put("token", token);
        params.put("discount", discount);
        doHttpService(ConstantUtils.HTTP_POST, "http://api.homeservice.example/Commercial/UserCenter/setDiscount", params, listener, ResultModel.class);
    }

    @Override
    public <T> void setDiscount(String token, String discount, Callback.CommonCallback<T> listener) {
        RequestParams rp = new RequestParams("http://api.homeservice.example/Commercial/UserCenter/setDiscount");
        rp.addBodyParameter("token", token);
        rp.addBodyParameter("discount", discount + "");
        x.http().post(rp, listener);
    }

    @Override
    public <T> void setRefundMoney(String token, byte refund_money, Callback.CommonCallback<T> callback) {
        RequestParams rp = new RequestParams("http://api.homeservice.example/Commercial/UserCenter/setRefundMoney");
        rp.addBodyParameter("token", token);
        rp.addBodyParameter("refund_money", refund_money + "");
        x.http().post(rp, callback);
    }

    @Override
    public void getFinanceList(String token, int p, byte type, BaseListener listener) {
        ParamsUtils params = new ParamsUtils();
        params.put("token", token);
        params.put("p", p);
        params.put("type", type);
        doHttpService(ConstantUtils.HTTP_POST, "http://api.homeservice.example/Commercial/UserCenter/getFinanceList", params, listener, FinanceListResultModel.class);
    }

    @Override
    public <T> void getFinanceList(String token, int p, byte type, Callback.CommonCallback<T> callback) {
        RequestParams rp = new RequestParams("http://api.homeservice.example/Commercial/UserCenter/getFinanceList");
        rp.addBodyParameter("token", token);
        rp.addBodyParameter("p", p + "");
        rp.addBodyParameter("type", type + "");
        x.http().post(rp, callback);
    }

    @Override
    public <T> void getFinanceDetail(String token, String id, Callback.CommonCallback<T> callback) {
        ParamsUtils params = new ParamsUtils();
        params.put("token", token);
        params.put("id", id);

        // Only these RequestParams are posted, and id + "" turns a null id into "null".
        RequestParams rp = new RequestParams("http://api.homeservice.example/Commercial/UserCenter/getFinanceDetail");
        rp.addBodyParameter("token", token);
        rp.addBodyParameter("id", id + "");
        x.http().post(rp, callback);
    }

    @Override
    public void refundDeposit(String token, BaseListener listener) {
        ParamsUtils params = new ParamsUtils();
        params.put("token", token);
        doHttpService(ConstantUtils.HTTP_POST, "http://api.homeservice.example/Commercial/UserCenter/refundDeposit", params, listener, ResultModel.class);
    }

    @Override
    public void payment(String token, double money, byte pay_type, BaseListener listener) {
        ParamsUtils params = new ParamsUtils();
        params.put("token", token);
        params.put("money", money);
        params.put("pay_type", pay_type);
        doHttpService(ConstantUtils.HTTP_POST, "http://api.homeservice.example/Commercial/UserCenter/payment", params, listener, ResultModel.class);
    }

    @Override
    public void applyWithdrawWx(String token, double money, String openid, BaseListener listener) {
        ParamsUtils params = new ParamsUtils();
        params.put("token", token);
        params.put("money", money);
        params.put("openid", openid);
        doHttpService(ConstantUtils.HTTP_POST, "http://api.homeservice.example/Commercial/UserCenter/applyWithdrawWx", params, listener, ResultModel.class);
    }

    @Override
    public void applyWithdraw(String token, double money, String bank_no, BaseListener listener) {
        ParamsUtils params = new ParamsUtils();
        params.put("token", token);
        params.put("money", money);
        params.put("bank_no", bank_no);
        doHttpService(ConstantUtils.HTTP_POST, "http://api.homeservice.example/Commercial/UserCenter/applyWithdraw", params, listener, ResultModel.class);
    }

    @Override
    public void getEmployerCommentList(String token, int p, byte type, BaseListener listener) {
        ParamsUtils params = new ParamsUtils();
        params.put("token", token);
        params.put("type", type);
        params.put("p", p);
        doHttpService(ConstantUtils.HTTP_POST, "http://api.homeservice.example/Commercial/Comment/getEmployerCommentList", params, listener, CommentListResultModel.class);
    }

    @Override
    public <T> void getEmployerCommentList(String token, int p, byte type, Callback.CommonCallback<T> callback) {
        RequestParams rp = new RequestParams("http://api.homeservice.example/Commercial/Comment/getEmployerCommentList");
        rp.addBodyParameter("token", token);
        rp.addBodyParameter("p", p + "");
        rp.addBodyParameter("type", type + "");
        x.http().post(rp, callback);
    }

    @Override
    public void getEmployerComment(String token, long employer_id, int p, byte type, BaseListener listener) {
        ParamsUtils params = new ParamsUtils();
        params.put("token", token);
        params.put("employer_id", employer_id);
        params.put("type", type);
        params.put("p", p);
        doHttpService(ConstantUtils.HTTP_POST, "http://api.homeservice.example/Commercial/Comment/getEmployerComment", params, listener, CommentListResultModel.class);
    }

    @Override
    public <T> void getEmployerComment(String token, String employer_id, int p, byte type, Callback.CommonCallback<T> callback) {
        RequestParams rp = new RequestParams("http://api.homeservice.example/Commercial/Comment/getEmployerComment");
        rp.addBodyParameter("token", token);
        rp.addBodyParameter("employer_id", employer_id);
        rp.addBodyParameter("p", p + "");
        rp.addBodyParameter("type", type + "");
        x.http().post(rp, callback);
    }

    @Override
    public void myComment(String token, int p, BaseListener listener) {
        ParamsUtils params = new ParamsUtils();
        params.put("token", token);
        params.put("p", p);
        doHttpService(ConstantUtils.HTTP_POST, "http://api.homeservice.example/Commercial/Comment/myComment", params, listener, CommentListResultModel.class);
    }

    @Override
    public <T> void myComment(String token, int p, Callback.CommonCallback<T> callback) {
        RequestParams rp = new RequestParams("http://api.homeservice.example/Commercial/Comment/myComment");
        rp.addBodyParameter("token", token);
        rp.addBodyParameter("p", p + "");
        x.http().post(rp, callback);
    }

    @Override
    public void saveComment(String token, CommentModel commentModel, BaseListener listener) {
        ParamsUtils params = commentModel.getParamsUtils();
        params.put("token", token);

        Map<String, File> files = new HashMap<>();
        for (int i = 0; i < commentModel.getPicture().size(); i++) {
            if (!commentModel.getPicture().get(i).getKey().startsWith("http")) {
                File file = new File(commentModel.getPicture().get(i).getKey());
                // The first missing local file ends the call with one onFail, so no partial
                // comment is sent.
                if (!file.exists()) {
                    listener.onFail(ResultModel.getLocalErrorMedel(ConstantUtils.LOCAL_ERROR_CODE_FILEEXIST));
                    return;
                }
                files.put("picture" + i, file);
            }
        }
        doHttpService(ConstantUtils.HTTP_POST, "http://api.homeservice.example/Commercial/Comment/saveComment", params, files, listener, ResultModel.class);
    }

    @Override
    public void aboutMyComment(String token, int p, BaseListener listener) {
        ParamsUtils params = new ParamsUtils();
        params.put("token", token);
        params.put("p", p);
        doHttpService(ConstantUtils.HTTP_POST, "http://api.homeservice.example/Commercial/Comment/aboutMyComment", params, listener, CommentListResultModel.class);
    }

    @Override
    public <T> void aboutMyComment(String token, int p, Callback.CommonCallback<T> callback) {
        RequestParams rp = new RequestParams("http://api.homeservice.example/Commercial/Comment/aboutMyComment");
        rp.addBodyParameter("token", token);
        rp.addBodyParameter("p", p + "");
        x.http().post(rp, callback);
    }

    @Override
    public <T> void commentBack(String token, String comment_id, String content, int cryptonym, Callback.CommonCallback<T> callback) {
        RequestParams rp = new RequestParams("http://api.homeservice.example/Commercial/Comment/commentBack");
        rp.addBodyParameter("token", token);
        rp.addBodyParameter("comment_id", comment_id);
        rp.addBodyParameter("content", content);
        rp.addBodyParameter("cryptonym", cryptonym + "");
        x.http().post(rp, callback);
    }

    @Override
    public void getEmployerCommonCount(String token, BaseListener listener) {
        ParamsUtils params = new ParamsUtils();
        params.put("token", token);
        doHttpService(ConstantUtils.HTTP_POST, "http://api.homeservice.example/Commercial/Comment/getEmployerCommonCount", params, listener, CommentNumberResultModel.class);
    }

    @Override
    public void commentEmployer(String token, CommentModel commentModel, BaseListener listener) {
        ParamsUtils params = commentModel.getParamsUtils();
        params.put("token", token);
        Map<String, File> files = new HashMap<>();
        for (int i = 0; i < commentModel.getPicture().size(); i++) {
            if (!commentModel.getPicture().get(i).getKey().startsWith("http")) {
                File file = new File(commentModel.getPicture().get(i).getKey());
                if (!file.exists()) {
                    listener.onFail(ResultModel.getLocalErrorMedel(ConstantUtils.LOCAL_ERROR_CODE_FILEEXIST));
                    return;
                }
                files.put("picture" + i, file);
            }
        }
        doHttpService(ConstantUtils.HTTP_POST, "http://api.homeservice.example/Commercial/Comment/commentEmployer", params, files, listener, ResultModel.class);
    }

    @Override
    public void savePrice(String token, byte type, long order_id, String price, BaseListener listener) {
        ParamsUtils params = new ParamsUtils();
        params.put("token", token);
        params.put("type", type);
        params.put("order_id", order_id);
        params.put("price", price);
        doHttpService(ConstantUtils.HTTP_POST, "http://api.homeservice.example/Commercial/Order/savePrice", params, listener, ResultModel.class);
    }

    @Override
    public <T> void savePrice(String token, byte type, long order_id, String price, Callback.CommonCallback<T> callback) {
        RequestParams rp = new RequestParams("http://api.homeservice.example/Commercial/Order/savePrice");
        rp.addBodyParameter("token", token);
        rp.addBodyParameter("type", type + "");
        rp.addBodyParameter("order_id", order_id + "");
        rp.addBodyParameter("price", price);
        x.http().post(rp, callback);
    }

    @Override
    public void delOrder(String token, long order_id, BaseListener listener) {
        ParamsUtils params = new ParamsUtils();
        params.put("token", token);
        params.put("order_id", order_id);
        doHttpService(ConstantUtils.HTTP_POST, "http://api.homeservice.example/Commercial/Order/delOrder", params, listener, ResultModel.class);
    }

    @Override
    public <T> void cancelOrder(String token, String order_id, Callback.CommonCallback<T> callback) {
        RequestParams rp = new RequestParams("http://api.homeservice.example/Commercial/Order/cancelOrder");
        rp.addBodyParameter("token", token);
        rp.addBodyParameter("order_id", order_id);

        x.http().post(rp, callback);
    }

    @Override
    public void profession(String token, BaseListener listener) {
        ParamsUtils params = new ParamsUtils();
        params.put("token", token);
        doHttpService(ConstantUtils.HTTP_POST, "http://api.homeservice.example/Commercial/UserCenter/profession", params, listener, WorkKindsResultModel.class);
    }

    @Override
    public void orderRefund(String token, long order_id, String cause, BaseListener listener) {
        ParamsUtils params = new ParamsUtils();
        params.put("token", token);
        params.put("order_id", order_id);
        params.put("cause", cause);
        doHttpService(ConstantUtils.HTTP_POST, "http://api.homeservice.example/Commercial/UserCenter/orderRefund", params, listener, ResultModel.class);
    }

    @Override
    public <T> void orderRefund(String token, long order_id, String cause, Callback.CommonCallback<T> callback) {
        RequestParams rp = new RequestParams("http://api.homeservice.example/Commercial/UserCenter/orderRefund");
        rp.addBodyParameter("token", token);
        rp.addBodyParameter("order_id", order_id + "");
        rp.addBodyParameter("cause", cause);
        x.http().post(rp, callback);
    }

    @Override
    public void comePosition(String token, int code, BaseListener listener) {
        ParamsUtils params = new ParamsUtils();
        params.put("token", token);
        params.put("code", code);
        doHttpService(ConstantUtils.HTTP_POST, "http://api.homeservice.example/Commercial/UserCenter/comePosition", params, listener, ResultModel.class);
    }

    @Override
    public void delResumeImg(String token, long id, String img, BaseListener listener) {
        ParamsUtils params = new ParamsUtils();
        params.put("token", token);
        params.put("id", id);
        params.put("img", img);
        doHttpService(ConstantUtils.HTTP_POST, "http://api.homeservice.example/Commercial/UserCenter/delResumeImg", params, listener, ResultModel.class);
    }

    @Override
    public <T> void refundOrder(String token, int p, Callback.CommonCallback<T> callback) {
        RequestParams rp = new RequestParams("http://api.homeservice.example/Commercial/Order/refundOrder");
        rp.addBodyParameter("token", token);

        rp.addBodyParameter("p", p + "");
        x.http().post(rp, callback);
    }

    @Override
    public void versionInfo(BaseListener listener) {
        ParamsUtils params = new ParamsUtils();
        params.put("token", NurseApp.getTOKEN());
        doHttpService(ConstantUtils.HTTP_POST, "http://api.homeservice.example/Commercial/Public/versionInfo", params, listener, VersionModel.class);
    }

    @Override
    public <T> void orderRefund(String token, int p, Callback.CommonCallback<T> callback) {
        RequestParams rp = new RequestParams("http://api.homeservice.example/Commercial/Order/orderRefund");
        rp.addBodyParameter("token", token);

        rp.addBodyParameter("p", p + "");
        x.http().post(rp, callback);
    }

    @Override
    public <T> void delCommentImg(String token, String comment_id, String img, Callback.CommonCallback<T> callback) {
        RequestParams rp = new RequestParams("http://api.homeservice.example/Commercial/Comment/delCommentImg");
        rp.addBodyParameter("token", token);
        rp.addBodyParameter("comment_id", comment_id + "");
        rp.addBodyParameter("img", img + "");
        x.http().post(rp, callback);
    }
}

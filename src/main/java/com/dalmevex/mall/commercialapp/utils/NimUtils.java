/*
 * Static helpers over the NIM SDK's UserService and UI kit. They offer two direct reads of user
 * info, an asynchronous fetch and an avatar-only update that report through caller callbacks, and
 * a start-chat call gated on login. The service is looked up from NIMClient on every call, and
 * this class keeps no state.
 */
package com.dalmevex.mall.commercialapp.utils;

import android.content.Context;

import com.netease.nim.uikit.NimUIKit;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.constant.UserInfoFieldEnum;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;
import com.dalmevex.mall.commercialapp.NurseApp;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NimUtils {
    /**
     * 获取云信用户信息
     * @return
     */
    public static List<NimUserInfo> getAllUserInfo(){
        return NIMClient.getService(UserService.class).getAllUserInfo();
    }

    /**
     * 获取指定用户资料
     * @param account
     * @return
     */
    public static NimUserInfo getUserInfo(String account){
        return NIMClient.getService(UserService.class).getUserInfo(account);
    }

    /**
     * 获取指定用户资料
     * @param accounts
     * @param callback
     */
    public static void fetchUserInfo(List<String> accounts,RequestCallback<List<NimUserInfo>> callback){
        // Returns at once; the list arrives later through the callback.
        NIMClient.getService(UserService.class).fetchUserInfo(accounts).setCallback(callback);
    }

    public static void updateUserInfo(String url,RequestCallbackWrapper<Void> callbackWrapper){
        Map<UserInfoFieldEnum,Object> field = new HashMap<>();
        // Only AVATAR is in the map, so url is the only value this call sets.
        field.put(UserInfoFieldEnum.AVATAR, url);
        NIMClient.getService(UserService.class).updateUserInfo(field)
                .setCallback(callbackWrapper);
    }

    public static void statChatting(Context context,String id){
        // When NurseApp reports no login, the call silently does nothing.
        if(NurseApp.getInstance().isLogin())
            NimUIKit.startP2PSession(context, id);
    }
}

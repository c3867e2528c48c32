/*
 * Shows recent chat conversations from the NIM SDK, one row per RecentContact with title, avatar,
 * last message text, unread badge and time. setData takes the caller's list and the row count is
 * cached, so after changing that list callers must call setData or notifyDataSetChanged before the
 * view asks for rows again. Each row's title and avatar come from locally held user info when
 * present; otherwise the row shows a placeholder and asks the server, applying the reply only if
 * the row still shows the same contact.
 */
package com.dalmevex.mall.commercialapp.adapter;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;
import com.dalmevex.mall.commercialapp.R;
import com.dalmevex.mall.commercialapp.model.CommercialModel;
import org.xutils.common.util.LogUtil;
import com.dalmevex.mall.commercialapp.utils.NimUtils;
import com.dalmevex.mall.commercialapp.utils.StringUtils;
import com.dalmevex.mall.commercialapp.utils.TimeUtils;

import java.util.ArrayList;
import java.util.List;

public class ConvListAdapter extends BaseAdapter {

    private static final String TAG = ConvListAdapter.class.getSimpleName();


    private	final int TOPLEVEL = 0;
    private	final int UnReadMessageNum = 0;

    private List<RecentContact> convList = new ArrayList<RecentContact>();
    private Context mContext;

    private LayoutInflater layoutInflater;
    /**
     * Cached row count returned by getCount; only setData and notifyDataSetChanged refresh it,
     * which keeps it matched to convList for getView.
     */
    private int size = 0;

    private Handler uiHandler;
    private CommercialModel user;
    public ConvListAdapter(Context ctx, Handler uiHandler) {
        this.mContext = ctx;
        this.layoutInflater = LayoutInflater.from(ctx);
        this.uiHandler = uiHandler;
    }

    public void setData(List<RecentContact> conversatons) {
        // A null list becomes an empty one, giving zero rows rather than a failure in getCount.
        if(conversatons != null) {
            this.convList = conversatons;
        } else {
            this.convList = new ArrayList<>();
        }
        size = this.convList.size();
    }

    @Override
    public int getCount() {
        return size;
    }

    @Override
    public void notifyDataSetChanged() {
        // The count is refreshed before super so the list view, which rereads getCount on
        // notification, sees rows added or removed since setData.
        size = convList.size();
        super.notifyDataSetChanged();
    }

    @Override
    public Object getItem(int pos) {
        // Rows carry no item object; getView reads convList by position instead.
        return null;
    }

    @Override
    public long getItemId(int pos) {
        return pos;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.item_slidedragview, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The position must be below convList.size(), which holds as long as size was refreshed
        // after the last change to the list.
        holder.init(convList.get(position));
        return convertView;
    }

    private class ViewHolder{
        public LinearLayout ll_menu_container;
        public View rootView;
        public SimpleDraweeView ivHead;
        public TextView tvUnreadCount;
        public TextView tvName;
        public TextView tvMsg;
        public TextView tvTime;
        public TextView btnTop;
        public TextView btnDel;
        public TextView btnUnRead;
        public ViewHolder(View rootView){
            rootView.setTag(this);
            this.rootView = rootView;
            this.ll_menu_container=rootView.findViewById(R.id.ll_menu_container);
            // The three menu buttons are found by child index, so the layout must keep them in the
            // order top, unread, delete inside ll_menu_container.
            this.btnTop = (TextView) ll_menu_container.getChildAt(0);
            this.btnUnRead = (TextView) ll_menu_container.getChildAt(1);
            this.btnDel=(TextView)ll_menu_container.getChildAt(2);

            this.ivHead = rootView.findViewById(R.id.conversation_image);
            this.tvUnreadCount = rootView.findViewById(R.id.conversation_number);
            this.tvName = rootView.findViewById(R.id.conversation_name);
            this.tvMsg = rootView.findViewById(R.id.conversation_text);
            this.tvTime = rootView.findViewById(R.id.conversation_time);
        }
        private void init(final RecentContact recentContact){
            String titleName;
            // The first title comes from the user info for getFromAccount, falling back to the
            // account string itself when that info is missing or its name is empty.
            NimUserInfo fromUserInfo=NimUtils.getUserInfo(recentContact.getFromAccount());
            if(fromUserInfo==null||StringUtils.isEmpty(fromUserInfo.getName())){
                titleName=recentContact.getFromAccount();
            }else{
                titleName=fromUserInfo.getName();
            }
            LogUtil.d(titleName);
            tvName.setText(titleName);
            tvMsg.setText(recentContact.getContent());
            final NimUserInfo nimUserInfo=NimUtils.getUserInfo(recentContact.getContactId());
            // A placeholder is set first so a reused row does not keep the previous contact's
            // avatar while the lookup is pending; the tag names the contact the row now shows.
            ivHead.setImageURI("res:///" + R.mipmap.default_avatar);
            ivHead.setTag(recentContact.getContactId());
            // When the contact's info is already held locally, its name (if not empty) replaces
            // the first title and its avatar replaces the placeholder at once.
            if(nimUserInfo!=null){
                tvName.setText(TextUtils.isEmpty(nimUserInfo.getName())?titleName:nimUserInfo.getName());
                LogUtil.d("头像获取1"+nimUserInfo.getAvatar());
                ivHead.setImageURI(nimUserInfo.getAvatar());
            }else {
                List<String> users=new ArrayList<>();
                users.add(recentContact.getContactId());
                // titleName is copied to a final local so the callback can fall back to it when
                // the fetched info has no name.
                final String fallbackTitle = titleName;
                NimUtils.fetchUserInfo(users, new RequestCallback<List<NimUserInfo>>() {
                    @Override
                    public void onSuccess(List<NimUserInfo> nimUserInfos) {
                        // Only one id was requested, so only the first result is used; a reply
                        // that comes after the row was reused for another contact is dropped.
                        if(nimUserInfos!=null&&nimUserInfos.size()>0&&recentContact.getContactId().equals(ivHead.getTag())){
                            NimUserInfo nimUserInfo = nimUserInfos.get(0);
                            if(nimUserInfo!=null) {
                                tvName.setText(TextUtils.isEmpty(nimUserInfo.getName()) ? fallbackTitle : nimUserInfo.getName());
                                ivHead.setImageURI(nimUserInfo.getAvatar());
                                LogUtil.d("头像获取2"+nimUserInfo.getAvatar());
                            }else {
                                tvName.setText(fallbackTitle);
                            }
                        }

                    }

                    // A failed or thrown fetch leaves the placeholder avatar and the first title
                    // on the row.
                    @Override
                    public void onFailed(int code) {

                    }

                    @Override
                    public void onException(Throwable throwable) {

                    }
                });
            }
            // The badge shows the count up to 99 and 99+ above it: 5 unread shows 5, 150 shows
            // 99+, and zero hides it.
            if(recentContact.getUnreadCount()>0){
                tvUnreadCount.setVisibility(View.VISIBLE);
                if(recentContact.getUnreadCount()>99) {
                    tvUnreadCount.setText("99+");
                }else{
                    tvUnreadCount.setText(""+recentContact.getUnreadCount());
                }
            }else{
                tvUnreadCount.setVisibility(View.GONE);
            }
            // The contact's timestamp is turned into display text by TimeUtils.transForDate.
            tvTime.setText(TimeUtils.transForDate(recentContact.getTime()));

            recentContact.getContactId();
        }
    }

}

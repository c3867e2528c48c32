/*
 * Feeds a grid of comment pictures, turning each PictureItem key into an image URI for a
 * SimpleDraweeView. When editable, one extra cell after the pictures shows an add icon, and every
 * picture cell shows a delete button. A delete tap removes the picture from the list the adapter
 * shares with its caller and refreshes the grid, first passing pictures whose key starts with http
 * to the CallBack given through setCallBack. The adapter keeps no copy of the list, so outside
 * changes show on the next notifyDataSetChanged.
 */
package com.dalmevex.mall.commercialapp.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.dalmevex.mall.commercialapp.R;
import com.dalmevex.mall.commercialapp.model.PictureItem;

import java.util.List;

public class CommentImageGridAdapter extends BaseAdapter {
    private List<PictureItem> imgList; //列表图片URL（来源于本地路径或网络URL）
    private boolean editable = true;
    private PictureItem addItem;

    public interface CallBack{
        void onDeletePicture(PictureItem pictureItem);
    }
    CallBack callBack;

    public CommentImageGridAdapter(List<PictureItem> list) {
        imgList = list;
        // The field initializer has already set editable to true here, so this constructor always
        // picks photo_icon for the add cell.
        addItem=new PictureItem("res:///"+(editable? R.mipmap.photo_icon:R.mipmap.photo_back));
    }

    public CommentImageGridAdapter(List<PictureItem> list,boolean editable) {
        imgList = list;
        this.editable=editable;
        addItem=new PictureItem("res:///"+(editable? R.mipmap.photo_icon:R.mipmap.photo_back));
    }

    @Override
    public int getCount() {
        // With three pictures an editable grid has four cells, positions 0 to 2 for pictures and 3
        // for the add cell; a read-only grid has exactly three.
        return imgList.size()+(editable?1:0);
    }

    @Override
    public Object getItem(int i) {
        return i==0?0:imgList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null) {
            holder = new ViewHolder();
            LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
            view = inflater.inflate(R.layout.item_comment_img_view, null);
            holder.img_item = view.findViewById(R.id.img_item);
            holder.delete_btn=view.findViewById(R.id.delete_btn);
            view.setTag(holder);//绑定ViewHolder对象
        } else {
            holder = (ViewHolder) view.getTag();//取出ViewHolder对象
        }
        holder.init(i);
        return view;
    }




    class ViewHolder {
        private SimpleDraweeView img_item;
        private ImageView delete_btn;
        /**
         * Positions below imgList.size() are pictures; the one position past them is the add cell,
         * which never gets a delete button.
         */
        private void init(int postion) {
            if (postion < imgList.size()) {
                serView(imgList.get(postion));
                delete_btn.setVisibility(editable?View.VISIBLE:View.GONE);
                delete_btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The position was captured when the row was bound, so it is checked again
                        // against the current size in case earlier deletes shrank the list.
                        if(postion< imgList.size()) {
                            PictureItem p=imgList.get(postion);
                            // Only server keys (http or https) reach the callback, and they do so
                            // before removal. Other keys are dropped from the list without notice.
                            if(p.getKey()!=null&&p.getKey().startsWith("http")){
                                if(callBack!=null)
                                    callBack.onDeletePicture(p);
                            }
                            imgList.remove(postion);
                            notifyDataSetChanged();
                        }
                    }
                });
            } else{
                serView(addItem);
                delete_btn.setVisibility(View.GONE);

            }
        }



        private void serView(PictureItem item) {
            if(item.getKey().startsWith("http")||item.getKey().startsWith("file://")){
                img_item.setImageURI(item.getKey());
            }else {
                img_item.setImageURI("file://"+item.getKey());
            }
        }

    }

    public void setCallBack(CallBack callBack) {
        this.callBack = callBack;
    }
}

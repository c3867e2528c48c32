/*
 * Shows a grid of pictures followed by an add-photo cell, with a close icon on each picture that
 * deletes it. Pictures with http keys are deleted on the server through the user business call,
 * using the token and the id given at construction or through setId, and leave the list only once
 * that call reports success; other pictures leave the list at once. Deletion changes the caller's
 * list directly and refreshes the grid.
 */
package com.dalmevex.mall.commercialapp.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.dalmevex.mall.commercialapp.NurseApp;
import com.dalmevex.mall.commercialapp.R;
import com.dalmevex.mall.commercialapp.business.imple.BusinessManager;
import com.dalmevex.mall.commercialapp.listener.BaseListener;
import com.dalmevex.mall.commercialapp.model.PictureItem;

import java.util.List;

public class ImageGridAdapter extends BaseAdapter {
    private List<PictureItem> imgList; //列表图片URL（来源于本地路径或网络URL）
    private PictureItem addItem = new PictureItem("res:///" + R.mipmap.add_photo_cell);
    /**
     * Read when a close icon is tapped, not when the row is bound, so a later setId applies to
     * rows already on screen.
     */
    private  long id;

    public ImageGridAdapter(List<PictureItem> list, long id) {
        imgList = list;
        this.id = id;
    }

    public void setId(long id) {
        this.id = id;
    }


    @Override
    public int getCount() {
        // The add cell is always last: two pictures give three cells, with the add cell at
        // position 2.
        return imgList.size() + 1;
    }

    @Override
    public Object getItem(int i) {
        return i == 0 ? 0 : imgList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ImageGridAdapter.ViewHolder holder;
        if (view == null) {
            holder = new ImageGridAdapter.ViewHolder();
            LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
            view = inflater.inflate(R.layout.item_img_view, null);
            holder.img_item = view.findViewById(R.id.img_item);
            holder.close_icon = view.findViewById(R.id.close_icon);
            view.setTag(holder);//绑定ViewHolder对象
        } else {
            holder = (ViewHolder) view.getTag();//取出ViewHolder对象
        }
        if (i < imgList.size()) {
            holder.close_icon.setVisibility(View.VISIBLE);
            holder.init(imgList.get(i));
        } else {
            holder.close_icon.setVisibility(View.GONE);
            holder.init(addItem);

        }
        return view;
    }

    class ViewHolder {
        private SimpleDraweeView img_item;
        private ImageView close_icon;

        private void init(final PictureItem img) {
            if (img.getKey().startsWith("http")) {
                img_item.setImageURI(img.getKey());
            } else {
                img_item.setImageURI("file://" + img.getKey());
            }
            // The listener is attached on every bind, including the add cell, whose close icon
            // getView has hidden.
            close_icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Checking membership first ignores taps on a picture no longer in the list,
                    // such as on a row not yet redrawn after a removal.
                    if (imgList.contains(img)) {
                        if (img.getKey().startsWith("http")) {
                            BusinessManager.getInstance().getUserBussiness().delResumeImg(NurseApp.getTOKEN(), id, img.getKey(), new BaseListener() {
                                @Override
                                public void onSuccess(Object obj) {
                                    imgList.remove(img);
                                    ImageGridAdapter.this.notifyDataSetChanged();
                                }
                            });
                        } else {
                            imgList.remove(img);
                            ImageGridAdapter.this.notifyDataSetChanged();
                        }
                    }
                }
            });
        }

    }
}

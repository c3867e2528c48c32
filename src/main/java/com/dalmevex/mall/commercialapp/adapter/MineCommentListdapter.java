/*
 * Binds the user's own comments to a RecyclerView, one row per CommentModel showing order number,
 * pay, employer nickname, text, grade and anonymity. Rows with pictures get a fresh read-only
 * CommentImageGridAdapter whose cells open the tapped picture in BigPicActivity. The edit button,
 * shown for every grade except 好评, opens EditCommentActivity in edit mode for that comment. All
 * row filling happens in the static ViewHolder, which receives the Context from the adapter
 * because a static nested class cannot reach the adapter's fields.
 */
package com.dalmevex.mall.commercialapp.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalmevex.mall.commercialapp.R;
import com.dalmevex.mall.commercialapp.activity.EditCommentActivity;
import com.dalmevex.mall.commercialapp.activity.BigPicActivity;
import com.dalmevex.mall.commercialapp.model.CommentModel;
import com.dalmevex.mall.commercialapp.model.PictureItem;
import com.dalmevex.mall.commercialapp.view.CustomGridView;

import java.util.List;

public class MineCommentListdapter extends RecyclerView.Adapter<MineCommentListdapter.ViewHolder> {


    private List<CommentModel> commentModelList;
    private Context context;

    public MineCommentListdapter(Context context, List<CommentModel> commentModelList) {
        this.commentModelList = commentModelList;
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_mine_comment_view, null);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Any exception while filling a row is printed and swallowed, so that row keeps whatever
        // views were set before the throw and the list goes on binding.
        try {
            holder.init(context, commentModelList.get(position));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public int getItemCount() {

        // A null list counts as empty.
        return commentModelList == null ? 0 : commentModelList.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        private CustomGridView img_comment_list;
        private TextView edit_button;
        private TextView order_num;
        private TextView money_number;
        private TextView id_commented;
        private TextView name_user;
        private ImageView img_comment;
        private TextView comment_text;
        private TextView contexttext;
        private CheckBox is_showname;
        private LinearLayout img_liner;


        public ViewHolder(View view) {
            super(view);
            img_comment_list = view.findViewById(R.id.img_comment_list);   // 图片列表
            edit_button = view.findViewById(R.id.edit_button);   //再编辑
            order_num = view.findViewById(R.id.order_num);       //签约码
            money_number = view.findViewById(R.id.money_number);     //酬劳
            id_commented = view.findViewById(R.id.id_commented);     //姓名
            name_user = view.findViewById(R.id.name_user);          //评论人名字
            img_comment = view.findViewById(R.id.img_comment);     //评论图片
            comment_text = view.findViewById(R.id.comment_text);     //评论标签
            contexttext = view.findViewById(R.id.contexttext);       //评论文字
            is_showname = view.findViewById(R.id.is_showname);       //是否匿名
            img_liner = view.findViewById(R.id.img_liner);       //图片列表


        }

        /**
         * Runs on every bind, so each view is set again from the model; the click listeners are
         * replaced, not stacked.
         */
        private void init(final Context context, final CommentModel commentModel) {

            order_num.setText(commentModel.getOrder_no());    //签约码
            money_number.setText(commentModel.getMoney());   //酬劳

            name_user.setText(commentModel.getEmployer_nick_name());     //姓名
            contexttext.setText(commentModel.getContent());     //评论内容
            comment_text.setText(commentModel.getComment_grade());     //评论类型

            // Only the three grade strings 好评, 中评 and 差评 set an icon; any other grade leaves
            // img_comment unchanged.
            if ("好评".equals(commentModel.getComment_grade())) {
                img_comment.setImageResource(R.mipmap.good_true);

            }

            if ("中评".equals(commentModel.getComment_grade())) {
                img_comment.setImageResource(R.mipmap.middle_true);

            }

            if ("差评".equals(commentModel.getComment_grade())) {
                img_comment.setImageResource(R.mipmap.bad_true);

            }
            // Only a cryptonym of exactly 1 checks the box; 0 or any other value clears it, so a
            // recycled row never keeps an old check state.
            if (commentModel.getCryptonym() == 1) {
                is_showname.setChecked(true);
            } else {
                is_showname.setChecked(false);
            }


            if (commentModel.getPicture() != null && commentModel.getPicture().size() > 0) {
                img_liner.setVisibility(View.VISIBLE);
                // Read-only mode adds no add cell, so grid positions equal picture indices:
                // tapping the second cell opens getPicture().get(1).
                img_comment_list.setAdapter(new CommentImageGridAdapter(commentModel.getPicture(), false));
                img_comment_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                        PictureItem item = commentModel.getPicture().get(position);

                        BigPicActivity.start(context, item.getKey());

                    }
                });
            } else {
                img_liner.setVisibility(View.GONE);

            }
            // Comments graded 好评 cannot be edited again from here; visibility is set both ways so
            // recycled rows are reset.
            if ("好评".equals(commentModel.getComment_grade())) {
                edit_button.setVisibility(View.GONE);
            } else {
                edit_button.setVisibility(View.VISIBLE);
            }

            edit_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Passes the bound CommentModel together with TYPE_EDIT_COMMENT.
                    EditCommentActivity.start(context, commentModel, EditCommentActivity.TYPE_EDIT_COMMENT);

                }
            });

        }


    }

}

/*
 * Shows comment rows in a RecyclerView, one CommentModel per row. Each ViewHolder finds its views
 * once, and onBindViewHolder hands the model at the bound position to init, which fills the texts,
 * the grade icon, two rows of five stars and an optional picture grid. Tapping a picture opens
 * BigPicActivity with that picture's key. The reply button turns the whole model into JSON with
 * fastjson and starts ReplyCommentActivity with it under the "data" extra. The button is enabled
 * only while the model has no reply text.
 */
package com.dalmevex.mall.commercialapp.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.dalmevex.mall.commercialapp.R;
import com.dalmevex.mall.commercialapp.activity.ReplyCommentActivity;
import com.dalmevex.mall.commercialapp.activity.BigPicActivity;
import com.dalmevex.mall.commercialapp.model.CommentModel;
import com.dalmevex.mall.commercialapp.model.PictureItem;
import com.dalmevex.mall.commercialapp.view.CustomGridView;

import java.util.ArrayList;
import java.util.List;

public class NurseCommentListdapter extends RecyclerView.Adapter<NurseCommentListdapter.ViewHolder> {


    /**
     * Holds the caller's list reference, so later changes to that list show after a notify call. A
     * null list is allowed: getItemCount then reports 0 rows.
     */
    private List<CommentModel> commentModelList;
    private Context context;

    public NurseCommentListdapter( Context context,List<CommentModel> commentModelList) {
        this.commentModelList = commentModelList;
        this.context=context;
    }

    @Override
    public NurseCommentListdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_nurse_comment_view, null);
        return new NurseCommentListdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

       // Any exception thrown while filling the row is caught and printed, so one bad model does
       // not stop other rows from binding. The row keeps whatever was set before the failure.
       try{
           holder.init(context,commentModelList.get(position));
       }catch (Exception e){
           e.printStackTrace();
       }
    }


    @Override
    public long getItemId(int position) {
        // Ids are positions, so they stay tied to an item only while the list order does not
        // change.
        return position;
    }

    @Override
    public int getItemCount() {
        return commentModelList == null ? 0 : commentModelList.size();
    }


    /**
     * Static, so it holds no adapter reference. The Context arrives as a parameter of init
     * instead.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        private TextView order_num  //订单号
                        ,name_user   //下单用户名
                        ,comment_text  //评论的文字
                        ,contexttext   //评论的内容
                        ,my_repaly ,  //我的回复
                        edit_button;  //回复

        private ImageView img_comment_good_or_bad;  //评论状态
        private ImageView honesty_star_1
                ,honesty_star_2
                ,honesty_star_3
                ,honesty_star_4
                ,honesty_star_5;

        private ImageView work_star_1
                ,work_star_2
                ,work_star_3
                ,work_star_4
                ,work_star_5;
        private CustomGridView img_comment_list;
        private View img_liner;

        public ViewHolder(View itemView) {
            super(itemView);
            img_comment_list=itemView.findViewById(R.id.img_comment_list);
            edit_button=itemView.findViewById(R.id.edit_button);
            order_num=itemView.findViewById(R.id.order_num);
            name_user=itemView.findViewById(R.id.name_user);
            comment_text=itemView.findViewById(R.id.comment_text);
            contexttext=itemView.findViewById(R.id.contexttext);
            my_repaly=itemView.findViewById(R.id.my_repaly);

            img_comment_good_or_bad=itemView.findViewById(R.id.img_comment_good_or_bad);

            honesty_star_1=itemView.findViewById(R.id.honesty_star_1);
            honesty_star_2=itemView.findViewById(R.id.honesty_star_2);
            honesty_star_3=itemView.findViewById(R.id.honesty_star_3);
            honesty_star_4=itemView.findViewById(R.id.honesty_star_4);
            honesty_star_5=itemView.findViewById(R.id.honesty_star_5);

            work_star_1=itemView.findViewById(R.id.work_star_1);
            work_star_2=itemView.findViewById(R.id.work_star_2);
            work_star_3=itemView.findViewById(R.id.work_star_3);
            work_star_4=itemView.findViewById(R.id.work_star_4);
            work_star_5=itemView.findViewById(R.id.work_star_5);

            img_liner=itemView.findViewById(R.id.img_liner);

        }



        /**
         * Called on every bind, so every view must be set here, including listeners. A reused
         * holder still carries the previous row's state until it is overwritten.
         */
        private void init(final Context context, final CommentModel commentModel){
            // If the row has no picture grid or the comment no pictures, the area is hidden.
            if(img_comment_list!=null&&commentModel.getPicture()!=null&&commentModel.getPicture().size()>0){
                img_liner.setVisibility(View.VISIBLE);

                // A fresh grid adapter is built on each bind from this model's picture list.
                img_comment_list.setAdapter(new CommentImageGridAdapter(commentModel.getPicture(),false));

                img_comment_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                        // The grid position indexes straight into the model's picture list,
                        // because the grid adapter was built from that same list.
                        PictureItem pictureItem=commentModel.getPicture().get(position);
                        String imgPath=pictureItem.getKey();

                        BigPicActivity.start(context, imgPath);

                    }
                });
            }else{
                img_liner.setVisibility(View.GONE);
            }



            // The five star views of each row are collected into lists so the loop below can reach
            // star x at index x-1.
            final List<ImageView> honestyStar = new ArrayList<ImageView>(); //诚实星星
            final List<ImageView> workStar = new ArrayList<ImageView>(); //敬业精神星星

            honestyStar.add(honesty_star_1);
            honestyStar.add(honesty_star_2);
            honestyStar.add(honesty_star_3);
            honestyStar.add(honesty_star_4);
            honestyStar.add(honesty_star_5);

            workStar.add(work_star_1);
            workStar.add(work_star_2);
            workStar.add(work_star_3);
            workStar.add(work_star_4);
            workStar.add(work_star_5);

            //回复
            edit_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent=new Intent(context,ReplyCommentActivity.class);
                    // The whole model travels as a JSON string, and the started activity has to
                    // parse it back.
                    intent.putExtra("data",JSON.toJSONString(commentModel));
                    context.startActivity(intent);

                }
            });

            order_num.setText(commentModel.getOrder_no());

            String nickname=commentModel.getEmployer_nick_name();

            name_user.setText(nickname);

            // Only the three fixed grade strings pick an icon: good_true, middle_true or bad_true,
            // in that order.
            String grade=commentModel.getComment_grade();
            if("好评".equals(grade)){

                img_comment_good_or_bad.setImageResource(R.mipmap.good_true);
            }
            if("中评".equals(grade)){
                img_comment_good_or_bad.setImageResource(R.mipmap.middle_true);
            }
            if("差评".equals(grade)){
                img_comment_good_or_bad.setImageResource(R.mipmap.bad_true);
            }


            // Concatenating with an empty string shows a null grade as the text "null" instead of
            // passing null to setText.
            comment_text.setText(""+grade);

            int work_attitude=commentModel.getWork_attitude();
            int work_start=commentModel.getWork_start();
            // A star is lit when its index x is at or below the score. For example, work_attitude
            // 3 lights honesty stars 1 to 3 and clears 4 and 5. A score of 0 or less clears all
            // five, and any score above 5 lights all five.
            for (int x=1 ;x<=5; x++){
                if(x<=work_attitude){
                    honestyStar.get(x-1).setImageResource(R.mipmap.star_true);
                }else{
                    honestyStar.get(x-1).setImageResource(R.mipmap.star_false);
                }
                if(x<=work_start){
                    workStar.get(x-1).setImageResource(R.mipmap.star_true);
                }else{
                    workStar.get(x-1).setImageResource(R.mipmap.star_false);
                }
            }

            contexttext.setText(commentModel.getContent());

            my_repaly.setText(commentModel.getReply());

            //状态
            if(TextUtils.isEmpty(commentModel.getReply())){
                edit_button.setText("回复");
                edit_button.setEnabled(true);
            }else{
                edit_button.setText("已回复");
                edit_button.setEnabled(false);
            }

        }
    }
}

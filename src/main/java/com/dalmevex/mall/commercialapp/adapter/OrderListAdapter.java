/*
 * Lists orders in a RecyclerView and turns each order's state into the set of action buttons that
 * row shows. Every bind first wires all click handlers to the row's OrderModel, then hides all
 * buttons, fills the common texts, and shows only the buttons its status allows. Tapping the row
 * opens OrderInfoActivity. Each button forwards the model to the one OrderListenner set through
 * setOderListenner and does nothing while none is set. Handlers read that field at click time, so
 * the listener can be set or replaced after rows are bound.
 */
package com.dalmevex.mall.commercialapp.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalmevex.mall.commercialapp.R;
import com.dalmevex.mall.commercialapp.activity.OrderInfoActivity;
import com.dalmevex.mall.commercialapp.model.OrderModel;

import java.util.List;

/**
 * 订单适配器
 */
public class OrderListAdapter extends RecyclerView.Adapter<OrderListAdapter.ViewHolder> {


    /**
     * Kept by reference and must be non-null, since getItemCount calls size() on it directly.
     */
    private List<OrderModel> orderModelList;
    private Activity context;
    /**
     * Read by every button handler when clicked, not when bound.
     */
    private OrderListenner orderListenner;


    public OrderListAdapter(Activity activity,List<OrderModel> orderModelList) {
        this.context=activity;
        this.orderModelList = orderModelList;
    }

    @Override
    public OrderListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with the parent but without attaching, so the RecyclerView's layout params
        // apply to the item root.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_order_view, parent,false);
        ViewHolder viewHolder=new ViewHolder(view);
        view.setTag(viewHolder);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        holder.init(orderModelList.get(position));
    }


    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        return orderModelList.size();
    }


    /**
     * Non-static so its handlers can reach the adapter's orderListenner field.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private View view;
        private TextView  order_num                //订单号
                        ,order_price               //订单金额
                        ,order_name                //订单名
                        ,order_status              //订单状态
                        ,order_context             //订单描述
                        ,chatting_button           // 点击聊天
                        ,phone_button              //点击打电话
                        ,delete_button             //点击删除按钮
                        ,work_button               //到岗按钮
                        ,comment_button            //评论按钮
                        ,reply_button              //回复评论按钮
                        ,cancel_button             //取消订单按钮
                        ,refound_button            //退款按钮
                        ,on_work;                  //底部工作状态



        public ViewHolder(View itemView) {
            super(itemView);
            view=itemView;//监听的view
            order_num=itemView.findViewById(R.id.order_num);
            order_price=itemView.findViewById(R.id.order_price);
            order_name=itemView.findViewById(R.id.order_name);
            order_status=itemView.findViewById(R.id.order_status);
            order_context=itemView.findViewById(R.id.order_context);
            chatting_button=itemView.findViewById(R.id.chatting_button);
            phone_button=itemView.findViewById(R.id.phone_button);
            delete_button=itemView.findViewById(R.id.delete_button);
            work_button=itemView.findViewById(R.id.work_button);
            comment_button=itemView.findViewById(R.id.comment_button);
            reply_button=itemView.findViewById(R.id.reply_button);
            cancel_button=itemView.findViewById(R.id.cancel_button);
            refound_button=itemView.findViewById(R.id.refound_button);
            on_work=itemView.findViewById(R.id.on_work);
        }



        /**
         * Listeners are attached before the visibility reset and before the cancelled-order
         * return, so every row gets all handlers whatever its state.
         */
        private void init(final OrderModel orderModel){
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The row click opens the detail screen directly. It does not go through
                    // orderListenner.
                    if(orderModel!=null){
                        OrderInfoActivity.start(view.getContext(),orderModel);
                    }

                }
            });

            refound_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (orderListenner != null) {
                        // Refund also passes its own button, so the listener can change that
                        // button, for example its text, once the action runs.
                        orderListenner.refoundConfrm(orderModel,refound_button);
                    }
                }
            });

            chatting_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (orderListenner != null) {
                        orderListenner.onChating(orderModel);
                    }
                }
            });

            phone_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (orderListenner != null) {
                        orderListenner.callPhoneConfirm(orderModel);
                    }
                }
            });

            delete_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (orderListenner != null) {
                        orderListenner.deleteConfirm(orderModel);
                    }
                }
            });
            work_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (orderListenner != null) {
                        orderListenner.onWorkConfirm(orderModel);
                    }
                }
            });
            comment_button.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View view) {
                   if (orderListenner != null) {
                       orderListenner.commentConfrm(orderModel);
                   }
               }
            });
            reply_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (orderListenner != null) {
                        orderListenner.replyConfrm(orderModel);
                    }
                }
            });
            cancel_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (orderListenner != null) {
                        orderListenner.cancelConfrm(orderModel);
                    }
                }
            });

            // Every button and the work-status line are hidden first because holders are reused.
            // Without this, buttons shown for an earlier order would stay visible on this one.
            chatting_button.setVisibility(View.GONE);
            phone_button.setVisibility(View.GONE);
            delete_button.setVisibility(View.GONE);
            work_button.setVisibility(View.GONE);
            comment_button.setVisibility(View.GONE);
            reply_button.setVisibility(View.GONE);
            cancel_button.setVisibility(View.GONE);
            refound_button.setVisibility(View.GONE);
            on_work.setVisibility(View.GONE);

            order_num.setText(orderModel.getOrder_no()); //订单号
            // The money value is joined after a currency sign. A null value would show as "null"
            // after the sign.
            order_price.setText("￥"+orderModel.getMoney());  //订单钱
            order_name.setText(orderModel.getNick_name());  //昵称
            order_context.setText(orderModel.getMoney_description());  //订单内容
            // A cancelled order shows only the cancelled status text and no buttons, whatever its
            // status code, because the method returns right after the reset above.
            if (orderModel.isCancel()) {
                order_status.setText("已取消");
                return;
            }
            // Status codes as marked below: 0 unpaid, 1 paid, 2 on duty, 3 and 4 comment stages, 5
            // refunded, 6 refunding. Any other code leaves every button hidden and sets no status
            // text.
            switch (orderModel.getStatus()){
                case 0: // 0待付款
                    chatting_button.setVisibility(View.VISIBLE);
                    cancel_button.setVisibility(View.VISIBLE);
                    phone_button.setVisibility(View.VISIBLE);
                    order_status.setText("雇主未支付");

                    break;
                case 1: //1已付款
                    refound_button.setVisibility(View.VISIBLE);
                    refound_button.setText("退款");
                    work_button.setVisibility(View.VISIBLE);
                    order_status.setText("雇主已支付");

                    break;
                case 2: //已到岗
                    on_work.setVisibility(View.VISIBLE);
                    on_work.setText("工作中，进入已在岗模式");
                    order_status.setText("已到岗");
                    refound_button.setVisibility(View.VISIBLE);
                    refound_button.setText("退款");

                    break;
                case 3:   //3雇主未评价
                // Statuses 3 and 4 share one button layout, and only the status label differs,
                // chosen by the ternary below.
                case 4://4雇主已评价
                    comment_button.setVisibility(View.VISIBLE);
                    reply_button.setVisibility(View.VISIBLE);
                    order_status.setText(orderModel.getStatus() == 3 ? "雇主未评价" : "雇主已评价");
                    //回复
                    if(orderModel.getIs_reply()==1){
                        reply_button.setEnabled(false);
                        reply_button.setText("已回复");
                    }else{
                        reply_button.setEnabled(true);
                        reply_button.setText("回复评价");
                    }

                    //评论
                    if(orderModel.getUser_is_comment()==1){
                        comment_button.setEnabled(false);
                        comment_button.setText("已评价");
                    }else{
                        comment_button.setEnabled(true);
                        comment_button.setText("评价雇主");
                    }

                    break;
                case 5:  //5退款完成
                    delete_button.setVisibility(View.VISIBLE);
                    order_status.setText("已退款");

                    break;
                case 6: //6退款中
                    on_work.setVisibility(View.VISIBLE);
                    order_status.setText("退款中");
                    on_work.setText("退款中...");

                    break;
                default:
                    break;
            }

        }
    }





    /**
     * Replaces any earlier listener. Passing null silences every button, while the row click still
     * opens the detail screen.
     */
    public void setOderListenner(OrderListenner orderListenner){
         this.orderListenner=orderListenner;
    }

    /**
     * One callback per action button, each given the bound row's model.
     */
    public interface OrderListenner {
          void refoundConfrm(OrderModel orderModel,TextView textView);  //通知退款
          void onChating(OrderModel orderModel);  //聊天
          void callPhoneConfirm(OrderModel orderModel); //打电话
          void deleteConfirm(OrderModel orderModel); //删除单号
          void onWorkConfirm(OrderModel orderModel); //到岗
          void commentConfrm(OrderModel orderModel); //评论
          void replyConfrm(OrderModel orderModel); //回复
          void cancelConfrm(OrderModel orderModel); //取消订单
    }

}

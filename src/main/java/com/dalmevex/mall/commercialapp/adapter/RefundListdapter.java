package com.dalmevex.mall.commercialapp.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalmevex.mall.commercialapp.R;
import com.dalmevex.mall.commercialapp.model.OrderRefoundModel;

import java.util.List;

/**
 * 退款列表适配器: one row per refund, showing order number, amounts, cause, status and time.
 */
public class RefundListdapter extends RecyclerView.Adapter<RefundListdapter.ViewHolder> {

    private Context context;
    private List<OrderRefoundModel> refundList;

    public RefundListdapter(Context context, List<OrderRefoundModel> refundList) {
        this.context = context;
        this.refundList = refundList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_refund_view, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.init(refundList.get(position));
    }

    @Override
    public int getItemCount() {
        return refundList.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private TextView order_num, order_price, refund_money, refund_cause, refund_status, refund_time;

        public ViewHolder(View itemView) {
            super(itemView);
            order_num = itemView.findViewById(R.id.order_num);
            order_price = itemView.findViewById(R.id.order_price);
            refund_money = itemView.findViewById(R.id.refund_money);
            refund_cause = itemView.findViewById(R.id.refund_cause);
            refund_status = itemView.findViewById(R.id.refund_status);
            refund_time = itemView.findViewById(R.id.refund_time);
        }

        private void init(OrderRefoundModel model) {
            order_num.setText(model.getOrder_no());
            order_price.setText("￥" + model.getMoney());
            refund_money.setText("￥" + model.getRefund_money());
            refund_cause.setText(model.getCause());
            refund_time.setText(model.getAdd_time());
            // Status codes as for orders: 5 refunded, 6 refunding.
            switch (model.getStatus()) {
                case 5:
                    refund_status.setText("已退款");
                    break;
                case 6:
                    refund_status.setText("退款中");
                    break;
                default:
                    refund_status.setText("");
                    break;
            }
        }
    }
}

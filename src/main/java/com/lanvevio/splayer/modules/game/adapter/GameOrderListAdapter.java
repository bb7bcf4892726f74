/*
 * List adapter that shows one row per order, with the game icon, title, price, payment type, order
 * id and status. getView reuses recycled rows through a ViewHolder stored in the view tag and
 * fills it from the order at that index. The list is kept by reference, so the caller changes the
 * rows by changing that list.
 */
package com.lanvevio.splayer.modules.game.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanvevio.base.view.CustomShapeImageView;
import com.lanvevio.ientitybase.entity.OrderInfoEntity;
import com.lanvevio.splayer.R;
import com.lanvevio.splayer.modules.mycenter.ImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

@Deprecated
public class GameOrderListAdapter extends BaseAdapter {

    private Context mContext;
    protected final List<OrderInfoEntity> mList;

    public GameOrderListAdapter(Context mContext, List<OrderInfoEntity> mList) {
        this.mContext = mContext;
        this.mList = mList;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list view asks for no rows.
        return mList != null ? mList.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        return mList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Row ids are just positions, so they are not stable across data changes.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder = null;
        // Rows are inflated and their child views looked up only once. Recycled rows get their
        // holder back from the tag.
        if (view == null) {
            view = View.inflate(mContext, R.layout.game_order_item, null);
            holder = new ViewHolder();
            holder.gameIcon = (CustomShapeImageView) view.findViewById(R.id.order_item_icon);
            holder.gameName = (TextView) view.findViewById(R.id.order_item_name);
            holder.orderPrice = (TextView) view.findViewById(R.id.order_item_price);
            holder.orderPayment = (TextView) view.findViewById(R.id.order_item_payment);
            holder.orderId = (TextView) view.findViewById(R.id.order_item_orderid);
            holder.gameState = (TextView) view.findViewById(R.id.order_item_state);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        OrderInfoEntity info = mList.get(i);

        ImageLoader.getInstance().displayImage(info.getImages() , holder.gameIcon ,
                ImageOptions.getDefaultImageOption(true ,true));
        holder.gameName.setText(info.getTitle());
        // The price is prefixed with the yuan sign; for example, a price of 30 is shown as "¥30".
        holder.orderPrice.setText("¥"+info.getPrice());
        // The payment type is followed by the word for "payment", and the order id is shown after
        // an "order number:" label.
        holder.orderPayment.setText(info.getType()+"付款");
        holder.orderId.setText("订单号:"+info.getOrderid());
        holder.gameState.setText(info.getStatus());

        return view;
    }

    /**
     * Caches one row's child views so rebinding does not repeat the findViewById lookups.
     */
    class ViewHolder {
        private CustomShapeImageView gameIcon;
        private TextView gameName;
        private TextView orderPrice;
        private TextView orderPayment;
        private TextView orderId;
        private TextView gameState;
    }

}

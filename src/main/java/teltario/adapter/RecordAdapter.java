/*
 * Shows each item's id as a plain text row. Row clicks are passed on as the row's position, but
 * only while type is 1 and a listener is set.
 */
package teltario.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valnonor.sdk.domain.DealResult;

import java.util.List;

/**
 * 优惠券窗口（CouponWindow）的列表：type 1 为可领取的优惠券，点击交给 OnItemClickListener；
 * type 2 为我的抵扣券，只显示。
 */
public class RecordAdapter extends BaseAdapter {

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    private Context context;
    private int type;
    private List<DealResult.DataBean> items;
    private OnItemClickListener listener;

    public RecordAdapter(Context context, int type, List<DealResult.DataBean> items) {
        this.context = context;
        this.type = type;
        this.items = items;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        // Only a recycled TextView is reused; any other view is replaced with a new TextView.
        TextView row = view instanceof TextView ? (TextView) view : new TextView(context);
        row.setText(String.valueOf(items.get(position).getId()));
        // A new listener is set on each bind, so a recycled row reports its current position, not
        // the one it first showed.
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // type and listener are read at click time, so setType or setOnItemClickListener
                // takes effect on rows already on screen without a redraw.
                if (type == 1 && listener != null) {
                    listener.onItemClick(position);
                }
            }
        });
        return row;
    }
}

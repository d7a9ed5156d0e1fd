/*
 * Feeds a list view with pay channels: each row is inflated from a layout looked up by name and
 * shows the channel's name and a selection icon. Only the row at position 0 is drawn as selected
 * when bound. The adapter keeps the caller's list as given, so changes to that list show once the
 * list is redrawn.
 */
package teltario.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valnonor.sdk.domain.ChannelMessage;
import com.valnonor.sdk.util.MResource;

import java.util.List;

/**
 * 支付渠道列表：每行一个渠道的名称和选中图标。第一行默认选中，与 ChargeActivity 的
 * selectedPayIndex 初值 0 一致；之后的切换由 ChargeActivity 的点击事件改图标。
 */
public class PayChannelAdapter extends BaseAdapter {

    private Context context;
    private List<ChannelMessage> channels;

    public PayChannelAdapter(Context context, List<ChannelMessage> channels) {
        this.context = context;
        this.channels = channels;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the view shows no rows instead of failing.
        return channels == null ? 0 : channels.size();
    }

    @Override
    public Object getItem(int position) {
        return channels.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        if (view == null)
            view = LayoutInflater.from(context).inflate(MResource.getIdByName(context, "layout", "ttw_charge_list"), viewGroup, false);
        TextView nameTV = view.findViewById(MResource.getIdByName(context, "id", "tv_paytype"));
        ImageView selectIV = view.findViewById(MResource.getIdByName(context, "id", "select"));
        nameTV.setText(channels.get(position).channelName);
        // The icon is set on every bind, recycled rows included, so a redraw puts any icon changed
        // elsewhere back to this position-0 rule.
        selectIV.setImageResource(MResource.getIdByName(context, "drawable", position == 0 ? "recharge_selection" : "recharge_unchecked"));
        return view;
    }
}

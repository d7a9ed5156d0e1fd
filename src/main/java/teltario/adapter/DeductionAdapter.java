/*
 * Expandable list adapter that always has one group: a header with the coupon count and the
 * current deduction, then one child row per coupon. It holds references to the caller's category
 * and coupon list, so changes made by the caller appear after notifyDataSetChanged. Every bind
 * sets every field of a recycled view, so no value from a previous row is carried over.
 */
package teltario.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valnonor.sdk.domain.DeductionCategroyBean;
import com.valnonor.sdk.domain.DeductionInfo;
import com.valnonor.sdk.util.MResource;

import java.util.List;

import teltario.util.DateUtils;

/**
 * 优惠列表：一个分组，组头显示可用优惠券张数和当前抵扣金额，子项为各优惠（名称、金额、
 * 过期时间、选中图标）。选中状态由 ChargeActivity 写入 DeductionInfo 后 notifyDataSetChanged。
 */
public class DeductionAdapter extends BaseExpandableListAdapter {

    /**
     * Not final: setCategory replaces it, and notifyDataSetChanged must follow for the header to
     * redraw.
     */
    private DeductionCategroyBean category;
    /**
     * Shared by reference with the caller; its size is the child count, and an empty list shows
     * only the header.
     */
    private List<DeductionInfo> deductions;

    public DeductionAdapter(DeductionCategroyBean category, List<DeductionInfo> deductions) {
        this.category = category;
        this.deductions = deductions;
    }

    public void setCategory(DeductionCategroyBean category) {
        this.category = category;
    }

    @Override
    public int getGroupCount() {
        // Exactly one group, so groupPosition is always 0 and is ignored elsewhere.
        return 1;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return deductions.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return category;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Only childPosition is used, because there is a single group.
        return deductions.get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are plain positions, so they are not stable across list changes.
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View view, ViewGroup parent) {
        Context context = parent.getContext();
        // Inflated only when no recycled header is passed in.
        if (view == null)
            view = LayoutInflater.from(context).inflate(MResource.getIdByName(context, "layout", "aiqu_deduction_pay_header"), parent, false);
        TextView countTV = view.findViewById(MResource.getIdByName(context, "id", "tv_deduction_count"));
        TextView moneyTV = view.findViewById(MResource.getIdByName(context, "id", "tv_deduction_money"));
        // The count is placed inside the header text; for example, 3 available coupons show 3 in
        // the parentheses.
        countTV.setText("优惠券（" + category.getCount() + "张可用）");
        // A positive amount shows as a minus sign, a currency sign and the amount; zero or less
        // shows the not-used text.
        moneyTV.setText(category.getMoney() > 0 ? "-¥" + category.getMoney() : "未使用");
        return view;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View view, ViewGroup parent) {
        Context context = parent.getContext();
        if (view == null)
            view = LayoutInflater.from(context).inflate(MResource.getIdByName(context, "layout", "item_djq"), parent, false);
        DeductionInfo info = deductions.get(childPosition);
        TextView nameTV = view.findViewById(MResource.getIdByName(context, "id", "deduction_name"));
        TextView moneyTV = view.findViewById(MResource.getIdByName(context, "id", "deduction_money"));
        TextView timeTV = view.findViewById(MResource.getIdByName(context, "id", "deduction_time"));
        ImageView selectIV = view.findViewById(MResource.getIdByName(context, "id", "select"));
        nameTV.setText(info.getCoupon_name());
        moneyTV.setText("¥" + info.getCoupon_money());
        // Expiry text is computed against the current time on every bind, so it can change between
        // redraws.
        timeTV.setText(DateUtils.expiryText(System.currentTimeMillis(), info.getEnd_time()));
        // The drawable is picked from the select flag on every bind, so a recycled row never keeps
        // another coupon's check state.
        selectIV.setImageResource(MResource.getIdByName(context, "drawable", info.isSelect() ? "recharge_selection" : "recharge_unchecked"));
        return view;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // All coupon rows accept taps, and the click listener toggles the selection.
        return true;
    }
}

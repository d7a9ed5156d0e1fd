/*
 * Immutable pair with no setters, so a new selection means building a new instance, for example 3
 * coupons with 5.0 selected.
 */
package com.valnonor.sdk.domain;

/**
 * 支付页优惠列表的表头：可用优惠券张数和当前选中的抵扣金额 (0 为未使用)。
 */
public class DeductionCategroyBean {

    private int count;
    private double money;

    public DeductionCategroyBean(int count, double money) {
        this.count = count;
        this.money = money;
    }

    public int getCount() {
        return count;
    }

    public double getMoney() {
        return money;
    }
}

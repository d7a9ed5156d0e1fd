/*
 * Holds one offer as passed to the sixteen-argument constructor. Only a few fields have getters,
 * and select is the only field that can change after construction. Argument order matters, because
 * neighbouring parameters share types, so a swap still compiles.
 */
package com.valnonor.sdk.domain;

/**
 * 支付页的一张优惠 (getGameCouponList)。av: "1" 优惠券, "2" 代金, "3"/"4" 折扣。
 * dscountOrder 为 true 时先打折再减券 (DiscountFirstPricing)，否则先减券再打折。
 * select 是支付页的选中状态，不来自接口。
 */
public class DeductionInfo {

    private String status;
    private String agent;
    private String coupon_name;
    private String cid;
    private String gid;
    private String start_time;
    private long end_time; //过期时间，秒
    private String pay_money; //使用门槛
    /**
     * An int, while the threshold in pay_money is text, so comparing the two needs a parse first.
     */
    private int coupon_money;
    private String gamename;
    private String av_time;
    private String av;
    private String edition;
    private String type;
    private boolean isDabag;
    private boolean dscountOrder;
    /**
     * Not a constructor argument, so every new instance starts unselected.
     */
    private boolean select;

    /**
     * Fields are assigned in parameter order; the two trailing booleans are isDabag and then
     * dscountOrder, and they are easy to swap because both are boolean.
     */
    public DeductionInfo(String status, String agent, String coupon_name, String cid, String gid, String start_time,
                         long end_time, String pay_money, int coupon_money, String gamename, String av_time, String av,
                         String edition, String type, boolean isDabag, boolean dscountOrder) {
        this.status = status;
        this.agent = agent;
        this.coupon_name = coupon_name;
        this.cid = cid;
        this.gid = gid;
        this.start_time = start_time;
        this.end_time = end_time;
        this.pay_money = pay_money;
        this.coupon_money = coupon_money;
        this.gamename = gamename;
        this.av_time = av_time;
        this.av = av;
        this.edition = edition;
        this.type = type;
        this.isDabag = isDabag;
        this.dscountOrder = dscountOrder;
    }

    public String getCoupon_name() {
        return coupon_name;
    }

    public String getCid() {
        return cid;
    }

    public long getEnd_time() {
        return end_time;
    }

    public int getCoupon_money() {
        return coupon_money;
    }

    public String getAv() {
        return av;
    }

    public boolean isDscountOrder() {
        return dscountOrder;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}

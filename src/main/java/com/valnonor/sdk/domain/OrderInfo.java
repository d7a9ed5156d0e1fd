/*
 * Carries one order from the game into the charge screen as a Serializable Intent extra. The game
 * sets the product, role and price fields. The other fields start empty or zero and are filled by
 * later steps, so reading them too early gives defaults.
 */
package com.valnonor.sdk.domain;

import java.io.Serializable;

/**
 * 游戏下的一笔道具订单，经 Intent 的 "order_info" 交给 ChargeActivity。
 * 游戏填商品、价格、折扣和角色；realPrice / discountMoney 由定价策略算出，
 * payType / orderId 在发起支付时写入。
 */
public class OrderInfo implements Serializable {

    /**
     * Set explicitly so the serialized form keeps the same id when fields are added or removed.
     */
    private static final long serialVersionUID = 1L;

    /**
     * String fields start as empty strings rather than null, so concatenation and JSON building
     * see "" until a caller assigns a value.
     */
    public String productName = "";
    public String productDesc = "";
    public String cpOderId = ""; //游戏方订单号
    public String attach = ""; //透传参数
    public String roleId = "";
    public String serverId = "";
    public double originalPrice; //原价
    public double discount = 1; //折扣率，1 为不打折
    /**
     * Stays 0 until the pricing step writes it; reading it earlier gives 0, not originalPrice.
     */
    public double realPrice; //实付
    public double discountMoney; //折扣省下的金额
    public String payType = "";
    public String orderId = "";

    /**
     * Leaves out productDesc and attach, so log lines built from this string do not show those two
     * fields.
     */
    @Override
    public String toString() {
        return "OrderInfo{" +
                "productName='" + productName + '\'' +
                ", cpOderId='" + cpOderId + '\'' +
                ", orderId='" + orderId + '\'' +
                ", payType='" + payType + '\'' +
                ", originalPrice=" + originalPrice +
                ", discount=" + discount +
                ", realPrice=" + realPrice +
                ", discountMoney=" + discountMoney +
                ", roleId='" + roleId + '\'' +
                ", serverId='" + serverId + '\'' +
                '}';
    }
}

/*
 * Applies the discount rate to the original price before the coupon: realPrice is the original
 * times the rate minus the coupon, floored at 0.
 */
package pricing;

import com.valnonor.sdk.domain.OrderInfo;

import teltario.util.DecimalUtils;

public class DiscountFirstPricing implements PricingStrategy {

    @Override
    public void apply(OrderInfo orderInfo, double discountMoney) {
        double realPrice = DecimalUtils.subtract2(DecimalUtils.multiply2(orderInfo.originalPrice, orderInfo.discount), discountMoney);
        orderInfo.realPrice = realPrice;
        if (orderInfo.realPrice < 0) {
            orderInfo.realPrice = 0;
        }
        // 折扣金额
        double originalPrice = orderInfo.originalPrice;
        // discountMoney counts only the rate's saving, not the coupon: original 100, rate 0.8 and
        // coupon 10 give realPrice 70 and discountMoney 20.
        orderInfo.discountMoney = DecimalUtils.subtract2(originalPrice, DecimalUtils.multiply2(originalPrice, orderInfo.discount));
    }
}

/*
 * Subtracts the coupon first and then applies the discount rate: realPrice is the original minus
 * the coupon, times the rate, floored at 0.
 */
package pricing;

import com.valnonor.sdk.domain.OrderInfo;

import teltario.util.DecimalUtils;

public class PriceFirstPricing implements PricingStrategy {
    @Override
    public void apply(OrderInfo orderInfo, double discountMoney) {

        double realPrice = DecimalUtils.multiply2(DecimalUtils.subtract2(orderInfo.originalPrice, discountMoney), orderInfo.discount);
        orderInfo.realPrice = realPrice;
        if (orderInfo.realPrice < 0) {
            orderInfo.realPrice = 0;
        }
        // The total saving minus the coupon leaves the rate's share: original 100, coupon 10 and
        // rate 0.8 give realPrice 72 and discountMoney 100 - 72 - 10 = 18.
        orderInfo.discountMoney = DecimalUtils.subtract2(orderInfo.originalPrice, orderInfo.realPrice);
        orderInfo.discountMoney = DecimalUtils.subtract2(orderInfo.discountMoney, discountMoney);
        // A coupon larger than the price leaves nothing for the rate to save.
        if (orderInfo.discountMoney < 0) {
            orderInfo.discountMoney = 0;
        }
    }
}

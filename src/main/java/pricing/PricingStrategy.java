/*
 * Implementations set an order's realPrice and discountMoney from its price, rate and coupon
 * amount.
 */
package pricing;

import com.valnonor.sdk.domain.OrderInfo;

/**
 * 力度优先还是折扣优先
 */
public interface PricingStrategy {
    void apply(OrderInfo orderInfo, double discountMoney);
}

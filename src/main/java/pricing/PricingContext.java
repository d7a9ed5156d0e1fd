/*
 * Holds one PricingStrategy chosen at construction and forwards every apply call to it unchanged;
 * a null strategy throws on apply.
 */
package pricing;

import com.valnonor.sdk.domain.OrderInfo;

public class PricingContext {

    private PricingStrategy strategy;

    public PricingContext(PricingStrategy strategy) {
        this.strategy = strategy;
    }

    public void apply(OrderInfo orderInfo, double discountMoney) {
        strategy.apply(orderInfo, discountMoney);
    }
}

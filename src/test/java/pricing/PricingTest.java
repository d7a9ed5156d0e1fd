/*
 * Checks both PricingStrategy orders through PricingContext on an OrderInfo. Discount-first
 * applies the rate and then subtracts the coupon; price-first subtracts the coupon and then
 * applies the rate. Both clamp the price at zero, and discountMoney keeps only the rate's saving.
 */
package pricing;

import static org.junit.Assert.assertEquals;

import com.valnonor.sdk.domain.OrderInfo;

import org.junit.Test;

public class PricingTest {

    /**
     * PricingContext.apply changes the given OrderInfo in place, writing realPrice and
     * discountMoney.
     */
    private static OrderInfo apply(PricingStrategy strategy, double originalPrice, double discount, double coupon) {
        OrderInfo orderInfo = new OrderInfo();
        orderInfo.originalPrice = originalPrice;
        orderInfo.discount = discount;
        new PricingContext(strategy).apply(orderInfo, coupon);
        return orderInfo;
    }

    @Test
    public void discountFirstAppliesRateThenCoupon() {
        OrderInfo orderInfo = apply(new DiscountFirstPricing(), 100, 0.8, 10);
        // 100 × 0.8 = 80, minus the 10 coupon, gives 70.
        assertEquals(70.0, orderInfo.realPrice, 0.0);
        // the rate's saving only, the coupon not counted
        assertEquals(20.0, orderInfo.discountMoney, 0.0);

        // each step is rounded to cents: 19.99 × 0.85 = 16.9915 -> 16.99, minus 0.5 -> 16.49
        orderInfo = apply(new DiscountFirstPricing(), 19.99, 0.85, 0.5);
        assertEquals(16.49, orderInfo.realPrice, 0.0);
        // 19.99 − 16.99 = 3.00, so the saving is taken from the rounded step.
        assertEquals(3.0, orderInfo.discountMoney, 0.0);
    }

    @Test
    public void priceFirstAppliesCouponThenRate() {
        OrderInfo orderInfo = apply(new PriceFirstPricing(), 100, 0.8, 10);
        // (100 − 10) × 0.8 = 72, and the rate saved 90 − 72 = 18.
        assertEquals(72.0, orderInfo.realPrice, 0.0);
        assertEquals(18.0, orderInfo.discountMoney, 0.0);
    }

    @Test
    public void discountFirstClampsAtZero() {
        OrderInfo orderInfo = apply(new DiscountFirstPricing(), 10, 0.8, 20);
        // 10 × 0.8 = 8, minus 20 would be negative so the price is 0, while the rate's saving of 2
        // is still recorded.
        assertEquals(0.0, orderInfo.realPrice, 0.0);
        assertEquals(2.0, orderInfo.discountMoney, 0.0);
    }

    @Test
    public void priceFirstClampsAtZero() {
        OrderInfo orderInfo = apply(new PriceFirstPricing(), 10, 0.5, 30);
        // 10 − 30 is already negative, so the halving rate cannot lift the price above 0.
        assertEquals(0.0, orderInfo.realPrice, 0.0);
    }
}

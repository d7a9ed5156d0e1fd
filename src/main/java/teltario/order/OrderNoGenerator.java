/*
 * Contract for making an order number from the given key.
 */
package teltario.order;

/**
 * 订单号生成
 */
public interface OrderNoGenerator {
    String generateOrderNo(String orderNoKey);
}

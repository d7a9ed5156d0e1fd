/*
 * Builds an order number in the same form as the yue generator, but with its own prefix: the key,
 * then the current epoch milliseconds, then a random 1000..9999 suffix appended with no separator,
 * so it is always four digits.
 */
package teltario.order;

import java.util.Random;

public class YxzfOrderNoGenerator implements OrderNoGenerator {
    public String generateOrderNo(String orderNoKey) {
        String prefix = "01" + "_" + "yxzf";
        String withKey = prefix + "_" + orderNoKey;
        String withTime = withKey + "_" + System.currentTimeMillis();
        // 追加四位随机数
        return withTime + (new Random().nextInt(9999) % 9000 + 1000);
    }
}

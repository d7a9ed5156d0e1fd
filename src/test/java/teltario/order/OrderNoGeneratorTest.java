/*
 * Checks that both order-number generators build prefix_key_ followed by the current milliseconds
 * and four random digits.
 */
package teltario.order;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class OrderNoGeneratorTest {

    /** prefix + "_" + key + "_" + millis, then four random digits 1000..9999 */
    private static void assertOrderNo(OrderNoGenerator generator, String prefix) {
        long before = System.currentTimeMillis();
        String orderNo = generator.generateOrderNo("zfb");
        // Taking the time before and after the call brackets the milliseconds the generator must
        // have used.
        long after = System.currentTimeMillis();

        String head = prefix + "_zfb_";
        assertTrue(orderNo, orderNo.startsWith(head));
        String tail = orderNo.substring(head.length());
        assertTrue(orderNo, tail.matches("\\d+") && tail.length() > 4);
        // The last four digits are the random part and the rest is the time; for a tail of
        // "5551234" that gives 555 and 1234.
        long millis = Long.parseLong(tail.substring(0, tail.length() - 4));
        int random = Integer.parseInt(tail.substring(tail.length() - 4));
        assertTrue(orderNo, millis >= before && millis <= after);
        assertTrue(orderNo, random >= 1000 && random <= 9999);
    }

    @Test
    public void gameItemOrderNo() {
        assertOrderNo(new YxzfOrderNoGenerator(), "01_yxzf");
    }

    @Test
    public void platformCoinOrderNo() {
        assertOrderNo(new YueOrderNoGenerator(), "01_yue");
    }
}

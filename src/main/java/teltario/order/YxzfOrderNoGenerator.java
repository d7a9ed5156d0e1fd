package teltario.order;

import java.util.Random;

public class YxzfOrderNoGenerator implements OrderNoGenerator {
    public String generateOrderNo(String orderNoKey) {
        String a = "01" + "_" + "yxzf";
        String b = a + "_" + orderNoKey;
        String c = b + "_" + System.currentTimeMillis();
        // 追加四位随机数
        return c + (new Random().nextInt(9999) % 9000 + 1000);
    }
}

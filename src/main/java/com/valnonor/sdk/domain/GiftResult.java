/*
 * Read-only tree for the gift list: an int status, a wrapper c, and inside it the list of gifts.
 * Gift fields are read-only except code and status, which have setters so an entry can be updated
 * in place.
 */
package com.valnonor.sdk.domain;

import java.util.List;

/**
 * 游戏礼包列表 (getGiftList)：a 为 1 时 c.lists 为礼包。
 */
public class GiftResult {

    private int a;
    private CBean c;

    public int getA() {
        return a;
    }

    public CBean getC() {
        return c;
    }

    public static class CBean {

        /**
         * Null when not filled in; check both c and lists before iterating.
         */
        private List<ListsBean> lists;

        public List<ListsBean> getLists() {
            return lists;
        }

        public static class ListsBean {

            private String giftid;
            private String name;
            private String excerpt;
            private String card_context; //使用说明
            private String code; //已领取的礼包码
            private int card_num; //总数
            private int remain_num; //剩余
            private int is_vip;
            private int is_tx; //会员等级 0-6
            private String status; //"0" 未领取, "1" 已领取

            public String getGiftid() {
                return giftid;
            }

            public String getName() {
                return name;
            }

            public String getExcerpt() {
                return excerpt;
            }

            public String getCard_context() {
                return card_context;
            }

            public String getCode() {
                return code;
            }

            /**
             * Overwrites the code on this entry only; the list is not reloaded.
             */
            public void setCode(String code) {
                this.code = code;
            }

            public int getCard_num() {
                return card_num;
            }

            public int getRemain_num() {
                return remain_num;
            }

            public int getIs_vip() {
                return is_vip;
            }

            public int getIs_tx() {
                return is_tx;
            }

            public String getStatus() {
                return status;
            }

            /**
             * Status stays text, so set it to "1", not a number, to match the values listed at the
             * status field.
             */
            public void setStatus(String status) {
                this.status = status;
            }
        }
    }
}

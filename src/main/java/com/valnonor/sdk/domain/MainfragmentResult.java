/*
 * Maps the home-index response. The top level holds a status string and a nested CBean, and CBean
 * holds the user block and the game block. Almost every field has only a getter, so instances are
 * built by deserializing the response rather than by hand. The uinfo fields mobile and phone also
 * have setters, so a caller can update a result it already holds without fetching it again.
 */
package com.valnonor.sdk.domain;

/**
 * 用户中心首页 (getHomeIndex)：a 为 "1" 时 c 有用户信息 uinfo 和游戏信息 ginfo。
 */
public class MainfragmentResult {

    /**
     * Kept as a String, so the status check must compare with "1" by equals rather than by number.
     */
    private String a;
    /**
     * May be absent when a is not "1"; read a before touching c or its nested beans.
     */
    private CBean c;

    public String getA() {
        return a;
    }

    public CBean getC() {
        return c;
    }

    public static class CBean {

        private UinfoBean uinfo;
        private GinfoBean ginfo;
        private boolean anxinwanRecovery; //账号被回收，需重新登录

        public UinfoBean getUinfo() {
            return uinfo;
        }

        public GinfoBean getGinfo() {
            return ginfo;
        }

        public boolean isAnxinwanRecovery() {
            return anxinwanRecovery;
        }

        public static class UinfoBean {

            /**
             * uid is a string, not a number, so compare it with equals.
             */
            private String uid;
            private String nicename;
            private String avatar;
            private String mobile; //"1" 已绑定手机
            private String phone;
            private String id_card; //"1" 已实名
            /**
             * The balances are doubles, so values like 0.1 may show binary rounding if they are
             * formatted without a fixed scale.
             */
            private double ptb; //平台币
            private double djq; //代金券
            private double flb; //福利币

            public String getUid() {
                return uid;
            }

            public String getNicename() {
                return nicename;
            }

            public String getAvatar() {
                return avatar;
            }

            public String getMobile() {
                return mobile;
            }

            /**
             * Setter that lets the bound-phone flag be changed in place on a result that is
             * already loaded.
             */
            public void setMobile(String mobile) {
                this.mobile = mobile;
            }

            public String getPhone() {
                return phone;
            }

            /**
             * Pairs with setMobile: the number and its "1" flag should change together, or a later
             * read will see a mismatch.
             */
            public void setPhone(String phone) {
                this.phone = phone;
            }

            public String getId_card() {
                return id_card;
            }

            public double getPtb() {
                return ptb;
            }

            public double getDjq() {
                return djq;
            }

            public double getFlb() {
                return flb;
            }
        }

        public static class GinfoBean {

            private boolean dyEscalation; //是否上报抖音购买事件

            public boolean isDyEscalation() {
                return dyEscalation;
            }
        }
    }
}

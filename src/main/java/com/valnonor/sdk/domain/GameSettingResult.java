/*
 * Carries a response made of an integer code, a message and a nested DataBean of game settings,
 * all reached through plain getters and setters. Nothing here checks the code or copies values
 * anywhere else. Every field keeps Java defaults until a setter runs, so an unset boolean reads
 * false, an unset int reads 0, and an unset String or the whole data object reads null.
 */
package com.valnonor.sdk.domain;

public class GameSettingResult {
    private int code;
    /**
     * Stays null until setData is called, so callers of getData must allow for a response without
     * settings.
     */
    private DataBean data;
    private String msg;
    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }


    /**
     * Several fields share their names with GameInfo's public fields (sdkhz_show,
     * cancellation_show, haveGift, haveCoupon, sdkXfcIcon, alertDownApp, onkeylogin,
     * onkeylogin_secret). Unlike GameInfo, this class sets no defaults, so cancellation_show reads
     * false here when it was never set.
     */
    public static class DataBean {

        private String gameName;
        private boolean sdkhz_show;
        private String hzurl;
        private String hzapkname;
        private boolean cancellation_show;
        private boolean haveGift;
        private boolean haveCoupon;
        private String sdkXfcIcon; //礼包领取图标
        private boolean alertDownApp; //下载更多
        private boolean onkeylogin; //是否显示秒登
        private String onkeylogin_secret; //秒登密钥
        /**
         * Kept as an int rather than a boolean; this class gives no meaning to particular values
         * and performs no range check.
         */
        private int is_gf;
        private String tg_type;

        public String getGameName() {
            return gameName;
        }

        public void setGameName(String gameName) {
            this.gameName = gameName;
        }

        /**
         * Boolean properties use the is prefix for getters, while String and int properties use
         * get.
         */
        public boolean isSdkhz_show() {
            return sdkhz_show;
        }

        public void setSdkhz_show(boolean sdkhz_show) {
            this.sdkhz_show = sdkhz_show;
        }

        public String getHzurl() {
            return hzurl;
        }

        public void setHzurl(String hzurl) {
            this.hzurl = hzurl;
        }

        public String getHzapkname() {
            return hzapkname;
        }

        public void setHzapkname(String hzapkname) {
            this.hzapkname = hzapkname;
        }

        public boolean isCancellation_show() {
            return cancellation_show;
        }

        public void setCancellation_show(boolean cancellation_show) {
            this.cancellation_show = cancellation_show;
        }

        public boolean isHaveGift() {
            return haveGift;
        }

        public void setHaveGift(boolean haveGift) {
            this.haveGift = haveGift;
        }

        public boolean isHaveCoupon() {
            return haveCoupon;
        }

        public void setHaveCoupon(boolean haveCoupon) {
            this.haveCoupon = haveCoupon;
        }

        public String getSdkXfcIcon() {
            return sdkXfcIcon;
        }

        public void setSdkXfcIcon(String sdkXfcIcon) {
            this.sdkXfcIcon = sdkXfcIcon;
        }

        public boolean isAlertDownApp() {
            return alertDownApp;
        }

        public void setAlertDownApp(boolean alertDownApp) {
            this.alertDownApp = alertDownApp;
        }

        public boolean isOnkeylogin() {
            return onkeylogin;
        }

        public void setOnkeylogin(boolean onkeylogin) {
            this.onkeylogin = onkeylogin;
        }

        public String getOnkeylogin_secret() {
            return onkeylogin_secret;
        }

        public void setOnkeylogin_secret(String onkeylogin_secret) {
            this.onkeylogin_secret = onkeylogin_secret;
        }

        public int getIs_gf() {
            return is_gf;
        }

        public void setIs_gf(int is_gf) {
            this.is_gf = is_gf;
        }

        public String getTg_type() {
            return tg_type;
        }

        public void setTg_type(String tg_type) {
            this.tg_type = tg_type;
        }
    }
}

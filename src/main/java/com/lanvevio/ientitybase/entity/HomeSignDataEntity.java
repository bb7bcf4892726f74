/*
 * Holds the home sign-in data: a SignBean with the sign state and a list of ads of which only the
 * first is exposed. SignBean is a plain holder whose title field is mapped by name for Gson.
 */
package com.lanvevio.ientitybase.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class HomeSignDataEntity
{
    private SignBean sign;
    /**
     * ads has no setter here and is read only through getAds.
     */
    private List<FeaturedEntity> ads;

    public SignBean getSign() {
        return sign;
    }

    public void setSign(SignBean sign) {
        this.sign = sign;
    }

    /**
     * Returns the first ad, or null when the list is null or empty.
     */
    public FeaturedEntity getAds() {
        return (ads!=null&&!ads.isEmpty())?ads.get(0):null;
    }

    public static class SignBean {
        private String time;
        private int beanNum;
        /**
         * Gson reads and writes this field under the JSON key "title" while the Java name stays
         * titleX.
         */
        @SerializedName("title")
        private String titleX;
        private String image;
        private int[] list;
        private int signTimes;
        private boolean isSign;

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }

        /**
         * Returns the stored array itself, so changes made by the caller show up here.
         */
        public int[] getList() {
            return list;
        }

        public void setList(int[] list) {
            this.list = list;
        }

        public int getSignTimes() {
            return signTimes;
        }

        public void setSignTimes(int signTimes) {
            this.signTimes = signTimes;
        }

        public boolean isIsSign() {
            return isSign;
        }

        public void setIsSign(boolean isSign) {
            this.isSign = isSign;
        }

        public String getTitleX() {
            return titleX;
        }

        public void setTitleX(String titleX) {
            this.titleX = titleX;
        }

        public String getImage() {
            return image;
        }

        public void setImage(String image) {
            this.image = image;
        }

        public int getBeanNum() {
            return beanNum;
        }

        public void setBeanNum(int beanNum) {
            this.beanNum = beanNum;
        }
    }
}

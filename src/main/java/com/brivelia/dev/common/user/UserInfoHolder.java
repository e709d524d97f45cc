/*
 * Container for a user's location record: area, region, city and ISP as plain public strings, with
 * a readable toString.
 */
package com.brivelia.dev.common.user;

public final class UserInfoHolder {

    /**
     * 用户的地区消息
     * 区域、省、市、运营商
     */
    public static final class UserInfo{
        public String area;
        public String region;
        public String city;
        public String isp;

        public UserInfo( String area,  String region,  String city,  String isp) {
            this.area = area;
            this.region = region;
            this.city = city;
            this.isp = isp;
        }

        @Override
        public String toString() {
            // Example: area "a", region "r", city "c" and isp "i" give UserInfo{area='a',
            // region='r', city='c', isp='i'}; a null field prints as null inside the quotes.
            return "UserInfo{" +
                    "area='" + area + '\'' +
                    ", region='" + region + '\'' +
                    ", city='" + city + '\'' +
                    ", isp='" + isp + '\'' +
                    '}';
        }
    }
}

/*
 * Detailed driver record with nickname, mobile number, name, birthday, car number, car type name
 * and brand, plus a list of car photos. Most values are Strings, including age, count and the
 * validate time, while haoping, chaping and userid are ints that read as 0 when unset. Each car
 * photo is a CarpicBean with its own id, userid and image address. There is no constructor with
 * arguments, so every field is filled through its setter.
 */
package com.renlavex.lvxingyongche.modle;

import java.util.List;

public class DriverModel {

    private String usernick;
    private String usermobile;
    private String age;
    /**
     * Text here, not a number, so callers parse it if they need arithmetic.
     */
    private String count;
    private String drivervalidatetime;
    private String drvierdervednum;
    /**
     * haoping and chaping are ints, unlike the String review counts in DriverEntity.
     */
    private int haoping;
    private int chaping;
    private String userbirthday;
    private String drivercarno;
    private String drivername;
    private String cartypename;
    private String drviercarbrand;
    private int userid;
    private String userpic;
    /**
     * getCarpic returns null until setCarpic is called, and the setter keeps the caller's list
     * rather than a copy.
     */
    private List<CarpicBean> carpic;

    public int getUserid() {
        return userid;
    }

    public void setUserid(int userid) {
        this.userid = userid;
    }

    public String getDrviercarbrand() {
        return drviercarbrand;
    }

    public void setDrviercarbrand(String drviercarbrand) {
        this.drviercarbrand = drviercarbrand;
    }

    public String getDrivername() {
        return drivername;
    }

    public void setDrivername(String drivername) {
        this.drivername = drivername;
    }

    public String getUsernick() {
        return usernick;
    }

    public void setUsernick(String usernick) {
        this.usernick = usernick;
    }

    public String getUsermobile() {
        return usermobile;
    }

    public void setUsermobile(String usermobile) {
        this.usermobile = usermobile;
    }

    public String getDrivercarno() {
        return drivercarno;
    }

    public void setDrivercarno(String drivercarno) {
        this.drivercarno = drivercarno;
    }

    public String getCartypename() {
        return cartypename;
    }

    public void setCartypename(String cartypename) {
        this.cartypename = cartypename;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getUserbirthday() {
        return userbirthday;
    }

    public void setUserbirthday(String userbirthday) {
        this.userbirthday = userbirthday;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public String getDrivervalidatetime() {
        return drivervalidatetime;
    }

    public void setDrivervalidatetime(String drivervalidatetime) {
        this.drivervalidatetime = drivervalidatetime;
    }

    public String getUserpic() {
        return userpic;
    }

    public void setUserpic(String userpic) {
        this.userpic = userpic;
    }

    public String getDrvierdervednum() {
        return drvierdervednum;
    }

    public void setDrvierdervednum(String drvierdervednum) {
        this.drvierdervednum = drvierdervednum;
    }

    public int getHaoping() {
        return haoping;
    }

    public void setHaoping(int haoping) {
        this.haoping = haoping;
    }

    public int getChaping() {
        return chaping;
    }

    public void setChaping(int chaping) {
        this.chaping = chaping;
    }

    public List<CarpicBean> getCarpic() {
        return carpic;
    }

    public void setCarpic(List<CarpicBean> carpic) {
        this.carpic = carpic;
    }

    /**
     * Static nested, so it can be built on its own; its userid field is separate from the outer
     * one, and nothing here keeps the two equal.
     */
    public static class CarpicBean {

        /**
         * The photo id is a String while userid is an int, so the two ids need different
         * comparisons.
         */
        private String carpicid;
        private int userid;
        private String carinfopicurl;

        public String getCarpicid() {
            return carpicid;
        }

        public void setCarpicid(String carpicid) {
            this.carpicid = carpicid;
        }

        public int getUserid() {
            return userid;
        }

        public void setUserid(int userid) {
            this.userid = userid;
        }

        public String getCarinfopicurl() {
            return carinfopicurl;
        }

        public void setCarinfopicurl(String carinfopicurl) {
            this.carinfopicurl = carinfopicurl;
        }
    }
}

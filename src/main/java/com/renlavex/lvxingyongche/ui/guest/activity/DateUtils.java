/*
 * Builds the list of cells for one calendar month, and the year and month header text, by adding a
 * month offset to the current date. A list starts with blank cells for the weekdays before the
 * 1st, counting Sunday as the first day. Next comes one cell per day; in the current month, days
 * before today are disabled and today is flagged. Blank cells then fill out the last week, so the
 * list size is always a multiple of seven. One shared instance is used, and it keeps no state
 * between calls.
 */
package com.renlavex.lvxingyongche.ui.guest.activity;

import android.support.v4.util.Pair;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class DateUtils {

    /**
     * Created eagerly, so getInstance needs no locking.
     */
    private static final DateUtils mInstance=new DateUtils();

    private DateUtils(){}

    public static DateUtils getInstance(){
        return mInstance;
    }

    /**
     * 根据相对当前月份的偏移，返回一个含有该月所有天（含前后空位）的集合
     *
     * @param posOffset 相对当前月份的偏移
     * @return
     */
    public List<DateInfo> initDates(int posOffset) {
        List<DateInfo> list = new ArrayList<DateInfo>();//每个月份的数据
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.MONTH, posOffset);
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int currentDay=0;
        // currentDay stays 0 for every month except the current one, so the checks below disable
        // and flag days only in the current month.
        if(posOffset==0){
            currentDay=calendar.get(Calendar.DAY_OF_MONTH);
        }
        //空位
        int emptyCount = getDayOfWeekInMonth(year, month) - 1;
        //天数
        int dayCount = getDaysOfMonth(year, month);
        // 空位
        for (int i = 0; i < emptyCount; i++) {
            // The number of leading blanks is DAY_OF_WEEK of the 1st minus one, with Sunday as 1;
            // a month starting on Wednesday (4) gets three.
            DateInfo date=new DateInfo("", "", "",false);
            list.add(date);
        }
        // The helpers above needed the 0-based month. It is raised by one only after them, so the
        // stored strings read 1 to 12.
        month=month+1;
        // 天数
        for (int i = 0; i < dayCount; i++) {
            // 今天之前的日期不可选
            if(i+1<currentDay){
                DateInfo date=new DateInfo( "" + year, "" + month, "" + (i + 1),false);
                list.add(date);
            }else{
                DateInfo date=new DateInfo( "" + year, "" + month, "" + (i + 1), true);
                // Marks today for GridAdapter, which uses it to choose the initial selection.
                if(i+1==currentDay){
                    date.isSelectedDay=true;
                }
                list.add(date);
            }
        }

        // 后面补空位
        if ((emptyCount + dayCount) % 7 != 0) {
            // Trailing blanks fill out the last week; for example, 3 blanks plus 30 days is 33, 33
            // % 7 = 5, so two more blanks make 35.
            for (int i = 0; i < 7 - (emptyCount + dayCount) % 7; i++) {
                DateInfo date=new DateInfo("", "", "", true);
                list.add(date);
            }
        }

        return list;
    }

    /**
     * 获取当前年月
     * @param posOffset
     * @return
     */
    public Pair<String, String> getCurrentYearAndMonth(int posOffset) {
        Calendar calendar=Calendar.getInstance();
        calendar.add(Calendar.MONTH,posOffset);
            int year = calendar.get(Calendar.YEAR);
            // Calendar months are 0-based, so one is added; an offset of +1 in December rolls over
            // into January of the next year.
            int month = calendar.get(Calendar.MONTH) + 1;
            Pair<String, String> pair = new Pair<String, String>("" + year, "" + month);
            return pair;

    }

    /**
     *
     * 返回指定年月的第一天是星期几
     * @return 1:Sunday 2:Monday
     */
    private int getDayOfWeekInMonth(int year, int month) {
        Calendar c = Calendar.getInstance();// 获得一个日历
        // 设置年月日
        c.set(year, month, 1);
        // c.set keeps the current time of day, but only the weekday of the 1st is read here.
        return c.get(Calendar.DAY_OF_WEEK);
    }

    /**
     * 
     * 返回指定年月共有几天
     * @return
     */
    private int getDaysOfMonth(int year, int month) {
        Calendar c = Calendar.getInstance();// 获得一个日历
        // 设置年，月，日
        c.set(Calendar.YEAR, year);
        c.set(Calendar.MONTH, month);
        // 设为这个月的第一天
        c.set(Calendar.DATE, 1);
        // 获得这个月一共有几天
        c.roll(Calendar.DATE, -1);
        // Rolling DATE back from the 1st wraps to the last day of the same month without changing
        // the month, so this is the month's length; for example, 29 for February 2024.
        return c.get(Calendar.DATE);
    }

    /**
     * 返回当前月份 的总天数
     *
     * @param year
     * @param month
     * @return
     */
    private int getDay(int year, int month) {
        int day = 30;
        boolean flag = false;
        switch (year % 4) {
            case 0:
                flag = true;
                break;
            default:
                flag = false;
                break;
        }
        switch (month) {
            case 0:
            case 2:
            case 4:
            case 6:
            case 7:
            case 9:
            case 11:
                day = 31;
                break;
            case 1:
                if (flag)
                    day = 29;
                else
                    day = 28;
                break;
            case 3:
            case 5:
            case 8:
            case 10:
                day = 30;
                break;
        }
        return day;
    }

    /**
     * 
     * 每个表格中的数据项
     * 
     */
    public class DateInfo{
        /**
         * The strings are empty for blank padding cells; otherwise they hold the decimal year, the
         * 1-based month and the day.
         */
        String year;
        String month;
        String day;
        boolean isEnble;
        /**
         * Set by initDates only for today's cell, and cleared by GridAdapter once that cell takes
         * the selection.
         */
        boolean isSelectedDay; // 是否是今天（选中今天），不是今天false 是今天true

        public DateInfo( String year, String month, String day, boolean isEnble) {
            this.year = year;
            this.month = month;
            this.day = day;
            this.isEnble = isEnble;
            isSelectedDay=false;
        }

        @Override
        public boolean equals(Object o) {
            // Equal when the year, month and day strings match, so any two blank cells are equal
            // to each other; both flags are ignored.
            if(o!=this){
                if(!(o instanceof DateInfo)){
                    return false;
                }else{
                    DateInfo d=(DateInfo)o;
                    if(year.equals(d.year)&&month.equals(d.month)&&day.equals(d.day)){
                        return true;
                    }else{
                        return false;
                    }
                }
            }else{
                return true;
            }
        }
    }
}

/*
 * Holds a topic's texts, count fields and image size, which is 660 by 1080 unless set. getDate
 * turns the millisecond string peData into a short display date. It formats only once and caches
 * the text in date, so later calls return the cached string even if peData has changed.
 */
package com.valtatix.model;

import android.text.TextUtils;

import com.frame.sdk.model.Model;

import java.util.Calendar;

public class Zhuanti extends Model {
    public int id;
    public int peTopicId;
    public String peTitle;
    public String peBrief;
    public int peImgW = 660;
    public int peImgH = 1080;
    public String peData;
    public int peCommentCount;
    public int peClickCount;
    public int peCollectCount;
    public int peClothCount;
    public int peShareCount;
    public String peUrlLink;
    /**
     * An empty string means not yet formatted; getDate appends to it, so it must start empty.
     */
    public String date = "";

    /**
     * Returns the cached date, or "" when peData is empty; otherwise it parses peData as epoch
     * milliseconds in the default time zone. A non-numeric peData makes parseLong throw
     * NumberFormatException.
     */
    public String getDate() {
        if (!TextUtils.isEmpty( date ))
            return date;
        else if (TextUtils.isEmpty( peData ))
            return date;
        else {
            long time = Long.parseLong( peData );
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis( time );
            int month = calendar.get( Calendar.MONTH );
            // Calendar.MONTH is zero-based, hence the +1; e.g. March yields 2, which becomes case
            // 3 and appends "Mar.".
            switch (month + 1) {
                case 1:
                    date += "Jan.";
                    break;
                case 2:
                    date += "Feb.";
                    break;
                case 3:
                    date += "Mar.";
                    break;
                case 4:
                    date += "Apr.";
                    break;
                case 5:
                    date += "May.";
                    break;
                case 6:
                    date += "Jun.";
                    break;
                case 7:
                    date += "Jul.";
                    break;
                case 8:
                    date += "Aug.";
                    break;
                case 9:
                    date += "Sep.";
                    break;
                case 10:
                    date += "Oct.";
                    break;
                case 11:
                    date += "Nov.";
                    break;
                case 12:
                    date += "Dec.";
                    break;
            }
            // Day and year follow without zero padding, e.g. March with day 5 gives "Mar.5." and
            // then the year.
            date += calendar.get( Calendar.DAY_OF_MONTH ) + ".";
            date += calendar.get( Calendar.YEAR );

            return date;
        }
    }
}

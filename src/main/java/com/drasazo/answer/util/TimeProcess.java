/*
 * Turns start and end timestamps, each at least 16 characters in "yyyy-MM-ddTHH:mm" form, into one
 * display line. Values on the epoch days are shown as times under the hours label; other values
 * are shown as dates under the validity label. A 00:00 to 23:59 range gives an empty string.
 */
package com.drasazo.answer.util;

public class TimeProcess {

    public static String formatPeriod(String fdate, String tdate) {
        boolean isHours = false;
        String timeTitle = "营业时间: ";
        if (fdate != null) {
            if (fdate.startsWith("1970-01-01")) {
                fdate = fdate.substring(11, 16);
                isHours = true;
            } else {
                String temp = fdate.substring(0, 10);
                // Midnight starts and 23:59:59 ends show the date only.
                if (!fdate.endsWith("T00:00:00Z")) {
                    temp += " ";
                    temp += fdate.substring(11, 16);
                }
                fdate = temp;
            }
        }
        if (tdate != null) {
            if (tdate.startsWith("1970-01-01") || tdate.startsWith("1970-01-02")) {
                String temp = tdate.substring(11, 16);
                // 1970-01-02T02:00:00Z becomes the next-day prefix plus "02:00".
                if (tdate.startsWith("1970-01-02")) {
                    temp = "次日凌晨"+temp;
                }
                isHours = true;
                tdate = temp;
            } else {
                String temp = tdate.substring(0, 10);
                if (!tdate.endsWith("T23:59:59Z")) {
                    temp += " ";
                    temp += tdate.substring(11, 16);
                }
                tdate = temp;
            }

        }
        if(isHours == false){
        	timeTitle = "有效期: ";
        }
        
        String timeDesc = "";

        if ("00:00".equals(fdate) && "23:59".equals(tdate)) {
            timeDesc = "";
        } else {
            timeDesc = timeTitle;
            timeDesc += fdate;
            timeDesc += " ~ ";
            timeDesc += tdate;
        }
        return timeDesc;
    }

}

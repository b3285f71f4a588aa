/*
 * Static helpers for an Android scheduling screen: from the device clock and opening and closing
 * times they pick the first bookable start, list appointment slots between two times, add minutes
 * to a clock time, turn 24-hour off-times into am/pm text, map dates to weekday numbers or shorter
 * text, and start a phone call. calculatingStartTime parses the current time into the static
 * timeSlotArray, timeSlot and time arrays, then sets the static hour, minute and ampm fields, and
 * builds its result from those three. calculatingWeekWorkHrs writes the static cal field. Each
 * call therefore overwrites what the previous call left in these fields. calculateAppointmentSlot
 * fills the caller's Bean list in step with the list of slot labels it returns.
 */
package com.lanvitia.Util;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import com.lanvitia.Bean.Bean;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class CalenderCalculation {
    /**
     * Replaced by each calculatingWeekWorkHrs call with the Calendar it used for the addition.
     */
    static Calendar cal = null;
    /**
     * With minute and ampm, the start time that calculatingStartTime is building; three empty
     * strings mean no start fits before closing.
     */
    static String hour;
    static String minute;
    static String ampm;
    /**
     * Pieces of the current clock text split apart by calculatingStartTime; timeSlot[1] is the
     * hour, timeSlotArray[3] the minute and time[1] the AM/PM marker.
     */
    static String[] timeSlot;
    static String[] time;
    static String[] timeSlotArray;
    static String zoneTime;

    /**
     * Picks today's first slot start from the opening time from, the closing time to and the slot
     * length interval in minutes, measured against the device clock. The result is "h:mm am" or
     * "h:mm pm", with the minute rounded up to a multiple of interval, or "" when no slot fits.
     * interval must parse as an int; "0" throws ArithmeticException at the rounding step whenever
     * a start is found.
     */
    public static String calculatingStartTime(String from, String to, String interval) {

        Calendar myCal;
        myCal = Calendar.getInstance();
        // Locale.US keeps the marker as AM or PM and the month in English letters. Split on ':',
        // the text gives day, month, "year hour", minute and "seconds marker". A clock at 9:07:42
        // PM yields timeSlot[1] "9", timeSlotArray[3] "07" and time[1] "PM". The h pattern leaves
        // the hour unpadded.
        SimpleDateFormat sdf = new SimpleDateFormat("dd:MMMM:yyyy h:mm:ss a", Locale.US);
        String startDate = sdf.format(myCal.getTime());
        System.out.println(startDate);

        timeSlotArray = startDate.split(":");
        timeSlot = timeSlotArray[2].split(" ");
        time = timeSlotArray[4].split(" ");

        // from and to must look like "h:mm am" or "h:mm pm". For "9:30 am", startTime[0] is "9",
        // startMinuteMarker[0] is "30" and startMinuteMarker[1] is "am". Only the hour of the
        // closing time is ever compared, never its minutes.
        String[] startTime = from.split(":");
        String[] startMinuteMarker = startTime[1].split(" ");

        String[] endTime = to.split(":");
        String[] endMinuteMarker = endTime[1].split(" ");


        // Opening time is in the morning.
        if (startMinuteMarker[1].equalsIgnoreCase("am")) {
            // Now is afternoon. A closing time also in the morning means today's hours are over.
            if (time[1].equalsIgnoreCase("pm")) {
                if (endMinuteMarker[1].equalsIgnoreCase("am")) {
                    hour = "";
                    minute = "";
                    ampm = "";
                } else {
                    // Tests whether one interval from now still begins before the closing hour.
                    // The carry adds exactly one hour whenever the minute sum reaches 60, and 13
                    // wraps to 1.
                    int m = Integer.parseInt(timeSlotArray[3]);
                    int h = Integer.parseInt(timeSlot[1]);

                    m += Integer.parseInt(interval);

                    if (m >= 60) {
                        h = h + 1;
                        if (h >= 13) {
                            h = 1;
                        }

                    }

                    // Only the 12 o'clock hour of the afternoon is still before a pm closing hour.
                    if (h >= Integer.parseInt(endTime[0])) {
                        // Example: now 12:10 pm, interval 15, closing 6 pm. h is 12, which is at
                        // or above 6, but the current hour is 12 and the closing hour is not, so
                        // 12:10 pm is kept.
                        if (h == 12 && Integer.parseInt(timeSlot[1]) == 12 && Integer.parseInt(endTime[0]) != 12) {
                            hour = timeSlot[1];
                            minute = timeSlotArray[3];
                            ampm = time[1];
                        } else {
                            hour = "";
                            minute = "";
                            ampm = "";
                        }
                    } else {
                        // Here h is below the closing hour. A 12 closing hour means noon, so any
                        // later afternoon hour such as 3 pm is past it and yields no start.
                        if (Integer.parseInt(endTime[0]) == 12) {
                            hour = "";
                            minute = "";
                            ampm = "";
                        } else {
                            // For example, now 2:05 pm against a 6 pm closing with room for one
                            // interval keeps the current time.
                            hour = timeSlot[1];
                            minute = timeSlotArray[3];
                            ampm = time[1];
                        }
                    }


                }
            } else {
                // The opening hour is still ahead of now, so the opening time becomes the start,
                // provided one interval after it still begins before the closing hour. Hours are
                // compared modulo 12, so 12 am counts as earlier than 1 am.
                if (Integer.parseInt(startTime[0]) % 12 > Integer.parseInt(timeSlot[1]) % 12) {
                    // Only hour numbers are compared, not markers. A 9 am opening against a 6 pm
                    // closing has 9 at or above 6, so the opening time is kept at once.
                    if (Integer.parseInt(startTime[0]) >= Integer.parseInt(endTime[0])) {
                        if (startMinuteMarker[1].equalsIgnoreCase("am")) {
                            hour = startTime[0];
                            minute = startMinuteMarker[0];
                            ampm = startMinuteMarker[1];
                        } else {
                            hour = "";
                            minute = "";
                            ampm = "";
                        }
                    } else {
                        // A 9:50 opening with interval 15 gives minute 65, so h becomes 10 and
                        // must stay below the closing hour.
                        int m = Integer.parseInt(startMinuteMarker[0]);
                        int h = Integer.parseInt(startTime[0]);
                        m += Integer.parseInt(interval);

                        if (m >= 60) {
                            h = h + 1;
                            if (h >= 13) {
                                h = 1;
                            }
                        }

                        if (h >= Integer.parseInt(endTime[0])) {
                            hour = "";
                            minute = "";
                            ampm = "";
                        } else {
                            hour = startTime[0];
                            minute = startMinuteMarker[0];
                            ampm = startMinuteMarker[1];
                        }
                    }
                } else if (Integer.parseInt(startTime[0]) % 12 == Integer.parseInt(timeSlot[1]) % 12) {
                    // Same hour as now: the opening minute decides. If opening is at or after the
                    // current minute, the opening time is used, unless its hour already reaches
                    // the closing hour.
                    if (Integer.parseInt(startMinuteMarker[0]) >= Integer.parseInt(timeSlotArray[3])) {
                        if (Integer.parseInt(startTime[0]) >= Integer.parseInt(endTime[0])) {
                            hour = "";
                            minute = "";
                            ampm = "";
                        } else {
                            hour = startTime[0];
                            minute = startMinuteMarker[0];
                            ampm = startMinuteMarker[1];
                        }
                    } else {
                        // Now is already past the opening minute within that hour, so the current
                        // time becomes the start and is rounded below.
                        hour = timeSlot[1];
                        minute = timeSlotArray[3];
                        ampm = time[1];
                    }
                } else {
                    // Now is morning here. A current hour at or above the closing hour number keeps
                    // the current time only when the closing time is in the afternoon, for example
                    // 10 am against 6 pm.
                    if (Integer.parseInt(timeSlot[1]) >= Integer.parseInt(endTime[0])) {
                        if (endMinuteMarker[1].equalsIgnoreCase("pm")) {
                            hour = timeSlot[1];
                            minute = timeSlotArray[3];
                            ampm = time[1];
                        } else {
                            hour = "";
                            minute = "";
                            ampm = "";
                        }
                    } else {
                        // Adds one interval to now; the start stays now only if that still begins
                        // before the closing hour.
                        int m = Integer.parseInt(timeSlotArray[3]);
                        int h = Integer.parseInt(timeSlot[1]);

                        m += Integer.parseInt(interval);
                        if (m >= 60) {
                            h = h + 1;
                            if (h >= 13) {
                                h = 1;
                            }
                        }

                        if (h >= Integer.parseInt(endTime[0])) {
                            hour = "";
                            minute = "";
                            ampm = "";
                        } else {
                            hour = timeSlot[1];
                            minute = timeSlotArray[3];
                            ampm = time[1];
                        }
                    }
                }
            }
        } else if (startMinuteMarker[1].equalsIgnoreCase("pm")) {
            // Opening in the afternoon and now is morning, so the opening time is the start unless
            // its hour number is at or above the closing hour number.
            if (time[1].equalsIgnoreCase("am")) {
                if (Integer.parseInt(startTime[0]) >= Integer.parseInt(endTime[0])) {
                    hour = "";
                    minute = "";
                    ampm = "";
                } else {
                    hour = startTime[0];
                    minute = startMinuteMarker[0];
                    ampm = startMinuteMarker[1];
                }
            } else {
                // Hours are compared modulo 12, so 12 pm counts as earlier than 1 pm.
                if (Integer.parseInt(startTime[0]) % 12 > Integer.parseInt(timeSlot[1]) % 12) {
                    if (Integer.parseInt(startTime[0]) >= Integer.parseInt(endTime[0])) {
                        hour = "";
                        minute = "";
                        ampm = "";
                    } else {
                        hour = startTime[0];
                        minute = startMinuteMarker[0];
                        ampm = startMinuteMarker[1];
                    }
                } else if (Integer.parseInt(startTime[0]) % 12 == Integer.parseInt(timeSlot[1]) % 12) {
                    if (Integer.parseInt(startMinuteMarker[0]) >= Integer.parseInt(timeSlotArray[3])) {
                        if (Integer.parseInt(startTime[0]) >= Integer.parseInt(endTime[0])) {
                            hour = "";
                            minute = "";
                            ampm = "";
                        } else {
                            hour = startTime[0];
                            minute = startMinuteMarker[0];
                            ampm = startMinuteMarker[1];
                        }
                    } else {
                        hour = timeSlot[1];
                        minute = timeSlotArray[3];
                        ampm = time[1];
                    }
                } else {
                    // Now is later in the afternoon than the opening hour, so the current time is
                    // kept if now plus one interval still begins before the closing hour.
                    int m = Integer.parseInt(timeSlotArray[3]);
                    int h = Integer.parseInt(timeSlot[1]);

                    m += Integer.parseInt(interval);
                    if (m >= 60) {
                        h = h + 1;
                        if (h >= 13) {
                            h = 1;
                        }

                    }

                    if (h >= Integer.parseInt(endTime[0])) {
                        hour = "";
                        minute = "";
                        ampm = "";
                    } else {
                        hour = timeSlot[1];
                        minute = timeSlotArray[3];
                        ampm = time[1];
                    }
                }

            }
        }

        // Round the minute up to the next multiple of the interval
        if (!ampm.equalsIgnoreCase("")) {
            // Example: minute 07 with interval 15 has remainder 7, extra 8 and gives minute 15.
            // Minute 50 gives 60, which carries into the hour with minute 00.
            int m = Integer.parseInt(minute), d = Integer.parseInt(interval);
            if ((m % d) == 0) {
                // A minute below 10 gets a leading zero, so 0 becomes "00" and 30 stays "30".
                minute = (m < 10 ? "0" : "") + m;
            } else {
                int r = m % d;
                int extra = d - r;
                m = m + extra;
                // Rounding to 60 or past it, as minute 50 with interval 45 gives 90, carries into
                // the next hour at minute 00. An hour of 12 after the carry flips the marker,
                // so 11:50 am becomes 12:00 pm. An hour of 13 wraps to 1 on pm and to 0 on am.
                if (m >= 60) {
                    int hr = Integer.parseInt(hour);
                    hr = hr + 1;
                    if (hr == 12) {
                        if (ampm.equalsIgnoreCase("am")) {
                            ampm = "pm";
                        } else {
                            ampm = "am";
                        }
                    } else if (hr == 13) {
                        if (ampm.equalsIgnoreCase("am")) {
                            hr = 0;
                        } else {
                            hr = 1;
                        }
                    }

                    m = 0;
                    hour = hr + "";
                }

                minute = (m < 10 ? "0" : "") + m;

            }
        }

        // Any empty piece means no start was found, so "" is returned. Otherwise the marker is
        // lowercased to match the input form.
        if (hour.length() > 0 && minute.length() > 0 && ampm.length() > 0) {
            return hour + ":" + minute + " " + ampm.toLowerCase();
        } else
            return "";
    }


    /**
     * Adds indiPart_hrsOff minutes to a time written "hh:mm am" or "hh:mm pm" and returns it in
     * the same form, wrapping past midnight: "11:00 am" plus 180 gives "02:00 pm". Returns null
     * when the time fails to parse.
     */
    public static String calculatingWeekWorkHrs(String time, int indiPart_hrsOff) {
        String endtime = null;

        // hh pads the hour to two digits, so a value such as "9:00 am" comes back as "09:00 am".
        // Only the clock part is parsed; the day dropped by format is why a sum past midnight
        // wraps.
        SimpleDateFormat df = new SimpleDateFormat("hh:mm a", Locale.US);

        Date d;
        try {
            d = df.parse(time);

            // Overwrites the shared static cal rather than using a local Calendar.
            cal = Calendar.getInstance();
            cal.setTime(d);
            cal.add(Calendar.MINUTE, indiPart_hrsOff);

            endtime = df.format(cal.getTime()).toLowerCase(Locale.US);

            System.out.println("endtime" + endtime);
        } catch (ParseException e) {
            // On a parse error the stack trace is printed and endtime stays null.
            e.printStackTrace();
        }

        return endtime;
    }

    /**
     * Reads two whitespace-separated texts whose second token is a 24-hour "HH:mm..." time. Both
     * times are converted to am/pm, and the result is the leading token of time_off, then both
     * times, joined by commas. A second token of 14:30:00 becomes "2:30 pm" and 09:15:00 becomes
     * "09:15 am". The leading token of time_off2 is ignored.
     */
    public static String calculatingPartialOffTime(String time_off, String time_off2) {
        String[] offTime = time_off.split("\\s+");
        String[] offTime2 = time_off2.split("\\s+");

        // Index 0 is the hour and index 1 the minute; any seconds after them are dropped.
        String[] offTime_array = offTime[1].toString().split(":");
        String[] offTime_array2 = offTime2[1].toString().split(":");

        String fromTime = null;

        // Hours 12 to 23 become pm. 12 stays 12, and later hours lose 12 and are printed from an
        // int, so they carry no leading zero.
        if (Integer.parseInt(offTime_array[0]) >= 12) {

            if (Integer.parseInt(offTime_array[0]) == 12) {

                fromTime = "12:" + offTime_array[1] + " pm";

            } else {
                int fromHour = Integer.parseInt(offTime_array[0]) - 12;

                fromTime = fromHour + ":" + offTime_array[1] + " pm";
            }
        } else {
            // Hours below 12 keep their original text, so "09" stays "09" and midnight shows as
            // "00:mm am".
            fromTime = offTime_array[0] + ":" + offTime_array[1] + " am";
        }

        String toTime = null;

        // Same conversion as above for the closing time.
        if (Integer.parseInt(offTime_array2[0]) >= 12) {
            if (Integer.parseInt(offTime_array2[0]) == 12) {
                toTime = "12:" + offTime_array2[1] + " pm";
            } else {

                int toHour = Integer.parseInt(offTime_array2[0]) - 12;
                toTime = toHour + ":" + offTime_array2[1] + " pm";
            }
        } else {
            toTime = offTime_array2[0] + ":" + offTime_array2[1] + " am";
        }

        System.out.println("st " + offTime[0]);
        System.out.println("st " + fromTime);
        System.out.println("endt " + toTime);

        // Only time_off's leading token starts the result.
        return offTime[0] + "," + fromTime + "," + toTime;
    }

    /**
     * Returns the weekday of a "yyyy-MM-dd" date as 1 for Monday up to 7 for Sunday. The day name
     * is formatted in English so that the comparisons below match.
     */
    public static int getDay(String date) {
        String FinalDay = null;
        int day_count = 0;
        try {
            SimpleDateFormat format1 = new SimpleDateFormat("yyyy-MM-dd");
            Date dt1 = format1.parse(date);
            SimpleDateFormat format2 = new SimpleDateFormat("EEEE", Locale.ENGLISH);
            FinalDay = format2.format(dt1);

        } catch (ParseException e) {
            e.printStackTrace();
        }
        if (FinalDay.equalsIgnoreCase("Monday")) {
            day_count = 1;
        }
        if (FinalDay.equalsIgnoreCase("Tuesday")) {
            day_count = 2;
        }
        if (FinalDay.equalsIgnoreCase("Wednesday")) {
            day_count = 3;
        }
        if (FinalDay.equalsIgnoreCase("Thursday")) {
            day_count = 4;
        }
        if (FinalDay.equalsIgnoreCase("Friday")) {
            day_count = 5;
        }
        if (FinalDay.equalsIgnoreCase("Saturday")) {
            day_count = 6;
        }
        if (FinalDay.equalsIgnoreCase("Sunday")) {
            day_count = 7;
        }

        return day_count;
    }

    /**
     * ACTION_CALL places the call directly rather than opening the dialer, which on Android needs
     * the CALL_PHONE permission. Only ActivityNotFoundException is caught and shown as a short
     * toast.
     */
    public static void makeCall(String mobileno, Context appContext) {
        Log.i("Make call", "");
        Intent phoneIntent = new Intent(Intent.ACTION_CALL);
        phoneIntent.setData(Uri.parse("tel:" + mobileno));
        try {
            appContext.startActivity(phoneIntent);
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(appContext,
                    "Call failed, please try again later.", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Turns "yyyy-MM-dd" into "dd MMM" with an English month abbreviation, dropping the year; day
     * 07 of month 3 gives "07 Mar". Returns null when parsing fails.
     */
    public static String changeDateFormat(String date) {

        Date d = null;
        SimpleDateFormat sdf;
        String sdfoutput = null;
        try {
            sdf = new SimpleDateFormat("yyyy-MM-dd");

            d = sdf.parse(date);
            sdf = new SimpleDateFormat("dd-MMM-yyyy", Locale.ENGLISH);

            sdfoutput = sdf.format(d);

            // The year is dropped by splitting on '-'. English month abbreviations contain no
            // hyphen, so parts[0] is the day and parts[1] the month.
            String[] parts = sdfoutput.split("-");

            sdfoutput = parts[0] + " " + parts[1];

            Log.d("mess", "" + sdfoutput);
            System.out.println(sdfoutput);

        } catch (ParseException e) {
            e.printStackTrace();
        }
        return sdfoutput;


    }

    /**
     * Turns "yyyy-MM-dd" into "dd MMM yyyy". No locale is given, so the month abbreviation follows
     * the device's default locale.
     */
    public static String changeFormat(String date) {

        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        Date date2 = null;
        try {
            date2 = formatter.parse(date);
            formatter = new SimpleDateFormat("dd MMM yyyy");
            System.out.println(formatter.format(date2));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // Formats the parsed date a second time after logging it.
        return formatter.format(date2);
    }

    /**
     * Lists slot labels every interval minutes from startTime to endTime, both "hh:mm am/pm". It
     * also refills beanArrayList with one Bean per slot carrying a 24-hour "HH:mm:00" time, so
     * index i of both lists describes the same slot. pos 0 includes a slot exactly at endTime;
     * other values stop before it. An end before the start gives two empty lists.
     */
    @SuppressLint("SimpleDateFormat")
    public static ArrayList<String> calculateAppointmentSlot(String startTime, String endTime, String interval, ArrayList<Bean> beanArrayList, int pos) {
        // The caller's list is emptied first, so earlier Beans are gone even when parsing then
        // fails.
        beanArrayList.clear();
        int interval_Time = Integer.parseInt(interval);

        ArrayList<String> staffAppointmentArrayList = new ArrayList<String>();
        // Both ends use the same fixed day so that only the times of day matter and the
        // millisecond values can be compared directly.
        String date1 = "2011-02-26";
        String date2 = "2011-02-26";
        String defaultFormat = "yyyy-MM-dd hh:mm a";
        String finalTime1 = null;
        SimpleDateFormat dateFormat = new SimpleDateFormat(
                defaultFormat, Locale.US);
        try {
            Date dateObj1 = dateFormat.parse(date1 + " " + startTime);
            Date dateObj2 = dateFormat.parse(date2 + " " + endTime);
            long slotTime = dateObj1.getTime();
            // Inclusive bound: "09:00 am" to "10:00 am" at 30 minutes gives slots at 9:00, 9:30
            // and 10:00. The pos != 0 loop stops after 9:30.
            if (pos == 0) {
                while (slotTime <= dateObj2.getTime()) {
                    String newTime = null;
                    Date resultdate = new Date(slotTime);
                    String strdt = String.valueOf(resultdate);
                    // Date.toString gives "EEE MMM dd HH:mm:ss zzz yyyy" in the default time zone.
                    // Token 3 is therefore the 24-hour clock time, and timeParts[0] is an hour from
                    // 00 to 23.
                    String[] strdtsplit = strdt.split("\\s+");
                    String[] timeParts = strdtsplit[3].split(":");

                    // compareTime is the 24-hour hour; values above 12 are afternoon and evening
                    // slots.
                    int compareTime = Integer.parseInt(timeParts[0]);
                    Bean bean = new Bean();
                    if (compareTime > 12) {
                        String zonestr = "";
                        // Each case subtracts 12 for the label and keeps the 24-hour hour for the
                        // Bean. 13:00 gives "1:00 PM" and "13:00:00"; 13:30 gives "1:30 " trimmed
                        // to "1:30", since the marker appears only on the hour.
                        if (compareTime == 13) {
                            if (Integer.parseInt(timeParts[1]) == 0) {
                                zonestr = "PM";
                            }
                            newTime = "1" + ":" + timeParts[1] + " " + zonestr;
                            finalTime1 = "13" + ":" + timeParts[1] + ":00";
                        } else if (compareTime == 14) {
                            if (Integer.parseInt(timeParts[1]) == 0) {
                                zonestr = "PM";
                            }
                            newTime = "2" + ":" + timeParts[1] + " " + zonestr;
                            finalTime1 = "14" + ":" + timeParts[1] + ":00";
                        } else if (compareTime == 15) {
                            if (Integer.parseInt(timeParts[1]) == 0) {
                                zonestr = "PM";
                            }
                            newTime = "3" + ":" + timeParts[1] + " " + zonestr;
                            finalTime1 = "15" + ":" + timeParts[1] + ":00";
                        } else if (compareTime == 16) {
                            if (Integer.parseInt(timeParts[1]) == 0) {
                                zonestr = "PM";
                            }
                            newTime = "4" + ":" + timeParts[1] + " " + zonestr;
                            finalTime1 = "16" + ":" + timeParts[1] + ":00";
                        } else if (compareTime == 17) {
                            if (Integer.parseInt(timeParts[1]) == 0) {
                                zonestr = "PM";
                            }
                            newTime = "5" + ":" + timeParts[1] + " " + zonestr;
                            finalTime1 = "17" + ":" + timeParts[1] + ":00";
                        } else if (compareTime == 18) {
                            if (Integer.parseInt(timeParts[1]) == 0) {
                                zonestr = "PM";
                            }
                            newTime = "6" + ":" + timeParts[1] + " " + zonestr;
                            finalTime1 = "18" + ":" + timeParts[1] + ":00";
                        } else if (compareTime == 19) {
                            if (Integer.parseInt(timeParts[1]) == 0) {
                                zonestr = "PM";
                            }
                            newTime = "7" + ":" + timeParts[1] + " " + zonestr;
                            finalTime1 = "19" + ":" + timeParts[1] + ":00";
                        } else if (compareTime == 20) {
                            if (Integer.parseInt(timeParts[1]) == 0) {
                                zonestr = "PM";
                            }
                            newTime = "8" + ":" + timeParts[1] + " " + zonestr;
                            finalTime1 = "20" + ":" + timeParts[1] + ":00";
                        } else if (compareTime == 21) {
                            if (Integer.parseInt(timeParts[1]) == 0) {
                                zonestr = "PM";
                            }
                            newTime = "9" + ":" + timeParts[1] + " " + zonestr;
                            finalTime1 = "21" + ":" + timeParts[1] + ":00";
                        } else if (compareTime == 22) {
                            if (Integer.parseInt(timeParts[1]) == 0) {
                                zonestr = "PM";
                            }
                            newTime = "10" + ":" + timeParts[1] + " " + zonestr;
                            finalTime1 = "22" + ":" + timeParts[1] + ":00";
                        } else if (compareTime == 23) {
                            if (Integer.parseInt(timeParts[1]) == 0) {
                                zonestr = "PM";
                            }
                            newTime = "11" + ":" + timeParts[1] + " " + zonestr;
                            finalTime1 = "23" + ":" + timeParts[1] + ":00";
                        } else if (compareTime == 24) {
                            if (Integer.parseInt(timeParts[1]) == 0) {
                                zonestr = "PM";
                            }
                            newTime = "0" + ":" + timeParts[1] + " " + zonestr;
                            finalTime1 = "00" + ":" + timeParts[1] + ":00";
                        }

                        Log.d("pos", "" + finalTime1);
                        bean.setCalenderTime(finalTime1);

                        // trim removes the trailing space left when zonestr is empty.
                        staffAppointmentArrayList.add(newTime.trim());
                        beanArrayList.add(bean);
                        // Steps by interval minutes in milliseconds. interval must be positive,
                        // since 0 would leave slotTime unchanged and the loop would never end.
                        slotTime = slotTime + interval_Time * 60 * 1000;
                    } else {
                        // Hours 00 to 12. The label keeps toString's two-digit hour, so 09:00
                        // gives "09:00 AM" and 00:00 gives "00:00 AM".
                        String zonestr = "";
                        if (Integer.parseInt(timeParts[1]) == 0) {
                            zonestr = "AM";
                        }

                        // Noon on the hour is labelled PM; 12:30 gets no marker, like other
                        // off-hour slots.
                        if (Integer.parseInt(timeParts[0]) == 12 && Integer.parseInt(timeParts[1]) == 0) {
                            newTime = timeParts[0] + ":" + timeParts[1] + " " + "PM";
                            finalTime1 = "12" + ":" + timeParts[1] + ":00";
                        } else {
                            newTime = timeParts[0] + ":" + timeParts[1] + " " + zonestr;
                            finalTime1 = timeParts[0] + ":" + timeParts[1] + ":00";
                            if (Integer.parseInt(timeParts[0]) == 12) {
                                finalTime1 = timeParts[0] + ":" + timeParts[1] + ":00";
                            }
                        }

                        Log.d("pos", "" + finalTime1);
                        bean.setCalenderTime(finalTime1);
                        beanArrayList.add(bean);
                        // Unlike the afternoon branch, this label is added untrimmed, so 09:30
                        // becomes "09:30 " with a trailing space.
                        staffAppointmentArrayList.add(newTime);
                        slotTime = slotTime + interval_Time * 60 * 1000;
                    }
                }
            } else {
                // Exclusive bound: a slot exactly at endTime is not listed. The body repeats the
                // conversion of the pos 0 loop.
                while (slotTime < dateObj2.getTime()) {
                    String newTime = null;
                    Date resultdate = new Date(slotTime);
                    String strdt = String.valueOf(resultdate);
                    String[] strdtsplit = strdt.split("\\s+");
                    String[] timeParts = strdtsplit[3].split(":");

                    int compareTime = Integer.parseInt(timeParts[0]);
                    Bean bean = new Bean();
                    if (compareTime > 12) {
                        String zonestr = "";
                        if (compareTime == 13) {
                            if (Integer.parseInt(timeParts[1]) == 0) {
                                zonestr = "PM";
                            }
                            newTime = "1" + ":" + timeParts[1] + " " + zonestr;
                            finalTime1 = "13" + ":" + timeParts[1] + ":00";
                        } else if (compareTime == 14) {
                            if (Integer.parseInt(timeParts[1]) == 0) {
                                zonestr = "PM";
                            }
                            newTime = "2" + ":" + timeParts[1] + " " + zonestr;
                            finalTime1 = "14" + ":" + timeParts[1] + ":00";
                        } else if (compareTime == 15) {
                            if (Integer.parseInt(timeParts[1]) == 0) {
                                zonestr = "PM";
                            }
                            newTime = "3" + ":" + timeParts[1] + " " + zonestr;
                            finalTime1 = "15" + ":" + timeParts[1] + ":00";
                        } else if (compareTime == 16) {
                            if (Integer.parseInt(timeParts[1]) == 0) {
                                zonestr = "PM";
                            }
                            newTime = "4" + ":" + timeParts[1] + " " + zonestr;
                            finalTime1 = "16" + ":" + timeParts[1] + ":00";
                        } else if (compareTime == 17) {
                            if (Integer.parseInt(timeParts[1]) == 0) {
                                zonestr = "PM";
                            }
                            newTime = "5" + ":" + timeParts[1] + " " + zonestr;
                            finalTime1 = "17" + ":" + timeParts[1] + ":00";
                        } else if (compareTime == 18) {
                            if (Integer.parseInt(timeParts[1]) == 0) {
                                zonestr = "PM";
                            }
                            newTime = "6" + ":" + timeParts[1] + " " + zonestr;
                            finalTime1 = "18" + ":" + timeParts[1] + ":00";
                        } else if (compareTime == 19) {
                            if (Integer.parseInt(timeParts[1]) == 0) {
                                zonestr = "PM";
                            }
                            newTime = "7" + ":" + timeParts[1] + " " + zonestr;
                            finalTime1 = "19" + ":" + timeParts[1] + ":00";
                        } else if (compareTime == 20) {
                            if (Integer.parseInt(timeParts[1]) == 0) {
                                zonestr = "PM";
                            }
                            newTime = "8" + ":" + timeParts[1] + " " + zonestr;
                            finalTime1 = "20" + ":" + timeParts[1] + ":00";
                        } else if (compareTime == 21) {
                            if (Integer.parseInt(timeParts[1]) == 0) {
                                zonestr = "PM";
                            }
                            newTime = "9" + ":" + timeParts[1] + " " + zonestr;
                            finalTime1 = "21" + ":" + timeParts[1] + ":00";
                        } else if (compareTime == 22) {
                            if (Integer.parseInt(timeParts[1]) == 0) {
                                zonestr = "PM";
                            }
                            newTime = "10" + ":" + timeParts[1] + " " + zonestr;
                            finalTime1 = "22" + ":" + timeParts[1] + ":00";
                        } else if (compareTime == 23) {
                            if (Integer.parseInt(timeParts[1]) == 0) {
                                zonestr = "PM";
                            }
                            newTime = "11" + ":" + timeParts[1] + " " + zonestr;
                            finalTime1 = "23" + ":" + timeParts[1] + ":00";
                        } else if (compareTime == 24) {
                            if (Integer.parseInt(timeParts[1]) == 0) {
                                zonestr = "PM";
                            }
                            newTime = "0" + ":" + timeParts[1] + " " + zonestr;
                            finalTime1 = "00" + ":" + timeParts[1] + ":00";
                        }

                        Log.d("pos", "" + finalTime1);
                        bean.setCalenderTime(finalTime1);

                        staffAppointmentArrayList.add(newTime.trim());
                        beanArrayList.add(bean);
                        slotTime = slotTime + interval_Time * 60 * 1000;
                    } else {
                        String zonestr = "";
                        if (Integer.parseInt(timeParts[1]) == 0) {
                            zonestr = "AM";
                        }

                        if (Integer.parseInt(timeParts[0]) == 12 && Integer.parseInt(timeParts[1]) == 0) {
                            newTime = timeParts[0] + ":" + timeParts[1] + " " + "PM";
                            finalTime1 = "12" + ":" + timeParts[1] + ":00";
                        } else {
                            newTime = timeParts[0] + ":" + timeParts[1] + " " + zonestr;
                            finalTime1 = timeParts[0] + ":" + timeParts[1] + ":00";
                            if (Integer.parseInt(timeParts[0]) == 12) {
                                finalTime1 = timeParts[0] + ":" + timeParts[1] + ":00";
                            }
                        }

                        Log.d("pos", "" + finalTime1);
                        bean.setCalenderTime(finalTime1);
                        beanArrayList.add(bean);
                        staffAppointmentArrayList.add(newTime);
                        slotTime = slotTime + interval_Time * 60 * 1000;
                    }
                }
            }


        } catch (java.text.ParseException e) {
            // On a parse error the empty list is returned, and beanArrayList stays cleared.
            e.printStackTrace();
        }

        return staffAppointmentArrayList;


    }


}

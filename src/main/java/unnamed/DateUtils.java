/*
 * Converts between date strings and timestamps. parseDate and formatTime wrap SimpleDateFormat and
 * catch parse and format errors, returning null or "" instead of throwing. formatChatTime turns a
 * "yyyy-MM-dd HH:mm:ss" string into a chat label relative to today and builds its time parts with
 * formatTime.
 */
package unnamed;

import android.content.Context;

import com.lorvoza.app.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtils {
    public static final String TAG = DateUtils.class.getSimpleName();

    /**
     * Uses the default locale and returns null when the text does not match the pattern.
     */
    public static Date parseDate(String format, String date) {
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        Date d = null;
        try {
            d = sdf.parse(date);
        } catch (ParseException e) {
        }
        return d;
    }

    /**
     * 格式化时间
     */
    public static String formatTime(String format, long time) {
        String formattedTime = "";
        try {
            SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.CHINA);
            Date date;
            // A value of exactly 10 digits is taken as seconds and multiplied by 1000; 13-digit
            // millisecond values are used unchanged.
            if (String.valueOf(time).length() == 10) {
                date = new Date(time * 1000);
            } else {
                date = new Date(time);
            }
            formattedTime = sdf.format(date);
        } catch (Exception e) {
        }
        return formattedTime;
    }

    public static String formatChatTime(Context context, String time) {
        // Stays "" if the input cannot be parsed or any later step throws.
        String formattedTime = "";
        try {
            SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
            Date date1 = sdf1.parse(time);
            long timeStamp = date1.getTime();
            if (String.valueOf(timeStamp).length() == 10) {
                timeStamp = timeStamp * 1000;
            }

            Calendar chatTimeCal = Calendar.getInstance(Locale.CHINA);
            Calendar todayCal = Calendar.getInstance(Locale.CHINA);
            todayCal.setTimeInMillis(System.currentTimeMillis());
            chatTimeCal.setTimeInMillis(timeStamp);
            long todayDayOfYear = todayCal.get(Calendar.DAY_OF_YEAR);
            long chatDayOfYear = chatTimeCal.get(Calendar.DAY_OF_YEAR);
            int yearGap = todayCal.get(Calendar.YEAR) - chatTimeCal.get(Calendar.YEAR);
            // To compare across a year boundary, the chat day is shifted into today's year. For
            // last year the method subtracts that year's length, so 31 December of a 365-day year
            // becomes 0, which reads as yesterday on 1 January (day 1). Larger gaps subtract 366
            // per year; a gap of 0 changes nothing.
            if (yearGap == 1) {
                chatDayOfYear -= chatTimeCal.getActualMaximum(Calendar.DAY_OF_YEAR);
            } else {
                chatDayOfYear -= yearGap * 366L;
            }
            if (chatDayOfYear == todayDayOfYear) {
                formattedTime = formatTime("HH:mm", timeStamp);
            } else if (chatDayOfYear + 1 == todayDayOfYear) {
                formattedTime = context.getString(R.string.yesterday) + formatTime("HH:mm", timeStamp);
            } else if (chatDayOfYear + 2 == todayDayOfYear) {
                formattedTime = context.getString(R.string.before_yesterday) + formatTime("HH:mm", timeStamp);
            } else {
                // abs holds the signed year difference, and 0 means the same year, so the label
                // leaves out the year.
                int abs = chatTimeCal.get(Calendar.YEAR) - todayCal.get(Calendar.YEAR);
                SimpleDateFormat formartor;
                if (abs == 0) {
                    formartor = new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault());
                } else {
                    formartor = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
                }
                formattedTime = formartor.format(new Date(timeStamp));
            }
        } catch (Exception e) {
        }
        return formattedTime;
    }

}

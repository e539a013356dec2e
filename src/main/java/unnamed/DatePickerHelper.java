/*
 * Turns string arguments into a date or list picker dialog and reports the user's choice as a JSON
 * string through ResultCallback. createPickerDialog parses the range and preselection strings with
 * parseDateBean, then picks one of four dialogs by pickType. Each dialog's callback is wrapped so
 * that button id 5, or cancelling the dialog, gives an err 5 "cancel" result. Any other button
 * gives err 0 "success", with the button id and start and end strings. The dialog is returned
 * without being shown.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.lorvoza.app.jsbeen.EasyChoseIcon;
import com.lorvoza.app.jsbeen.PickDateBean;
import com.lorvoza.app.jsbeen.result.DatePickerBean;
import com.lorvoza.app.jsbeen.result.DatePickerData;
import com.lorvoza.app.jsbeen.result.SpecialBean;
import com.lorvoza.app.widget.DoubleDatePickerDialog;
import com.lorvoza.app.widget.SingleDatePickerDialog;
import com.lorvoza.app.widget.WheelDialog;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class DatePickerHelper {

    /**
     * pickType 0 picks a day, 1 picks an entry from wheelData, 2 picks a month and 3 picks a range
     * of days. startStr and endStr go through parseDateBean and become null when empty or
     * unparseable.
     */
    public AlertDialog createPickerDialog(Context ctx, final int pickType, List<EasyChoseIcon> btnsl,
                                          String startStr, String endStr, String selectStart, String selectEnd,
                                          List<String> wheelData, final ResultCallback callback) {
        AlertDialog dialog = null;
        PickDateBean start = parseDateBean(startStr);
        PickDateBean end = parseDateBean(endStr);
        PickDateBean selectStartBean = new PickDateBean();
        PickDateBean selectEndBean = new PickDateBean();
        // For the wheel, selectStart is passed to WheelDialog as raw text, so no parsing is done
        // and both beans stay as new empty objects.
        if (pickType != 1) {
            selectStartBean = parseDateBean(selectStart);
            selectEndBean = parseDateBean(selectEnd);
        }

        if (pickType == 0) {
            // The fourth argument is true here and false for pickType 2, where the result is
            // formatted without a day.
            dialog = new SingleDatePickerDialog(ctx, start, end, true, selectStartBean, btnsl, new SingleDatePickerDialog.DateChoseCallback() {

                @Override
                public void onResult(int cli_btnid, PickDateBean selectBean) {
                    if (5 == cli_btnid) {
                        SpecialBean specialBean=new SpecialBean();
                        specialBean.setErr(5);
                        specialBean.setMsg("cancel");
                        callback.deliver(specialBean.toJsonNullRes());
                    } else {
                        DatePickerBean datePickerBean = new DatePickerBean();
                        datePickerBean.setErr(0);
                        datePickerBean.setMsg("success");
                        DatePickerData pickerData = new DatePickerData();
                        pickerData.setBtnid(cli_btnid);
                        if (selectBean != null) {
                            // Start and end get the same date because only one day is picked. The
                            // parts are not zero-padded, so year 2024, month 3 and day 5 give
                            // "2024-3-5".
                            pickerData.setStart(selectBean.getYear() + "-" + selectBean.getMonth() + "-" + selectBean.getDay());
                            pickerData.setEnd(selectBean.getYear() + "-" + selectBean.getMonth() + "-" + selectBean.getDay());
                        } else {
                            pickerData.setStart("");
                            pickerData.setEnd("");
                        }
                        datePickerBean.setRes(pickerData);

                        callback.deliver(JSON.toJSONString(datePickerBean));

                    }


                }

            });
        } else if (pickType == 1) {

            dialog = new WheelDialog(ctx, wheelData, selectStart, btnsl, new WheelDialog.WheelChoseCallback() {
                @Override
                public void onResult(int cli_btnid, String selectStartEnd) {
                    if (5 == cli_btnid) {
                        SpecialBean specialBean=new SpecialBean();
                        specialBean.setErr(5);
                        specialBean.setMsg("cancel");
                        callback.deliver(specialBean.toJsonNullRes());
                    } else {
                        DatePickerBean datePickerBean = new DatePickerBean();
                        datePickerBean.setErr(0);
                        datePickerBean.setMsg("success");
                        DatePickerData pickerData = new DatePickerData();
                        pickerData.setBtnid(cli_btnid);
                        // A "~" separates start from end, so "A ~ B" gives start "A" and end "B"
                        // after trimming. A string without "~" sets only start, and parts after
                        // the second are ignored.
                        String[] selects = selectStartEnd.split("~");
                        if (selects.length >= 2) {
                            pickerData.setStart(selects[0].trim());
                            pickerData.setEnd(selects[1].trim());
                        } else if (selects.length == 1) {
                            pickerData.setStart(selects[0].trim());
                        }
                        datePickerBean.setRes(pickerData);
                        callback.deliver(JSON.toJSONString(datePickerBean));
                    }
                }
            });


        } else if (pickType == 2) {

            dialog = new SingleDatePickerDialog(ctx, start, end, false, selectStartBean, btnsl, new SingleDatePickerDialog.DateChoseCallback() {

                @Override
                public void onResult(int cli_btnid, PickDateBean pbean) {
                    if (5 == cli_btnid) {
                        SpecialBean specialBean=new SpecialBean();
                        specialBean.setErr(5);
                        specialBean.setMsg("cancel");
                        callback.deliver(specialBean.toJsonNullRes());
                    } else {
                        DatePickerBean datePickerBean = new DatePickerBean();
                        datePickerBean.setErr(0);
                        datePickerBean.setMsg("success");
                        DatePickerData pickerData = new DatePickerData();
                        pickerData.setBtnid(cli_btnid);
                        if (pbean != null) {
                            // A month pick reads "2024-3" for year 2024 and month 3. A null bean
                            // leaves start and end unset, whereas pickType 0 sets them to "".
                            pickerData.setStart(pbean.getYear() + "-" + pbean.getMonth());
                            pickerData.setEnd(pbean.getYear() + "-" + pbean.getMonth());
                        }
                       datePickerBean.setRes(pickerData);
                        callback.deliver(JSON.toJSONString(datePickerBean));

                    }
                }

            });
        } else if (pickType == 3) {

            dialog = new DoubleDatePickerDialog(ctx, start, end, btnsl, selectStartBean, selectEndBean, new DoubleDatePickerDialog.DateChoseCallback() {

                @Override
                public void onResult(int cli_btnid, PickDateBean startBean, PickDateBean endBean) {
                    if (5 == cli_btnid) {
                        SpecialBean specialBean=new SpecialBean();
                        specialBean.setErr(5);
                        specialBean.setMsg("cancel");
                        callback.deliver(specialBean.toJsonNullRes());
                    } else {
                        DatePickerBean datePickerBean = new DatePickerBean();
                        datePickerBean.setErr(0);
                        datePickerBean.setMsg("success");
                        DatePickerData pickerData = new DatePickerData();
                        pickerData.setBtnid(cli_btnid);
                        // Each end is checked on its own, so one can be "" while the other holds a
                        // date.
                        if (startBean != null) {
                            pickerData.setStart(startBean.getYear() + "-" + startBean.getMonth() + "-" + startBean.getDay());
                        } else {
                            pickerData.setStart("");
                        }

                        if (endBean != null) {
                            pickerData.setEnd(endBean.getYear() + "-" + endBean.getMonth() + "-" + endBean.getDay());
                        } else {
                            pickerData.setEnd("");
                        }
                       datePickerBean.setRes(pickerData);
                        callback.deliver(JSON.toJSONString(datePickerBean));
                    }
                }

            });

        }

        // A dialog cancelled without a button press, for example with back, sends the same err 5
        // result as the cancel button, so the caller gets a reply either way.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                SpecialBean specialBean=new SpecialBean();
                specialBean.setErr(5);
                specialBean.setMsg("cancel");
                callback.deliver(specialBean.toJsonNullRes());
            }
        });
        return dialog;
    }

    /**
     * 解析时间字符串为 PickerBean
     *
     * @param dateStr
     */
    public PickDateBean parseDateBean(String dateStr) {
        // Tries the three patterns in order, most specific first, and the first that parses wins.
        // Returns null for empty input or when no pattern matches. For "MM-dd" the year is
        // whatever DateUtils puts in the parsed date.
        PickDateBean pickDateBean = null;
        if (!TextUtils.isEmpty(dateStr)) {
            Date date = DateUtils.parseDate("yyyy-MM-dd HH:mm:ss", dateStr);
            if (null == date) {
                date = DateUtils.parseDate("yyyy-MM-dd", dateStr);
            }
            if (null == date) {
                date = DateUtils.parseDate("MM-dd", dateStr);
            }
            if (date != null) {
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(date);
                pickDateBean = new PickDateBean();
                pickDateBean.setDay(calendar.get(Calendar.DAY_OF_MONTH));
                // Calendar counts months from 0 to 11, hence the +1: a March date gives 3.
                pickDateBean.setMonth(calendar.get(Calendar.MONTH) + 1);
                pickDateBean.setYear(calendar.get(Calendar.YEAR));
            }
        }
        return pickDateBean;
    }

    /**
     * Every button and cancel handler in createPickerDialog calls this with its result JSON.
     */
    public interface ResultCallback {
        void deliver(String resultStr);
    }
}

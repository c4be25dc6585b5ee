/*
 * Shows an AlertDialog with five NumberPickers for year, month, day, hour and minute, seeded from
 * a "yyyy-MM-dd HH:mm" string, and passes the confirmed time to ResultHandler in the same format.
 * Only the year range comes from startDate and endDate; the confirmed string is then clamped to
 * them by string comparison. showSpecificTime and setIsLoop must be called before show, since show
 * reads both while it builds the pickers.
 */
package zty.sdk.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.Calendar;
import java.util.Locale;

/**
 * 年月日（时分）滚轮选择框，时间格式 "yyyy-MM-dd HH:mm"，结果限定在起止时间之间
 */
public class CustomDatePicker implements NumberPicker.OnValueChangeListener {

    public interface ResultHandler {
        void handle(String time);
    }

    private final Context context;
    private final ResultHandler handler;
    private final String startDate, endDate;
    private boolean showTime = true;
    private boolean isLoop;
    /**
     * Shared so that onValueChange and the confirm button can read every picker that show created.
     */
    private final NumberPicker[] pickers = new NumberPicker[5];// 年 月 日 时 分

    public CustomDatePicker(Context context, ResultHandler handler, String startDate, String endDate) {
        this.context = context;
        this.handler = handler;
        this.startDate = startDate;
        this.endDate = endDate;
    }

    // time 可以只有日期（"yyyy-MM-dd"），时分记为 0
    public void show(String time) {
        // Splitting on dash, space or colon gives year, month, day, hour and minute in that order;
        // a date-only string gives three parts, and the loop sets the missing ones to 0.
        String[] parts = time.split("[- :]");
        // Years run from the first four chars of startDate to those of endDate; the other fields
        // get full ranges, and the day maximum is corrected after the loop.
        int[] min = {Integer.parseInt(startDate.substring(0, 4)), 1, 1, 0, 0};
        int[] max = {Integer.parseInt(endDate.substring(0, 4)), 12, 31, 23, 59};
        LinearLayout row = new LinearLayout(context);
        for (int i = 0; i < pickers.length; i++) {
            NumberPicker picker = new NumberPicker(context);
            picker.setMinValue(min[i]);
            picker.setMaxValue(max[i]);
            // A part that is not a number makes parseInt throw NumberFormatException out of show.
            picker.setValue(i < parts.length ? Integer.parseInt(parts[i]) : 0);
            picker.setWrapSelectorWheel(isLoop);
            // One listener serves all five pickers; a change to day, hour or minute just
            // recomputes the same day maximum.
            picker.setOnValueChangedListener(this);
            picker.setVisibility(i < 3 || showTime ? View.VISIBLE : View.GONE);
            row.addView(picker);
            pickers[i] = picker;
        }
        // Called once by hand so the day maximum matches the seeded year and month before the
        // dialog appears.
        onValueChange(null, 0, 0);
        new AlertDialog.Builder(context).setView(row).setNegativeButton("取消", null)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String time = String.format(Locale.CHINA, "%04d-%02d-%02d %02d:%02d", pickers[0].getValue(),
                                pickers[1].getValue(), pickers[2].getValue(), pickers[3].getValue(), pickers[4].getValue());
                        // Lexical comparison orders these zero-padded strings by time. When the
                        // bounds hold only a date, any time on the start day sorts after startDate
                        // and is kept, while any time on the end day sorts after endDate and is
                        // replaced by it.
                        if (time.compareTo(startDate) < 0) {
                            time = startDate;
                        } else if (time.compareTo(endDate) > 0) {
                            time = endDate;
                        }
                        handler.handle(time);
                    }
                }).show();
    }

    // 年或月变了，日的上限跟着当月天数走
    @Override
    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
        Calendar calendar = Calendar.getInstance();
        // Calendar months are 0-based while the month picker is 1-based, hence the minus 1; day 1
        // keeps the date from rolling into the next month. Example: February of a leap year gives
        // a maximum of 29.
        calendar.set(pickers[0].getValue(), pickers[1].getValue() - 1, 1);
        pickers[2].setMaxValue(calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
    }

    // false：只选年月日
    public void showSpecificTime(boolean show) {
        showTime = show;
    }

    public void setIsLoop(boolean isLoop) {
        this.isLoop = isLoop;
    }
}

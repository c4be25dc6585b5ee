// SKELETON (owner: login) — to be replaced
package zty.sdk.utils;

import android.content.Context;

public class CustomDatePicker {

    public interface ResultHandler {
        void handle(String time);
    }

    public CustomDatePicker(Context context, ResultHandler handler, String startDate, String endDate) {
    }

    public void show(String time) {
    }

    public void showSpecificTime(boolean show) {
    }

    public void setIsLoop(boolean isLoop) {
    }
}

/*
 * Lists image folders on external storage, each with how many images it holds. The constructor
 * queries MediaStore once for every image's bucket name, tallies the names and fixes the folder
 * order. getView then builds each row's text from the two collections.
 */
package zty.sdk.image;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 手机里的相册（图片文件夹）：名字和图片张数
 */
public class FolderAdapter extends BaseAdapter {
    private final Context context;
    /**
     * LinkedHashMap keeps folders in first-seen order, and names copies that order so a position
     * always maps to the same folder.
     */
    private final Map<String, Integer> folders = new LinkedHashMap<String, Integer>();
    private final List<String> names;

    public FolderAdapter(Context context) {
        this.context = context;
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.BUCKET_DISPLAY_NAME}, null, null, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String name = cursor.getString(0);
                Integer count = folders.get(name);
                // Example: rows Camera, Camera, Screenshots give Camera=2 and Screenshots=1. A
                // null bucket name is counted under a null key.
                folders.put(name, count == null ? 1 : count + 1);
            }
            cursor.close();
        }
        names = new ArrayList<String>(folders.keySet());
    }

    @Override
    public int getCount() {
        return names.size();
    }

    @Override
    public Object getItem(int position) {
        return names.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view = convertView == null ? new TextView(context) : (TextView) convertView;
        String name = names.get(position);
        view.setText(name + "（" + folders.get(name) + "）");
        return view;
    }
}

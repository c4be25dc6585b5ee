package zty.sdk.appealimage;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.Toast;

import java.util.ArrayList;

import zty.sdk.utils.Helper;

/**
 * 相册多选：列出设备上的图片，最多勾选 ImagePicker 的数量，点“完成”以 1004 返回选中的图片；
 * 开了拍照时，拍下的照片连同已勾选的一起返回
 */
public class ImageGridActivity extends Activity implements AdapterView.OnItemClickListener, View.OnClickListener {
    private final ArrayList<ImageItem> images = new ArrayList<>();
    private final ArrayList<ImageItem> selected = new ArrayList<>();
    private final ImagePicker picker = ImagePicker.getInstance();
    private BaseAdapter adapter;
    private Uri photo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Helper.getLayoutId(this, "image_grid"));
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                ImageItem item = new ImageItem();
                item.path = cursor.getString(0);
                images.add(item);
            }
            cursor.close();
        }
        adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return images.size();
            }

            @Override
            public Object getItem(int position) {
                return images.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View view, ViewGroup parent) {
                if (view == null) {
                    view = getLayoutInflater().inflate(Helper.getLayoutId(ImageGridActivity.this, "image_grid_item"), parent, false);
                }
                picker.imageLoader.displayImage(images.get(position).path,
                        view.findViewById(Helper.getResId(ImageGridActivity.this, "grid_img")), 200);
                ((CheckBox) view.findViewById(Helper.getResId(ImageGridActivity.this, "grid_cb")))
                        .setChecked(selected.contains(images.get(position)));
                return view;
            }
        };
        GridView grid = findViewById(Helper.getResId(this, "grid_view"));
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(this);
        findViewById(Helper.getResId(this, "grid_done_bt")).setOnClickListener(this);
        View camera = findViewById(Helper.getResId(this, "grid_camera_bt"));
        camera.setVisibility(picker.showCamera ? View.VISIBLE : View.GONE);
        camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selected.size() >= picker.selectLimit) {
                    Toast.makeText(ImageGridActivity.this, "最多选择" + picker.selectLimit + "张图片", Toast.LENGTH_SHORT).show();
                    return;
                }
                // 照片存进相册
                photo = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
                startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, photo), 1001);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1001 && resultCode == RESULT_OK) {
            Cursor cursor = getContentResolver().query(photo, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
            if (cursor != null && cursor.moveToNext()) {
                ImageItem item = new ImageItem();
                item.path = cursor.getString(0);
                selected.add(item);
                cursor.close();
            }
            onClick(null);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ImageItem item = images.get(position);
        boolean isAdd = !selected.contains(item);
        if (isAdd && selected.size() >= picker.selectLimit) {
            Toast.makeText(this, "最多选择" + picker.selectLimit + "张图片", Toast.LENGTH_SHORT).show();
            return;
        }
        if (isAdd) {
            selected.add(item);
        } else {
            selected.remove(item);
        }
        picker.notifySelected(position, item, isAdd);
        adapter.notifyDataSetChanged();
    }

    // 完成
    @Override
    public void onClick(View v) {
        setResult(1004, new Intent().putExtra("extra_result_items", selected).putExtra("isOrigin", false));
        finish();
    }
}

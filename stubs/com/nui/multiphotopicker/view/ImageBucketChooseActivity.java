// Stand-in for the multi-photo picker: lists the device's media-store images, lets the user tick up to "can_add_image_size" of them, and answers 500 with "image_list".
package com.nui.multiphotopicker.view;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.nui.multiphotopicker.model.ImageItem;

import java.io.File;
import java.util.ArrayList;

public class ImageBucketChooseActivity extends Activity {

	private final ArrayList<String> paths = new ArrayList<String>();
	private ListView listView;
	private Button done;
	private int max;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		max = getIntent().getIntExtra("can_add_image_size", 9);
		Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media.DATA }, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
		if (cursor != null) {
			while (cursor.moveToNext())
				paths.add(cursor.getString(0));
			cursor.close();
		}
		ArrayList<String> names = new ArrayList<String>();
		for (String path : paths)
			names.add(new File(path).getName());
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		listView = new ListView(this);
		listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_multiple_choice, names));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (listView.getCheckedItemCount() > max) {
					listView.setItemChecked(position, false);
					Toast.makeText(ImageBucketChooseActivity.this, "最多选择" + max + "张图片", Toast.LENGTH_SHORT).show();
				}
				done.setText("完成(" + listView.getCheckedItemCount() + "/" + max + ")");
			}
		});
		root.addView(listView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
		done = new Button(this);
		done.setText("完成(0/" + max + ")");
		done.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ArrayList<ImageItem> list = new ArrayList<ImageItem>();
				SparseBooleanArray checked = listView.getCheckedItemPositions();
				for (int i = 0; i < paths.size(); i++)
					if (checked.get(i))
						list.add(new ImageItem(paths.get(i)));
				setResult(500, new Intent().putExtra("image_list", list));
				finish();
			}
		});
		root.addView(done);
		setContentView(root);
	}
}

/*
 * Lists every JPEG and PNG under external storage: findImages walks the tree recursively into
 * files, the list is sorted newest first by modified time, and a name list in the same order feeds
 * the ListView. Rows and files share one order, so a tapped position indexes files directly to
 * return the chosen path. The whole scan runs in onCreate before the list is shown.
 */
package com.belvitra.assistant.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.example.haowu_assistant.R;
import com.belvitra.assistant.utility.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * 从存储卡选择图片（jpg、png），最新的在前；选中的文件路径以"path"返回
 */
public class GalleryPickImageActivity extends Activity implements OnItemClickListener {
	private final ArrayList<File> files = new ArrayList<File>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gallery_pick);
		((TextView) findViewById(R.id.title_textview)).setText("选择图片");
		findViewById(R.id.back_button).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Without external storage, files stays empty and the empty view is shown.
		if (Utils.isExternalStorageExist()) {
			findImages(Environment.getExternalStorageDirectory());
		}
		Collections.sort(files, new Comparator<File>() {
			@Override
			public int compare(File a, File b) {
				// The arguments are swapped so the later time sorts first; for example times 200
				// and 100 put the 200 file at the top.
				return Long.compare(b.lastModified(), a.lastModified());
			}
		});
		ArrayList<String> names = new ArrayList<String>();
		for (File f : files) {
			names.add(f.getName());
		}
		ListView list = (ListView) findViewById(R.id.gallery_list);
		list.setEmptyView(findViewById(R.id.gallery_empty));
		list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
		list.setOnItemClickListener(this);
	}

	private void findImages(File dir) {
		File[] children = dir.listFiles();
		// listFiles returns null for an unreadable directory or a path that is not one; returning
		// keeps the rest of the walk going.
		if (children == null) {
			return;
		}
		for (File f : children) {
			// Lowercased so that names such as "A.JPG" and "b.Png" still match the extension
			// checks.
			String name = f.getName().toLowerCase();
			if (f.isDirectory()) {
				findImages(f);
			} else if (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png")) {
				files.add(f);
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		setResult(RESULT_OK, new Intent().putExtra("path", files.get(position).getPath()));
		finish();
	}
}

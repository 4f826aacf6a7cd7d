/*
 * Shows the device's phone contacts in a list. When one is tapped, it returns that contact's name
 * and number to the activity that started it as an OK result, then closes. getContacts fills the
 * cursor field once from onCreate, the click listener reads the tapped row from that same cursor,
 * and onDestroy closes it.
 */
package com.dallanex.lottery;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.provider.Contacts;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;

/**
 * 此Activity显示联系人列表，同时处理选择联系人信息的返回功能。
 */
public class ContactsActivity extends Activity {
	private ListView contactsListView;// 联系人，ListView
	private Cursor cursor;// 联系人，数据游标
	/**
	 * Projection for the older query path only. It includes _id because SimpleCursorAdapter needs
	 * that column.
	 */
	private String[] persons = new String[] { "_id", "name", "number" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 隐藏标题
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 设置联系人布局
		super.setContentView(R.layout.contacts);
		// 取资源id
		contactsListView = (ListView) findViewById(R.id.lvContacts);
		// 显示联系人列表
		getContacts();

	}

	/**
	 * 显示联系人列表，同时从联系人存储设备获取数据
	 */
	private void getContacts() {

		// 获取数据内容
		ContentResolver cr = this.getContentResolver();
		// 版本小于等于2.0的cursor的获的方法和之后的版本获得cursor的的方法又差别
		if (Build.VERSION.SDK_INT <= 5) {
			cursor = cr.query(Contacts.People.CONTENT_URI,
					persons, "number is not null", null, "name ASC");
			cursor.moveToFirst();
		}
		// 高于2.0以上版本调用的代码块
		else {
			cursor = getContentResolver().query(
					Contacts.Phones.CONTENT_URI, null, null, null, null);
			startManagingCursor(cursor);
		}
		// 数据绑定
		SimpleCursorAdapter adapter = new SimpleCursorAdapter(this,
				R.layout.contacts_item, cursor, new String[] { "name",
						"number" },
				new int[] { R.id.tvContactName, R.id.tvContactMobile });

		// 绑定某个控件，就是设置用adapter里的控件数组来中布局文件访问他们。
		contactsListView.setAdapter(adapter);

		// 新增单击事件
		contactsListView.setOnItemClickListener(itemClickListener);

	}

	/**
	 * 使用setOnItemClickListener来处理ListView中数据单击事件。
	 */
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {

			// 这里需要通过cursor来找到用户指定的行
			cursor.moveToPosition(arg2);
			// arg2 is the clicked position, which with no header views equals the cursor row.
			// getColumnIndexOrThrow throws IllegalArgumentException if the column is missing.
			String peopleName = cursor.getString(cursor
					.getColumnIndexOrThrow("name"));
			String mobileNumber = cursor.getString(cursor
					.getColumnIndexOrThrow("number"));

			Intent mIntent = new Intent();
			// The caller must read these exact keys, spaces included.
			mIntent.putExtra("people name", peopleName);
			mIntent.putExtra("mobile number", mobileNumber);

			// 设置结果，并返回给调用的 Activity
			setResult(RESULT_OK, mIntent);

			finish();
		}

	};

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// 关闭指针
		cursor.close();
	}
}

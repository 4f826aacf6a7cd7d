/*
 * Form for one member's name and mobile. It opens prefilled from the "name" and "telCode" extras
 * and can be refilled from ContactsActivity's result. On OK it checks the trimmed fields, then
 * finishes with RESULT_OK carrying "name" and "telCode". It also passes back "_id" when one was
 * given.
 */
package com.dallanex.lottery;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

/**
 * 添加或修改朋友圈成员: 修改时收到 "_id", "name", "telCode", 并原样交回 "_id"
 */
public class FriendsCircleAddActivity extends Activity {

	/**
	 * Tags the contacts pick so that onActivityResult acts on that result only.
	 */
	private static final int CODE_REQUEST_CONTACTS = 1;

	private EditText nameEditText = null;
	private EditText mobileEditText = null;
	private Button okButton = null;
	private Button contactsButton = null;
	private TextView errorPromptTextView = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		super.setContentView(R.layout.friends_circle_add);

		nameEditText = (EditText) findViewById(R.id.etRealName);
		mobileEditText = (EditText) findViewById(R.id.etRealMobile);
		errorPromptTextView = (TextView) findViewById(R.id.tvErrorPrompt);

		okButton = (Button) findViewById(R.id.btnOk);
		okButton.setOnClickListener(btnListener);
		contactsButton = (Button) findViewById(R.id.btnContacts);
		contactsButton.setOnClickListener(btnListener);

		// When the activity is opened to add a new member these extras are absent, and the fields
		// start blank.
		nameEditText.setText(getIntent().getStringExtra("name"));
		mobileEditText.setText(getIntent().getStringExtra("telCode"));
	}

	private View.OnClickListener btnListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v == okButton) {
				String name = nameEditText.getText().toString().trim();
				String mobile = mobileEditText.getText().toString().trim();
				// The checks stop at the first failure, and an empty name is reported before the
				// mobile. On a failure the activity stays open showing the prompt and sets no
				// result.
				if (name.length() < 1) {
					errorPromptTextView.setText(R.string.error_friend_name);
					return;
				} else if (!mobile.matches("\\d{11}")) {
					errorPromptTextView.setText(R.string.error_friend_mobile);
					return;
				}
				Intent intent = new Intent();
				// "_id" is copied only when the caller sent one, so a newly added member's result
				// has no "_id". The -1 is only the default of getIntExtra.
				if (getIntent().hasExtra("_id")) {
					intent.putExtra("_id", getIntent().getIntExtra("_id", -1));
				}
				intent.putExtra("name", name);
				intent.putExtra("telCode", mobile);
				setResult(RESULT_OK, intent);
				finish();
			} else if (v == contactsButton) {
				// 从通讯录导入
				Intent intent = new Intent(FriendsCircleAddActivity.this, ContactsActivity.class);
				startActivityForResult(intent, CODE_REQUEST_CONTACTS);
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only an OK result of the contacts request overwrites both fields. A cancelled pick keeps
		// what was typed.
		if (requestCode == CODE_REQUEST_CONTACTS && resultCode == RESULT_OK) {
			nameEditText.setText(data.getStringExtra("people name"));
			mobileEditText.setText(data.getStringExtra("mobile number"));
		}
	}
}

/*
 * Loads the widget settings screen and shows the chosen "display_key" entry in that preference's
 * summary. It saves the starting value so it can later tell whether the user changed it. While the
 * screen is in the foreground, a shared-preference listener keeps the summary in step with each
 * new choice. When the activity is destroyed, a changed value starts UpdateService. Tapping the
 * "luck_number" preference opens MainActivity.
 */
package com.dallanex.widget;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;
import android.view.KeyEvent;

import com.dallanex.lottery.MainActivity;
import com.dallanex.lottery.R;

/**
 * 系统设置入口参数设置
 * 
 */
public class WidgetSetting extends PreferenceActivity implements
		SharedPreferences.OnSharedPreferenceChangeListener {

	// 显示信息KEY
	private String displayKey = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.widget_setting);

		// 显示初始的当前显示信息
		ListPreference listPreference = (ListPreference) getPreferenceScreen()
				.findPreference("display_key");
		// getEntry gives the label for the stored value, or null when no entry matches it, in
		// which case the default summary text is shown.
		CharSequence entry = listPreference.getEntry();
		String currStr = entry == null ? null : entry.toString();
		if (currStr == null || currStr.length() == 0) {
			listPreference.setSummary("当前显示为：团购信息");
		} else {
			listPreference.setSummary("当前显示为：" + currStr);
		}

		// 获取当初设置显示
		displayKey = listPreference.getValue();
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	// 退出参数设置界面
	private void exitSetting() {

		// The stored value is compared with the displayKey snapshot taken in onCreate.
		ListPreference listPreference = (ListPreference) getPreferenceScreen()
				.findPreference("display_key");

		// 参数进行修改,则更新现在的显示
		String currValue = listPreference.getValue();
		// Null-safe inequality: a null snapshot with a non-null current value counts as changed,
		// and two equal strings skip the service start.
		if (displayKey == null ? currValue != null : !displayKey.equals(currValue)) {
			Intent intent = new Intent(WidgetSetting.this, UpdateService.class);
			startService(intent);
		}

		finish();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Runs the change check on every teardown, so leaving the screen by any route can trigger
		// the update.
		exitSetting();
	}

	@Override
	public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen,
			Preference preference) {

		// Preferences without a key are skipped, so equals is never called on null.
		if (preference.getKey() != null) {
			if (preference.getKey().equals("luck_number")) {
				Intent intent = new Intent(WidgetSetting.this,
						MainActivity.class);
				startActivity(intent);
			}
		}

		// Delegating keeps the default click handling, such as opening the list dialog.
		return super.onPreferenceTreeClick(preferenceScreen, preference);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Registered only while resumed and removed in onPause, so summary updates happen only
		// while the screen is visible.
		getPreferenceScreen().getSharedPreferences()
				.registerOnSharedPreferenceChangeListener(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		getPreferenceScreen().getSharedPreferences()
				.unregisterOnSharedPreferenceChangeListener(this);
	}

	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
			String key) {

		if ("display_key".equals(key)) {

			ListPreference listPreference = (ListPreference) getPreferenceScreen()
					.findPreference("display_key");

			// Called after the new value is stored, so getEntry already returns the newly chosen
			// label.
			listPreference.setSummary("当前显示为："
					+ listPreference.getEntry());
		}

	}

}

/*
 * Shows one list row per entry of Constants.FRIENDS_GROUP_ITEM, labelled with column 1 of that
 * entry. A tap starts FriendsCircleMemberActivity with that same label under
 * "FRIENDS_CIRCLE_TYPE".
 */
package com.dallanex.lottery;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/**
 * 朋友圈首页: 列出 Constants.FRIENDS_GROUP_ITEM 的五个圈子, 单击打开该圈子的成员列表
 */
public class FriendsCircleActivity extends ListActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		super.setContentView(R.layout.friends_circle);

		// Rows are built in table order, so the clicked position in onListItemClick indexes
		// straight back into the same table entry.
		String[] circleNames = new String[Constants.FRIENDS_GROUP_ITEM.length];
		for (int i = 0; i < circleNames.length; i++) {
			circleNames[i] = Constants.FRIENDS_GROUP_ITEM[i][1];
		}
		setListAdapter(new ArrayAdapter<String>(this, R.layout.friends_circle_item, R.id.tvGroupName,
				circleNames));
	}

	/**
	 * 成员列表按显示名称找回圈子
	 */
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		Intent intent = new Intent(this, FriendsCircleMemberActivity.class);
		intent.putExtra("FRIENDS_CIRCLE_TYPE", Constants.FRIENDS_GROUP_ITEM[position][1]);
		startActivity(intent);
	}
}

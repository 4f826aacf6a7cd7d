/*
 * Builds RemoteViews for the home-screen widget in three states (loading, lottery and group-buy),
 * all on R.layout.widget. Each state is made by switching which views are visible. Each builder
 * first runs its helper to set visibility and then fills text, so the helper decides which filled
 * fields actually show. The builders only return views; the caller must apply them through
 * AppWidgetManager. onUpdate starts UpdateService, and onDeleted stops it once no widget instance
 * is left.
 */
package com.dallanex.widget;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import com.dallanex.lottery.R;

public class AppWidgetProvider extends android.appwidget.AppWidgetProvider {
	private final static String TAG = "AppWidgetProvider";
	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager,int[] appWidgetIds) {
		// Builds no views itself and ignores appWidgetIds. Each update broadcast only starts
		// UpdateService, and startService on a service that is already running does not create a
		// second instance.
		context.startService (new Intent(context, UpdateService.class)); 
	}
	
    /**
     * Lottery state: reads lottery.issue, lottery.number, widget.lottery.action and lottery.type
     * from data and renders each as HTML. With null data, the lottery views are still made visible
     * but keep the layout's own text.
     */
    static RemoteViews updateAppWidgetLottery(Context context,Bundle data){
    	RemoteViews updateViews = new RemoteViews(context.getPackageName(), R.layout.widget);
    	Log.d(TAG, "updateAppWidgetLottery run");
    	initLotteryWidget(updateViews);
    	if(data!=null){
    		//设置彩种信息
    		updateViews.setTextViewText(R.id.lottery_Issue, Html.fromHtml(data.getString("lottery.issue")));
    		updateViews.setTextViewText(R.id.lottery_number, Html.fromHtml(data.getString("lottery.number")));
    		updateViews.setTextViewText(R.id.widget_action, Html.fromHtml(data.getString("widget.lottery.action")));
    		updateViews.setTextViewText(R.id.lottery_type, Html.fromHtml(data.getString("lottery.type")));
    	}
    	// The settings label is written in every state that has data, whether or not data is null.
    	updateViews.setTextViewText(R.id.widget_setting, "设置");
    	return updateViews;
    }
    
    /**
     * Group-buy state: its text is set as plain strings, not HTML. The Bundle keys must match
     * exactly, including the underscore form of group_buy.old_perice next to the dotted
     * group.buy.* keys.
     */
    static RemoteViews updateAppWidgetGroupBuy(Context context,Bundle data){
    	Log.d(TAG, "updateAppWidgetGroupBuy run");
    	RemoteViews updateViews = new RemoteViews(context.getPackageName(), R.layout.widget);
    	initGroupBuyWidget(updateViews);
    	
    	if(data!=null){
    		updateViews.setTextViewText(R.id.old_perice, data.getString("group_buy.old_perice"));
    		updateViews.setTextViewText(R.id.discount, data.getString("group.buy.discount"));
    		updateViews.setTextViewText(R.id.remaining, data.getString("group.buy.remaining"));
    		updateViews.setTextViewText(R.id.new_perice, data.getString("group.buy.new.perice"));
    		updateViews.setTextViewText(R.id.widget_action, data.getString("widget.group.buy.action"));
    		updateViews.setTextViewText(R.id.title, data.getString("group.buy.title"));
    	}
    	updateViews.setTextViewText(R.id.widget_setting, "设置");
    	return updateViews;
    }
    
    /**
     * The data argument is unused; the result only shows the loading text.
     */
    static RemoteViews updateAppWidgetInit(Context context,Bundle data){
    	RemoteViews updateViews = new RemoteViews(context.getPackageName(), R.layout.widget);
    	Log.d(TAG, "updateAppWidgetInit run");
    	init(updateViews);
    	return updateViews;
    }
    
    /**
     * Shows the six group-buy views, including widget_action, and hides loading and the three
     * lottery views. This keeps a widget that previously showed lottery data from keeping stale
     * lottery fields visible.
     */
    private static void initGroupBuyWidget(RemoteViews updateViews){
    	updateViews.setViewVisibility(R.id.loading, View.GONE);
    	updateViews.setViewVisibility(R.id.old_perice, View.VISIBLE);
    	updateViews.setViewVisibility(R.id.discount, View.VISIBLE);
    	updateViews.setViewVisibility(R.id.remaining, View.VISIBLE);
    	updateViews.setViewVisibility(R.id.new_perice, View.VISIBLE);
    	updateViews.setViewVisibility(R.id.title, View.VISIBLE);
    	updateViews.setViewVisibility(R.id.widget_action, View.VISIBLE);
    	
    	updateViews.setViewVisibility(R.id.lottery_number, View.GONE);
    	updateViews.setViewVisibility(R.id.lottery_Issue, View.GONE);
    	updateViews.setViewVisibility(R.id.lottery_type, View.GONE);
    	
    }
    /**
     * The mirror of initGroupBuyWidget: it hides loading and the group-buy views, and shows the
     * lottery views plus widget_action.
     */
    private static void initLotteryWidget(RemoteViews updateViews){
    	updateViews.setViewVisibility(R.id.loading, View.GONE);
    	updateViews.setViewVisibility(R.id.old_perice, View.GONE);
    	updateViews.setViewVisibility(R.id.discount, View.GONE);
    	updateViews.setViewVisibility(R.id.remaining, View.GONE);
    	updateViews.setViewVisibility(R.id.new_perice, View.GONE);
    	updateViews.setViewVisibility(R.id.title, View.GONE);
    	updateViews.setViewVisibility(R.id.lottery_number, View.VISIBLE);
    	updateViews.setViewVisibility(R.id.lottery_Issue, View.VISIBLE);
    	updateViews.setViewVisibility(R.id.lottery_type, View.VISIBLE);
    	updateViews.setViewVisibility(R.id.widget_action, View.VISIBLE);
    }
    
    /**
     * Only this state sets the loading text. It also hides widget_action, which both data states
     * show, so the widget offers no action until data arrives.
     */
    private static void init(RemoteViews updateViews){
    	updateViews.setViewVisibility(R.id.loading, View.VISIBLE);
    	updateViews.setTextViewText(R.id.loading, "数据加载中...");
    	updateViews.setViewVisibility(R.id.old_perice, View.GONE);
    	updateViews.setViewVisibility(R.id.discount, View.GONE);
    	updateViews.setViewVisibility(R.id.remaining, View.GONE);
    	updateViews.setViewVisibility(R.id.new_perice, View.GONE);
    	updateViews.setViewVisibility(R.id.title, View.GONE);
    	updateViews.setViewVisibility(R.id.widget_action, View.GONE);
    	updateViews.setViewVisibility(R.id.lottery_number, View.GONE);
    	updateViews.setViewVisibility(R.id.lottery_Issue, View.GONE);
    	updateViews.setViewVisibility(R.id.lottery_type, View.GONE);
    }
    
	/**
	 * Runs each time any widget instance is removed and stops the service that onUpdate started
	 * once no widget instance remains.
	 */
	@Override
	public void onDeleted(Context context, int[] appWidgetIds) {
		Log.d(TAG, "onDeleted");
		// Asks for all ids still bound to this provider class. One or more remaining ids keep the
		// service running.
		int[] remainingIds = AppWidgetManager.getInstance(context).getAppWidgetIds(
				new ComponentName(context, AppWidgetProvider.class));
		if (remainingIds == null || remainingIds.length == 0) {
			Intent localIntent = new Intent(context, UpdateService.class); 
			context.stopService(localIntent);
		}
	}
}

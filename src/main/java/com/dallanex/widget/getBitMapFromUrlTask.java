/*
 * Downloads one image on a background thread and passes the outcome to the UI side through the
 * supplied Handler. The first URL argument is decoded into a Bitmap. Every failure becomes a null
 * result. A non-null bitmap is posted as message 1 carrying an ImageResult, and a null result as
 * message 6 with no object.
 */
package com.dallanex.widget;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * 图片异步请求，更新图片
 * 
 * 
 */
public class getBitMapFromUrlTask extends AsyncTask<String, Integer, Bitmap> {

	/**
	 * Message payload that pairs the bitmap with the task's id field.
	 */
	public final class ImageResult {
		public int id;
		public Bitmap bitmap;
	}

	private Handler handler = null;
	private int id = 0;

	public getBitMapFromUrlTask(Handler imghandler) {
		handler = imghandler;
	}

	@Override
	protected Bitmap doInBackground(String... urllist) {
		String url = urllist[0];
		Bitmap bm = null;
		URL myFileUrl = null;
		// On a malformed URL myFileUrl stays null, openConnection then throws, and the catch below
		// returns null.
		try {
			myFileUrl = new URL(url);
		} catch (MalformedURLException e) {
		}
		try {
			HttpURLConnection conn = (HttpURLConnection) myFileUrl
					.openConnection();
			conn.setDoInput(true);
			// Connecting or reading for more than five seconds throws, which also yields a null
			// bitmap.
			conn.setConnectTimeout(5000);
			conn.setReadTimeout(5000);
			conn.connect();
			InputStream is = conn.getInputStream();
			// decodeStream returns null for data it cannot decode.
			bm = BitmapFactory.decodeStream(is);
			is.close();
		} catch (Exception e) {
			Log.v("groupbug", "bmException");
			bm = null;
		}
		return bm;
	}

	@Override
	protected void onPostExecute(Bitmap bm) {
		// onPostExecute runs on the UI thread.
		ImageResult commResult = new ImageResult();
		if (bm != null) {
			commResult.id = this.id;
			commResult.bitmap = bm;
			handler.sendMessage(handler.obtainMessage(1, commResult));
		} else {
			handler.sendMessage(handler.obtainMessage(6));
		}
	}

}

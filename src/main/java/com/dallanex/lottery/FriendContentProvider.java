/*
 * Serves a single SQLite table of friends (id, name, phone code, category) in friends.db through a
 * content provider. URIs under the friendprovider authority match either the whole collection
 * (friends) or one row (friends/<id>); every operation switches on that match and rejects anything
 * else. onCreate builds the open helper that all operations share. Insert, update and delete
 * notify observers of the URI they touched, and query registers its cursor on the queried URI, so
 * cursors see later writes.
 */
package com.dallanex.lottery;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;

import java.util.HashMap;

public class FriendContentProvider extends ContentProvider {
    private static final int INCOMMING_FRIEND_COLLECTION_URI_INDICATOR = 1;
    private static final int INCOMMING_SINGLE_FRIEND_URI_INDICATOR     = 2;

    /**
     * Maps each client-visible column to itself; set on the query builder so that only these four
     * columns can be projected.
     */
    public static HashMap<String, String> sFriendProjectionMap           = null;
    static {

        sFriendProjectionMap = new HashMap<String, String>();
        sFriendProjectionMap.put("_id", "_id");
        sFriendProjectionMap.put("name", "name");
        sFriendProjectionMap.put("telCode", "telCode");
        sFriendProjectionMap.put("category", "category");

    }

    private static UriMatcher sUriMatcher = null;
    static {
        sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        sUriMatcher.addURI("com.dallanex.lottery.friendprovider",
                "friends", INCOMMING_FRIEND_COLLECTION_URI_INDICATOR);
        // '#' matches only a numeric segment, so a URI such as friends/abc gets no match and is
        // rejected.
        sUriMatcher.addURI("com.dallanex.lottery.friendprovider",
                "friends/#",
                INCOMMING_SINGLE_FRIEND_URI_INDICATOR);
    }

    public class DatabaseHelper extends SQLiteOpenHelper {
        public DatabaseHelper(Context context) {

            // Version 1; raising it triggers onUpgrade, which drops every row and recreates the
            // table empty.
            super(context, "friends.db", null, 1);

        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            String sql = "CREATE TABLE friends (_id INTEGER PRIMARY KEY,name TEXT,telCode TEXT,category TEXT);";
            db.execSQL(sql);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            String sql = "DROP TABLE IF EXISTS friends";
            db.execSQL(sql);
            onCreate(db);
        }
    }

    /**
     * Built in onCreate and null until then.
     */
    public DatabaseHelper openHelper = null;

    @Override
    public int delete(Uri uri, String where, String[] whereArgs) {
        SQLiteDatabase db = openHelper.getWritableDatabase();
        int count = 0;
        String rowID = null;
        switch (sUriMatcher.match(uri)) {
        case INCOMMING_FRIEND_COLLECTION_URI_INDICATOR:
            count = db.delete("friends", where, whereArgs);
            break;
        case INCOMMING_SINGLE_FRIEND_URI_INDICATOR:
            // For one row, the id from the path is ANDed with any caller clause; for example,
            // friends/7 with "name=?" deletes with "_id=7 AND (name=?)".
            rowID = uri.getPathSegments().get(1);
            String deleteWhere = null;
            if (TextUtils.isEmpty(where)) {
                deleteWhere = "_id=" + rowID;
            } else {
                deleteWhere = "_id=" + rowID + " AND (" + where
                        + ")";
            }
            count = db.delete("friends", deleteWhere, whereArgs);
            break;
        default:
            throw new IllegalArgumentException("Unknown URI " + uri);
        }

        // Observers are notified even when no row was deleted.
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    public String getType(Uri uri) {
        String sType = null;
        switch (sUriMatcher.match(uri)) {
        case INCOMMING_FRIEND_COLLECTION_URI_INDICATOR:
            sType = "vnd.android.cursor.dir/vnd.androidfriend.friend";
            break;
        case INCOMMING_SINGLE_FRIEND_URI_INDICATOR:
            sType = "vnd.android.cursor.item/vnd.androidfriend.friend";
            break;
        default:
            throw new IllegalArgumentException("Unknown URI " + uri);
        }

        return sType;

    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        Uri insertedFriendUri = null;
        // Only the collection URI accepts inserts; name is required, while a missing telCode or
        // category gets a placeholder value.
        if (sUriMatcher.match(uri) != INCOMMING_FRIEND_COLLECTION_URI_INDICATOR) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        if (values.containsKey("name") == false) {
            throw new SQLException("Failed to insert row ," + "because friend Name is needed " + uri);
        }
        if (values.containsKey("telCode") == false) {
            values.put("telCode", "Unknown TEL_CODE");
        }
        if (values.containsKey("category") == false) {
            values.put("category", "Unknown category");
        }
        SQLiteDatabase db = openHelper.getWritableDatabase();
        // "name" is passed as the null-column hack; SQLiteDatabase.insert returns -1 on failure,
        // which the check below turns into an exception.
        long rowId = db.insert("friends", "name", values);
        if (rowId > 0) {
            // The new row's URI is built on Constants.FriendTableMetaData.CONTENT_URI, not on the
            // incoming uri.
            insertedFriendUri = ContentUris.withAppendedId(
                    Constants.FriendTableMetaData.CONTENT_URI, rowId);

            getContext().getContentResolver().notifyChange(insertedFriendUri, null);
        } else {
            throw new SQLException("Failed to insert row into " + uri);
        }
        return insertedFriendUri;
    }

    @Override
    public boolean onCreate() {
        openHelper = new DatabaseHelper(getContext());
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        switch (sUriMatcher.match(uri)) {
        case INCOMMING_FRIEND_COLLECTION_URI_INDICATOR:
            qb.setTables("friends");
            qb.setProjectionMap(sFriendProjectionMap);
            break;

        case INCOMMING_SINGLE_FRIEND_URI_INDICATOR:
            qb.setTables("friends");
            qb.setProjectionMap(sFriendProjectionMap);
            // Restricts the query to the id in the path; the builder ANDs any caller selection
            // onto it.
            qb.appendWhere("_id=" + uri.getPathSegments().get(1));
            break;
        default:
            throw new IllegalArgumentException("Unknown URI " + uri);
        }

        String orderBy;
        if (TextUtils.isEmpty(sortOrder)) {
            // Newest ids come first when no order is given.
            orderBy = "_id DESC";
        } else {
            orderBy = sortOrder;
        }
        SQLiteDatabase db = openHelper.getReadableDatabase();
        Cursor c = qb.query(db, projection, selection, selectionArgs, null,
            null, orderBy);
        ContentResolver cr = getContext().getContentResolver();

        // Registers the cursor for change notifications on this URI.
        c.setNotificationUri(cr, uri);
        return c;
    }

    @Override
    public int update(Uri uri, ContentValues values, String where, String[] whereArgs) {
        // Rejected up front for both URI kinds, before any database work.
        if(values.containsKey("_id")){
            throw new IllegalArgumentException("Failed to update,because id is primary key");
        }
        SQLiteDatabase db = openHelper.getWritableDatabase();
        int count;
        switch (sUriMatcher.match(uri)) {
        case INCOMMING_FRIEND_COLLECTION_URI_INDICATOR:
            count = db.update("friends", values, where, whereArgs);
            break;
        case INCOMMING_SINGLE_FRIEND_URI_INDICATOR:

            String rowId = uri.getPathSegments().get(1);

            // SQLite column names ignore case, so friends._ID matches _id; any caller clause is
            // ANDed on, as in delete.
            count = db.update(
                    "friends",
                    values,
                    "friends._ID"
                            + "=" + rowId
                            + (!TextUtils.isEmpty(where) ? " AND(" + where + ")" : ""), whereArgs);
            break;
        default:
            throw new IllegalArgumentException("Unknown URI " + uri);
        }

        getContext().getContentResolver().notifyChange(uri, null);

        return count;
    }

}

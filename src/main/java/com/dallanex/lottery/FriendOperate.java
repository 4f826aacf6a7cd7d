/*
 * Static helpers that read and write friend rows through the ContentResolver, using
 * Constants.FriendTableMetaData.CONTENT_URI for the collection and that URI plus an id for a
 * single row. Inserts and queries go to the collection, while delete and update target one row by
 * id. Query helpers either hand back the raw cursor or copy rows into FriendsCircleMember objects.
 */
package com.dallanex.lottery;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import java.util.ArrayList;

public class FriendOperate {
    /**
     * Add a friend.
     */
    public static void addFriend(Context content, String friendName, String telCode, String category) {
        ContentResolver cr = content.getContentResolver();
        ContentValues cv = new ContentValues();
        cv.put("name", friendName);
        cv.put("telCode", telCode);
        cv.put("category", category);
        cr.insert(Constants.FriendTableMetaData.CONTENT_URI, cv);
    }

    /**
     * @return cursor
     */
    public static Cursor queryFriend(Context content, String friendName, String telCode, String category) {
        ContentResolver cr = content.getContentResolver();
        String[] projection = new String[] { "_id",
                "name" };
        // All three filters must match. String.valueOf turns a null argument into the text "null",
        // which is then matched literally. The returned cursor belongs to the caller, who must
        // close it.
        String where = "friends.category=? and friends.name=? and telCode=?";
        String[] whereArgs = new String[] { String.valueOf(category), String.valueOf(friendName),
                String.valueOf(telCode) };
        Cursor cur = cr.query(Constants.FriendTableMetaData.CONTENT_URI, projection, where,
                whereArgs, null);
        return cur;
    }

    /**
     * Delete a friend by id.
     */
    public static void deleteFriend(Context content, int id) {
        ContentResolver cr = content.getContentResolver();
        // Appending the id targets one row, so the null where clause deletes only that friend.
        Uri uri = ContentUris
                .withAppendedId(Constants.FriendTableMetaData.CONTENT_URI, id);
        cr.delete(uri, null, null);
    }

    /**
     * Get all friends of a category. 
     * @return ArrayList<FriendsCircleMember>
     */
    public static ArrayList<FriendsCircleMember> getAllFriend(Context content, String category) {
        ArrayList<FriendsCircleMember> tmpFriends = new ArrayList<FriendsCircleMember>();

        ContentResolver cr = content.getContentResolver();
        String[] projection = new String[] { "_id" /* 0 */,
                "name" /* 1 */,
                "telCode", /* 2 */
                "category" /* 3 */
        };

        String where = "friends.category=?";
        String[] whereArgs = new String[] { String.valueOf(category) };
        // No sort order is passed, so rows come back in whatever order the provider applies.
        Cursor cur = cr.query(Constants.FriendTableMetaData.CONTENT_URI, projection, where, whereArgs, null);

        // A null cursor yields an empty list; category is projected but not copied into the
        // members.
        if (cur != null) {
            int numRows = cur.getCount();
            cur.moveToFirst();
            for (int i = 0; i < numRows; ++i) {
                // The id is read as a long and narrowed to int.
                int id = (int) cur.getLong(0);
                String name = cur.getString(1);
                String telCode = cur.getString(2);
                FriendsCircleMember tmpFriend = new FriendsCircleMember();
                tmpFriend.setId(id);
                tmpFriend.setName(name);
                tmpFriend.setMobile(telCode);
                cur.moveToNext();
                tmpFriends.add(tmpFriend);
            }
            cur.close();
        }
        return tmpFriends;
    }

    /**
     * Update a friend. 
     */
    public static void updateFriend(Context content, int id, String name,
                       String telCode) {
        ContentResolver cr = content.getContentResolver();
        ContentValues cv = new ContentValues();

        cv.put("name", name);
        cv.put("telCode", telCode);
        // Only name and telCode are set, with no _id, so the row's id and category stay as they
        // are.
        Uri uri = ContentUris.withAppendedId(Constants.FriendTableMetaData.CONTENT_URI,
                id);
        cr.update(uri, cv, null, null);
    }
}

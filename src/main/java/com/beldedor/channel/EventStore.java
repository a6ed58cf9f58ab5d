/*
 * Stores queued event records and key/value file data through the ChannelProvider singleton, with
 * each table URI built by NetworkHelper.getTableUri. insertEvent adds rows that need a send time
 * and a network level. getEventList returns the rows that are due, oldest first, and
 * updateSendState and resetSendingState mark the sendState of chosen rows. The delete methods
 * remove rows by a selection, by key or by eventType. Apart from deleteEventsByIds, every method
 * catches its own exceptions and returns a fallback value instead of throwing.
 */
package com.beldedor.channel;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.beldedor.net.util.AdsLogger;

import java.util.ArrayList;
import java.util.List;

public class EventStore {
	private static final String TAG = "AdsChannel_SQL";

	/**
	 * Passes the selection straight to the provider and returns the number of deleted rows, or 0
	 * if the call throws.
	 */
	static int deleteEvents(Context context, String selection,
			String[] selectionArgs) {
		try {
			Uri uri = NetworkHelper.getTableUri(context, "EventTable");
			return ChannelProvider.getInstance().delete(uri, selection,
					selectionArgs);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}

	/**
	 * Returns null when there is no cursor or no matching row, and "" when the query throws. The
	 * finally block closes the cursor on every path, including the early returns.
	 */
	public static String getFileData(Context context, String key) {
		Cursor cursor = null;
		try {
			cursor = ChannelProvider.getInstance().query(
					NetworkHelper.getTableUri(context, "FileDataTable"),
					new String[] { "value" }, "key=?",
					new String[] { String.valueOf(key) }, null);
			if (cursor == null || cursor.getCount() == 0)
				return null;
			if (cursor.moveToFirst()) {
				return cursor.getString(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return "";
	}

	static List<EventRecord> getEventList(Context context, long now,
			int net) {
		Cursor cursor = null;
		try {
			ChannelProvider provider = ChannelProvider
					.getInstance();
			Uri uri = NetworkHelper.getTableUri(context, "EventTable");
			StringBuilder builder = new StringBuilder();
			// The ORDER BY and limit are appended to the selection text, so the provider must
			// insert the selection into its SQL as it is. For example, now=1000 and net=2 select
			// rows whose shoudSendTime is NULL or at most 1000 and whose net is at least 2, oldest
			// date first, with at most 1024 rows.
			builder
					.append("(shoudSendTime IS NULL OR shoudSendTime<=");
			builder.append(String.valueOf(now)).append(") ");
			builder.append("AND net>=").append(net);
			builder.append(" ORDER BY date ASC limit 0,")
					.append(1024);
			cursor = provider.query(uri, null,
					builder.toString(), null, null);
			int n = 0;
			if (cursor != null)
				n = cursor.getCount();
			if (LogConfig.debugEnabled)
				AdsLogger.verbose(TAG, "getEventListCur query: " + n);
			// Callers receive null, not an empty list, when nothing is due or the query fails.
			if (n == 0)
				return null;
			List<EventRecord> events = new ArrayList<EventRecord>();
			while (true) {
				if (cursor.moveToNext()) {
					EventRecord record = new EventRecord();
					record.setId(cursor.getInt(cursor
							.getColumnIndex("ID")));
					record.setEventType(cursor.getInt(cursor
							.getColumnIndex("eventType")));
					record.setDate(cursor.getLong(cursor
							.getColumnIndex("date")));
					record.setKey(cursor.getString(cursor
							.getColumnIndex("key")));
					record.setValue(cursor.getString(cursor
							.getColumnIndex("value")));
					record.setTime(cursor.getLong(cursor
							.getColumnIndex("time")));
					record.setNet(cursor.getInt(cursor
							.getColumnIndex("net")));
					record.setEventNet(cursor.getInt(cursor
							.getColumnIndex("eventNet")));
					events.add(record);
				} else {
					return events;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return null;
	}

	/**
	 * No shoudSendTime or sendState is written here, so rows added by this method match the IS
	 * NULL branch of getEventList for any value of now.
	 */
	static void insertEvent(Context context, long date, String key, String value, long time, int eventType, int net) {
		try {
			ContentValues values = new ContentValues();
			values.put("eventType", Integer.valueOf(eventType));
			values.put("date", Long.valueOf(date));
			values.put("key", key);
			values.put("value", value);
			values.put("time", Long.valueOf(time));
			values.put("net", Integer.valueOf(net));
			// eventNet records the network type at the moment of insertion, apart from net, which
			// the caller passes in.
			values.put("eventNet",Integer.valueOf(NetworkHelper.getNetworkType(context)));
			if (LogConfig.debugEnabled)
				AdsLogger.verbose(TAG, "insertEvent: type=" + eventType + ", date=" + date + ", key=" + key + ", value=" + value + ", send_time=" + time + ", should_send_time=" + time + ", send_net=" + net + ", event_net=" + NetworkHelper.getNetworkType(context));
			ChannelProvider.getInstance().insert(
					NetworkHelper.getTableUri(context, "EventTable"),
					values);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Acts as an upsert: it updates the row for key and inserts a new row only when the update
	 * changed no rows. The two provider calls are separate.
	 */
	static void setFileData(Context context, String key,
			String value) {
		try {
			ContentValues values = new ContentValues();
			values.put("key", key);
			values.put("value", value);
			Uri uri = NetworkHelper.getTableUri(context, "FileDataTable");
			int i = ChannelProvider.getInstance().update(uri,
					values, "key=?", new String[] { key });
			if (LogConfig.debugEnabled)
				AdsLogger.verbose(TAG, "setFileData try to update:"
						+ key + ", row = " + i);
			if (i > 0)
				return;
			ChannelProvider.getInstance().insert(uri, values);
			if (LogConfig.debugEnabled)
				AdsLogger.verbose(TAG, "setFileData try to insert value:"
						+ value);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Joins the ids without quoting, so each id must be a numeric string. For example, {"3","7"}
	 * produces "ID IN ( 3,7 )". Exceptions are not caught here and reach the caller.
	 */
	private static void deleteEventsByIds(Context context,
			String[] ids) {
		StringBuilder builder = new StringBuilder();
		builder.append("ID").append(" IN ( ");
		for (int i = 0; i < ids.length; i++) {
			if (i != 0)
				builder.append(",");
			builder.append(ids[i]);
		}
		builder.append(" )");
		ChannelProvider.getInstance().delete(
				NetworkHelper.getTableUri(context, "EventTable"),
				builder.toString(), null);
	}

	/**
	 * Sets sendState back to 0 on every row whose sendState is 1. It returns true only if at least
	 * one row changed.
	 */
	static boolean resetSendingState(Context context) {
		return updateSendState(context, "sendState=1", null, 0);
	}

	/**
	 * Returns true only when the update touched at least one row, and false when it touched none
	 * or threw.
	 */
	static boolean updateSendState(Context context, String selection,
			String[] selectionArgs, int sendState) {
		try {
			ContentValues values = new ContentValues();
			values.put("sendState", Integer.valueOf(sendState));
			Uri uri = NetworkHelper.getTableUri(context, "EventTable");
			int i = ChannelProvider.getInstance().update(uri,
					values, selection, selectionArgs);
			if (LogConfig.debugEnabled) {
				AdsLogger.info(TAG, "updateSendState rows " + i);
			}
			if (i > 0) {
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	static int countEvents(Context context) {
		Cursor cursor = null;
		int k = 0;
		try {
			ChannelProvider provider = ChannelProvider
					.getInstance();
			Uri uri = NetworkHelper.getTableUri(context, "EventTable");
			// The row count comes from the first column of the single aggregate row. The method
			// returns 0 when the cursor is null or empty.
			String[] projection = new String[] { "COUNT(*) AS r_count" };
			cursor = provider.query(
					uri,
					projection, null, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				k = cursor.getInt(0);
				if (LogConfig.debugEnabled) {
					AdsLogger.verbose(TAG, "countRecord count:" + k);
				}
				return k;
			}
		} catch (Exception e) {
			AdsLogger.warning(TAG,
					"countRecord exception:" + e.getMessage());
			return k;
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return 0;
	}

	/**
	 * Returns true even when no row matched the key. It returns false only if the delete throws.
	 */
	static boolean deleteEventByKey(Context context, String key) {
		try {
			ChannelProvider provider = ChannelProvider
					.getInstance();
			Uri uri = NetworkHelper.getTableUri(context, "EventTable");
			provider.delete(uri, "key=?", new String[] { key });
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Returns false when no event of type 3, 4 or 5 exists or an error occurs, and true after the
	 * matching rows are deleted.
	 */
	static boolean deleteTypedEvents(Context context) {
		Cursor cursor = null;
		boolean result = false;
		try {
			List<String> ids = new ArrayList<String>();
			ChannelProvider provider = ChannelProvider
					.getInstance();
			Uri uri = NetworkHelper.getTableUri(context, "EventTable");
			StringBuilder builder = new StringBuilder();
			builder.append("eventType=? OR eventType=? OR eventType=? ");
			builder.append("ORDER BY date ASC limit 0,").append(3000);
			String[] selectionArgs = new String[] { String.valueOf(3), String.valueOf(4), String.valueOf(5) };
			// At most the 3000 oldest matching rows are read in one call, so a larger set needs
			// repeated calls.
			cursor = provider.query(uri, null, builder.toString(), selectionArgs, null);
			if (cursor != null && cursor.getCount() != 0) {
				// With 1234 matching rows, batches are deleted at 500 and at 1000 ids, and the
				// remaining 234 are deleted once the cursor is exhausted. The deletes run while
				// the cursor is still open.
				while (true) {
					if (cursor.moveToNext()) {
						ids.add(String.valueOf(cursor
								.getInt(cursor.getColumnIndex("ID"))));
						// delete in batches of 500 IDs
						if ((ids.size() > 0)
								&& (ids.size() % 500 == 0)) {
							deleteEventsByIds(
									context,
									ids
											.toArray(new String[ids
													.size()]));
							ids.clear();
						}
					} else {
						if (!ids.isEmpty()) {
							deleteEventsByIds(
									context,
									ids
											.toArray(new String[ids
													.size()]));
							ids.clear();
						}
						return true;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			AdsLogger.error(TAG, e.toString());
			return false;
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return result;
	}
}

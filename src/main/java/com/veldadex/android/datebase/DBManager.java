/*
 * Stores car review drafts in the UserDraft table of a SQLite database opened through
 * DatabaseHelper, with one shared instance reached through instance(). insert writes a whole
 * ReviewPublishBean and chooses between update and insert by regId, while updateColumnsValues
 * changes a single column of rows that already exist. queryDraftData and queryFailureData rebuild
 * beans from rows whose statusId is STATUS_DRAFT or STATUS_FAILED. Each method that touches the
 * table is synchronized on the instance, gets a writable handle and closes it in a finally block,
 * so calls run one at a time and no handle is kept between them. deleteDraftData is the one method
 * that notifies the registered DataBaseChangeListener.
 */
package com.veldadex.android.datebase;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.veldadex.android.App;
import com.veldadex.android.Utils.MyLog;
import com.veldadex.android.news.bean.ReviewPublishBean;

import java.util.ArrayList;
import java.util.List;

public class DBManager {
    private final String TAG = DBManager.class.getSimpleName();
    /**
     * Created lazily by instance() and null until the first call. destoryInstance does not reset
     * it.
     */
    private static DBManager instance = null;
    /**
     * Built once in the private constructor. Every data method gets its handle from this helper.
     */
    private DatabaseHelper databaseHelper = null;

    /**
     * Values of the statusId column. queryDraftData keeps rows with 0, queryFailureData keeps rows
     * with 1, and deleteDraftData removes only rows with 0.
     */
    public static final int STATUS_DRAFT = 0;
    public static final int STATUS_FAILED = 1;

    /**
     * A single listener slot. Setting a new listener replaces the old one, and setting null turns
     * notification off.
     */
    private DataBaseChangeListener mDataBaseChangeListener;

    private DBManager() {
        databaseHelper = new DatabaseHelper(App.getContext());
    }

    /**
     * Double-checked lazy creation. The outer null test skips the lock once the instance exists,
     * and the inner test, repeated under the class lock, stops a thread that waited on the lock
     * from building a second DBManager.
     */
    public static DBManager instance() {
        if (null == instance) {
            synchronized (DBManager.class) {
                if (null == instance) {
                    instance = new DBManager();
                }
            }
        }
        return instance;
    }

    /**
     * Closes the helper's database but keeps this instance and its helper. A later data call
     * reopens the database through getWritableDatabase.
     */
    public synchronized void destoryInstance() {
        if (null != databaseHelper) {
            databaseHelper.close();
        }
    }

    /**
     * Runs the helper's upgrade path directly, passing the database's stored version as the old
     * version. onUpgrade drops and recreates UserDraft whatever the two numbers are, so this
     * erases every stored row. The stored version number is not changed here.
     */
    public synchronized void updateDB(int newVersion) {
        SQLiteDatabase db = databaseHelper.getWritableDatabase();
        int localVersion = db.getVersion();
        databaseHelper.onUpgrade(db, localVersion, newVersion);
        db.close();
    }

    public void setDataBaseChangeListener(DataBaseChangeListener dataBaseChangeListener) {
        mDataBaseChangeListener = dataBaseChangeListener;
    }

    /**
     * Writes the whole bean keyed by regId. A null bean or a null handle is only logged.
     * Exceptions are printed and swallowed, so the caller gets no sign that the write failed.
     */
    public synchronized void insert(ReviewPublishBean windowInfo) {
        if (windowInfo == null) {
            MyLog.e(TAG, "insert database windowInfo is null");
            return;
        }

        SQLiteDatabase database = databaseHelper.getWritableDatabase();
        if (database == null) {
            MyLog.e(TAG, "insert database database is null");
            return;
        }
        Cursor cursor = null;
        try {
            ContentValues values = new ContentValues();
            values.put("regId", windowInfo.getRecordId());
            values.put("statusId", windowInfo.getStatusId());
            values.put("userId", windowInfo.getUserId());
            values.put("deviceId", windowInfo.getDeviceId());
            values.put("imei", windowInfo.getImei());
            values.put("userAgent", windowInfo.getUserAgent());
            values.put("channelId", windowInfo.getChannelId());
            values.put("category", windowInfo.getCategory());
            values.put("evaluationId", windowInfo.getEvaluationId());
            values.put("title", windowInfo.getTitle());
            values.put("pros", windowInfo.getPros());
            values.put("cons", windowInfo.getCons());
            values.put("control", windowInfo.getControl());
            values.put("controlExperience", windowInfo.getControlExperience());
            values.put("appearance", windowInfo.getAppearance());
            values.put("appearanceExperience", windowInfo.getAppearanceExperience());
            values.put("power", windowInfo.getPower());
            values.put("powerExperience", windowInfo.getPowerExperience());
            values.put("comfort", windowInfo.getComfort());
            values.put("comfortExperience", windowInfo.getComfortExperience());
            values.put("interior", windowInfo.getInterior());
            values.put("interiorExperience", windowInfo.getInteriorExperience());
            values.put("space", windowInfo.getSpace());
            values.put("spaceExperience", windowInfo.getSpaceExperience());
            values.put("fuelEconomy", windowInfo.getFuelEconomy());
            values.put("fuelEconomyExperience", windowInfo.getFuelEconomyExperience());
            values.put("valueForMoney", windowInfo.getValueForMoney());
            values.put("valueForMoneyExperience", windowInfo.getValueForMoneyExperience());
            values.put("overallRating", windowInfo.getOverallRating());
            values.put("brandId", windowInfo.getBrandId());
            values.put("seriesId", windowInfo.getSeriesId());
            values.put("subSeriesId", windowInfo.getSubSeriesId());
            values.put("carPic", windowInfo.getCarPic());
            values.put("carDescText", windowInfo.getCarDescText());
            values.put("evaluationPictures", windowInfo.getEvaluationPictures());
            // The bean's why text goes into the reserve column. The query methods read that column
            // back into both why and reserve.
            values.put("reserve", windowInfo.getWhy());
            values.put("regionId", windowInfo.getRegionId());
            values.put("region", windowInfo.getRegion());
            values.put("sessionId", windowInfo.getSeriesId());
            // Hash tags are kept in the referer column, and the query methods read them back from
            // it.
            values.put("referer", windowInfo.getHashTags());
            // Refreshed on every call, whether the row is updated or inserted, in milliseconds
            // since the epoch.
            values.put("timestamp", System.currentTimeMillis());
            int regId = windowInfo.getRecordId();
            // Only the match count is used. For example, regId 42 with one existing row is
            // updated, and with none a row is inserted. If several rows share the regId, update
            // rewrites all of them.
            cursor = database.query("UserDraft", null, "regId=?", new String[]{String.valueOf(regId)}, null, null, null);
            // update an existing record, otherwise insert a new one
            if (null != cursor && cursor.getCount() > 0) {
                database.update("UserDraft", values, "regId=?", new String[]{String.valueOf(regId)});
            } else {
                database.insert("UserDraft", null, values);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            database.close();
            if (null != cursor) {
                cursor.close();
            }
        }
    }

    /**
     * Changes one column of every row with the given regId and never inserts a row. If no row
     * matches, the update affects 0 rows. Only String, Long, Integer and Boolean values are
     * written. Any other type, or null, leaves the column out, so only timestamp changes.
     */
    public synchronized void updateColumnsValues(int regId, String columnId, Object val) {
        SQLiteDatabase database = databaseHelper.getWritableDatabase();
        if (database == null) {
            MyLog.e(TAG, "updateColumnsValues database database is null");
            return;
        }
        try {
            ContentValues values = new ContentValues();
            if (val instanceof String) {
                values.put(columnId, (String) val);
            } else if (val instanceof Long) {
                values.put(columnId, (Long) val);
            } else if (val instanceof Integer) {
                values.put(columnId, (Integer) val);
            } else if (val instanceof Boolean) {
                values.put(columnId, (Boolean) val);
            }
            // timestamp is added unless the caller is setting timestamp itself. For example,
            // columnId "timestamp" with a Long keeps the caller's value instead of the current
            // time.
            if (!values.containsKey("timestamp")) {
                values.put("timestamp", System.currentTimeMillis());
            }
            database.update("UserDraft", values, "regId=?", new String[]{String.valueOf(regId)});
            MyLog.d(TAG, "updateColumnsValues " + columnId + " " + val);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            database.close();
        }
    }


    /**
     * Returns null only when no handle is obtained. Otherwise it returns a list, in cursor order,
     * of the rows whose status is STATUS_FAILED. The list is empty when nothing matches. If an
     * exception occurs partway through, the list holds the rows read before it.
     */
    public synchronized List<ReviewPublishBean> queryFailureData() {
        SQLiteDatabase database = databaseHelper.getWritableDatabase();
        Cursor cursor = null;
        if (database == null) {
            MyLog.e(TAG, "queryAllDataNum database database is null");
            return null;
        }
        List<ReviewPublishBean> result = new ArrayList<>();
        try {
            // The query has no selection, so every row is read and the status filter is applied in
            // Java below.
            cursor = database.query("UserDraft", null, null, null, null, null, null);
            if (null != cursor && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    int statusId = cursor.getInt(cursor.getColumnIndex("statusId"));
                    if (DBManager.STATUS_FAILED == statusId) {
                        ReviewPublishBean windowInfo = new ReviewPublishBean();
                        windowInfo.setRecordId(cursor.getInt(cursor.getColumnIndex("regId")));
                        windowInfo.setStatusId(statusId);
                        windowInfo.setUserId(cursor.getString(cursor.getColumnIndex("userId")));
                        windowInfo.setDeviceId(cursor.getInt(cursor.getColumnIndex("deviceId")));
                        windowInfo.setImei(cursor.getString(cursor.getColumnIndex("imei")));
                        windowInfo.setUserAgent(cursor.getString(cursor.getColumnIndex("userAgent")));
                        windowInfo.setChannelId(cursor.getString(cursor.getColumnIndex("channelId")));
                        windowInfo.setCategory(cursor.getInt(cursor.getColumnIndex("category")));
                        windowInfo.setEvaluationId(cursor.getInt(cursor.getColumnIndex("evaluationId")));
                        windowInfo.setTitle(cursor.getString(cursor.getColumnIndex("title")));
                        windowInfo.setPros(cursor.getString(cursor.getColumnIndex("pros")));
                        windowInfo.setCons(cursor.getString(cursor.getColumnIndex("cons")));
                        windowInfo.setControl(cursor.getInt(cursor.getColumnIndex("control")));
                        windowInfo.setControlExperience(cursor.getString(cursor.getColumnIndex("controlExperience")));
                        windowInfo.setAppearance(cursor.getInt(cursor.getColumnIndex("appearance")));
                        windowInfo.setAppearanceExperience(cursor.getString(cursor.getColumnIndex("appearanceExperience")));
                        windowInfo.setPower(cursor.getInt(cursor.getColumnIndex("power")));
                        windowInfo.setPowerExperience(cursor.getString(cursor.getColumnIndex("powerExperience")));
                        windowInfo.setComfort(cursor.getInt(cursor.getColumnIndex("comfort")));
                        windowInfo.setComfortExperience(cursor.getString(cursor.getColumnIndex("comfortExperience")));
                        windowInfo.setInterior(cursor.getInt(cursor.getColumnIndex("interior")));
                        windowInfo.setInteriorExperience(cursor.getString(cursor.getColumnIndex("interiorExperience")));
                        windowInfo.setSpace(cursor.getInt(cursor.getColumnIndex("space")));
                        windowInfo.setSpaceExperience(cursor.getString(cursor.getColumnIndex("spaceExperience")));
                        windowInfo.setFuelEconomy(cursor.getInt(cursor.getColumnIndex("fuelEconomy")));
                        windowInfo.setFuelEconomyExperience(cursor.getString(cursor.getColumnIndex("fuelEconomyExperience")));
                        windowInfo.setValueForMoney(cursor.getInt(cursor.getColumnIndex("valueForMoney")));
                        windowInfo.setValueForMoneyExperience(cursor.getString(cursor.getColumnIndex("valueForMoneyExperience")));
                        windowInfo.setOverallRating(cursor.getInt(cursor.getColumnIndex("overallRating")));
                        // why and reserve are both filled from the reserve column, matching how
                        // insert stores the why text.
                        windowInfo.setWhy(cursor.getString(cursor.getColumnIndex("reserve")));
                        windowInfo.setBrandId(cursor.getInt(cursor.getColumnIndex("brandId")));
                        windowInfo.setSeriesId(cursor.getInt(cursor.getColumnIndex("seriesId")));
                        windowInfo.setSubSeriesId(cursor.getInt(cursor.getColumnIndex("subSeriesId")));
                        windowInfo.setCarPic(cursor.getString(cursor.getColumnIndex("carPic")));
                        windowInfo.setCarDescText(cursor.getString(cursor.getColumnIndex("carDescText")));
                        windowInfo.setEvaluationPictures(cursor.getString(cursor.getColumnIndex("evaluationPictures")));
                        windowInfo.setRegionId(cursor.getString(cursor.getColumnIndex("regionId")));
                        windowInfo.setRegion(cursor.getString(cursor.getColumnIndex("region")));
                        windowInfo.setHashTags(cursor.getString(cursor.getColumnIndex("referer")));
                        // Read as a long because the stored value is in milliseconds and would
                        // overflow an int.
                        windowInfo.setTimestamp(cursor.getLong(cursor.getColumnIndex("timestamp")));
                        windowInfo.setReserve(cursor.getString(cursor.getColumnIndex("reserve")));
                        result.add(windowInfo);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != cursor) {
                cursor.close();
            }
            database.close();
        }
        return result;
    }

    /**
     * Returns a single draft bean. It returns null when no row is a draft or no handle is
     * obtained. With several drafts, the last draft in cursor order wins.
     */
    public synchronized ReviewPublishBean queryDraftData() {
        SQLiteDatabase database = databaseHelper.getWritableDatabase();
        Cursor cursor = null;
        ReviewPublishBean windowInfo = null;
        if (database == null) {
            MyLog.e(TAG, "queryAllDataNum database database is null");
            return null;
        }
        try {
            cursor = database.query("UserDraft", null, null, null, null, null, null);
            if (null != cursor && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    int statusId = cursor.getInt(cursor.getColumnIndex("statusId"));
                    if (DBManager.STATUS_DRAFT == statusId) {
                        // A new bean is made for each matching row, so fields from an earlier
                        // draft cannot carry over into the one returned.
                        windowInfo = new ReviewPublishBean();
                        windowInfo.setRecordId(cursor.getInt(cursor.getColumnIndex("regId")));
                        windowInfo.setStatusId(statusId);
                        windowInfo.setUserId(cursor.getString(cursor.getColumnIndex("userId")));
                        windowInfo.setDeviceId(cursor.getInt(cursor.getColumnIndex("deviceId")));
                        windowInfo.setImei(cursor.getString(cursor.getColumnIndex("imei")));
                        windowInfo.setUserAgent(cursor.getString(cursor.getColumnIndex("userAgent")));
                        windowInfo.setChannelId(cursor.getString(cursor.getColumnIndex("channelId")));
                        windowInfo.setCategory(cursor.getInt(cursor.getColumnIndex("category")));
                        windowInfo.setEvaluationId(cursor.getInt(cursor.getColumnIndex("evaluationId")));
                        windowInfo.setTitle(cursor.getString(cursor.getColumnIndex("title")));
                        windowInfo.setPros(cursor.getString(cursor.getColumnIndex("pros")));
                        windowInfo.setCons(cursor.getString(cursor.getColumnIndex("cons")));
                        windowInfo.setControl(cursor.getInt(cursor.getColumnIndex("control")));
                        windowInfo.setControlExperience(cursor.getString(cursor.getColumnIndex("controlExperience")));
                        windowInfo.setAppearance(cursor.getInt(cursor.getColumnIndex("appearance")));
                        windowInfo.setAppearanceExperience(cursor.getString(cursor.getColumnIndex("appearanceExperience")));
                        windowInfo.setPower(cursor.getInt(cursor.getColumnIndex("power")));
                        windowInfo.setPowerExperience(cursor.getString(cursor.getColumnIndex("powerExperience")));
                        windowInfo.setComfort(cursor.getInt(cursor.getColumnIndex("comfort")));
                        windowInfo.setComfortExperience(cursor.getString(cursor.getColumnIndex("comfortExperience")));
                        windowInfo.setInterior(cursor.getInt(cursor.getColumnIndex("interior")));
                        windowInfo.setInteriorExperience(cursor.getString(cursor.getColumnIndex("interiorExperience")));
                        windowInfo.setSpace(cursor.getInt(cursor.getColumnIndex("space")));
                        windowInfo.setSpaceExperience(cursor.getString(cursor.getColumnIndex("spaceExperience")));
                        windowInfo.setFuelEconomy(cursor.getInt(cursor.getColumnIndex("fuelEconomy")));
                        windowInfo.setFuelEconomyExperience(cursor.getString(cursor.getColumnIndex("fuelEconomyExperience")));
                        windowInfo.setValueForMoney(cursor.getInt(cursor.getColumnIndex("valueForMoney")));
                        windowInfo.setValueForMoneyExperience(cursor.getString(cursor.getColumnIndex("valueForMoneyExperience")));
                        windowInfo.setOverallRating(cursor.getInt(cursor.getColumnIndex("overallRating")));
                        windowInfo.setWhy(cursor.getString(cursor.getColumnIndex("reserve")));
                        windowInfo.setBrandId(cursor.getInt(cursor.getColumnIndex("brandId")));
                        windowInfo.setSeriesId(cursor.getInt(cursor.getColumnIndex("seriesId")));
                        windowInfo.setSubSeriesId(cursor.getInt(cursor.getColumnIndex("subSeriesId")));
                        windowInfo.setCarPic(cursor.getString(cursor.getColumnIndex("carPic")));
                        windowInfo.setCarDescText(cursor.getString(cursor.getColumnIndex("carDescText")));
                        windowInfo.setEvaluationPictures(cursor.getString(cursor.getColumnIndex("evaluationPictures")));
                        windowInfo.setRegionId(cursor.getString(cursor.getColumnIndex("regionId")));
                        windowInfo.setRegion(cursor.getString(cursor.getColumnIndex("region")));
                        windowInfo.setHashTags(cursor.getString(cursor.getColumnIndex("referer")));
                        windowInfo.setTimestamp(cursor.getLong(cursor.getColumnIndex("timestamp")));
                        windowInfo.setReserve(cursor.getString(cursor.getColumnIndex("reserve")));
                    }
                }
            }
        } catch (Exception e) {
            // An exception is only printed. If it happens after a bean was assigned above, that
            // bean is returned, possibly with only some of its fields set.
            e.printStackTrace();
        } finally {
            if (null != cursor) {
                cursor.close();
            }
            database.close();
        }
        return windowInfo;
    }


    public synchronized void updateDrafData() {

    }


    /**
     * Removes every row whose status is STATUS_DRAFT and leaves failed rows alone. The listener
     * fires after the handle is closed, including after a caught exception, but not when no handle
     * was obtained.
     */
    public synchronized void deleteDraftData() {
        SQLiteDatabase database = databaseHelper.getWritableDatabase();
        if (null == database) {
            MyLog.e(TAG, "delete database by schema database is null");
            return;
        }
        try {
            int row = database.delete("UserDraft", "statusId = ?", new String[]{String.valueOf(STATUS_DRAFT)});
            // Logs the number of rows deleted, at error level.
            MyLog.e(TAG, "delete database by schema database ret:" + row);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            database.close();
        }
        if (null != mDataBaseChangeListener) {
            mDataBaseChangeListener.onDatabaseChange();
        }
    }


    /**
     * Removes every row whose regId equals pushId, whatever its status. Unlike deleteDraftData, it
     * does not notify the listener.
     */
    public synchronized void delete(int pushId) {
        SQLiteDatabase database = databaseHelper.getWritableDatabase();
        if (database == null) {
            MyLog.e(TAG, "delete database by type database is null");
            return;
        }
        try {
            database.delete("UserDraft", "regId = ?", new String[]{String.valueOf(pushId)});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            database.close();
        }
    }


    /**
     * The callback takes no arguments, so a listener has to query again to learn what changed.
     */
    public interface DataBaseChangeListener {
        void onDatabaseChange();
    }
}

/*
 * Creates and versions the SQLite file that DBManager uses for drafts, and defines its single
 * UserDraft table. SQLiteOpenHelper calls onCreate when the file is new and onUpgrade when the
 * stored version is lower than the one passed in. onUpgrade drops the table and rebuilds it, so
 * any upgrade discards every saved row. The two shorter constructors fill in the default name, a
 * null cursor factory and DB_VERSION.
 */
package com.veldadex.android.datebase;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.veldadex.android.Utils.MyLog;

public class DatabaseHelper extends SQLiteOpenHelper {
    private static final String TAG = "PushDatabaseHelper";
    private static final String DB_NAME = "yesauto.db";
    /**
     * Raising this value makes the framework call onUpgrade on the next open, which wipes
     * UserDraft.
     */
    private static final int DB_VERSION = 1;
    private static final String SQL_DROP_PUSH_TABLE =
            "DROP TABLE IF EXISTS UserDraft; ";

    public DatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    public DatabaseHelper(Context context, String name, int version) {
        this(context, name, null, version);
    }

    public DatabaseHelper(Context context) {
        this(context, DB_NAME, DB_VERSION);
    }


    @Override
    public void onCreate(SQLiteDatabase db) {
        MyLog.d(TAG, "onCreate>> create table start");
        // _id is the table's own primary key. regId, which DBManager uses for lookups, has no
        // unique constraint, so several rows can share one regId.
        db.execSQL("CREATE TABLE UserDraft ("
                + "_id INTEGER PRIMARY KEY,"
                + "regId INTEGER,"
                + "statusId INTEGER,"
                + "userId TEXT,"
                + "deviceId INTEGER,"
                + "imei TEXT,"
                + "userAgent TEXT,"
                + "channelId TEXT,"
                + "category INTEGER,"
                + "evaluationId INTEGER,"
                + "title TEXT,"
                + "pros TEXT,"
                + "cons TEXT,"
                + "control INTEGER,"
                + "controlExperience TEXT,"
                + "appearance INTEGER,"
                + "appearanceExperience TEXT,"
                + "power INTEGER,"
                + "powerExperience TEXT,"
                + "comfort INTEGER,"
                + "comfortExperience TEXT,"
                + "interior INTEGER,"
                + "interiorExperience TEXT,"
                + "space INTEGER,"
                + "spaceExperience TEXT,"
                + "fuelEconomy INTEGER,"
                + "fuelEconomyExperience TEXT,"
                + "valueForMoney INTEGER,"
                + "valueForMoneyExperience TEXT,"
                + "overallRating INTEGER,"
                + "brandId INTEGER,"
                + "seriesId INTEGER,"
                + "subSeriesId INTEGER,"
                + "carPic TEXT,"
                + "carDescText TEXT,"
                + "evaluationPictures TEXT,"
                + "regionId TEXT,"
                + "region TEXT,"
                + "sessionId TEXT,"
                + "referer TEXT,"
                + "timestamp INTEGER,"
                + "reserve TEXT"
                + ");");
        MyLog.d(TAG, "onCreate>> create table end");

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        MyLog.d(TAG, "onUpgrade>> oldVersion"+oldVersion+" newVersion:"+newVersion);
        try {
            // A failed drop is only logged, and creation still runs afterwards. If the table still
            // exists at that point, the CREATE TABLE statement, which has no IF NOT EXISTS, throws
            // out of onUpgrade.
            db.execSQL(SQL_DROP_PUSH_TABLE);
        } catch (Exception e) {
            e.printStackTrace();
            MyLog.e(TAG, "Error in onCreate!");
        }
        onCreate(db);
    }


}

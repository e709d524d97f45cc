/*
 * Keeps a read-write SQLite database in the app's database directory and copies it from the
 * bundled asset of the same name when the file is missing or cannot be opened. The constructor
 * checks for the file, copies it if absent, then opens it; after any failure it recopies and tries
 * once more, leaving the handle null if that also fails. getProvinces and getCityCode both query
 * the citys_code table through that one handle, and close releases it.
 */
package com.brivelia.dev.common.weather;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.brivelia.dev.common.util.FileIoUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public final class WeatherDatabase {

    /**
     * The asset and the on-device file share this name, so the copy keeps it.
     */
    private static final String DATABASE_NAME = "weather3_total.db";
    /**
     * Stays null when both the first open and the retry fail; getCityCode checks for that case.
     */
    private SQLiteDatabase database;


    public WeatherDatabase(Context context) {

        try {
            boolean dbExist = checkDataBase(context);
            if (dbExist) {
                database = SQLiteDatabase.openDatabase(context.getDatabasePath(DATABASE_NAME).getAbsolutePath(), null, SQLiteDatabase.OPEN_READWRITE);
            } else {
                copyDatabaseFromAssets(context);
                database = SQLiteDatabase.openDatabase(context.getDatabasePath(DATABASE_NAME).getAbsolutePath(), null, SQLiteDatabase.OPEN_READWRITE);
            }
        } catch (Throwable e) {
            // Any failure, including an existing file that will not open, overwrites the file with
            // a fresh asset copy before one more open; a second failure is only printed.
            try {
                copyDatabaseFromAssets(context);
                database = SQLiteDatabase.openDatabase(context.getDatabasePath(DATABASE_NAME).getAbsolutePath(), null, SQLiteDatabase.OPEN_READWRITE);
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }
    }

    private static boolean checkDataBase(Context context) {
        File databaseFile = context.getDatabasePath(DATABASE_NAME);
        String defaultDBPath = databaseFile.getAbsolutePath();
        return new File(defaultDBPath).exists();
    }

    private static void copyDatabaseFromAssets(Context context) {
        InputStream inputStream = null;
        FileOutputStream fileOutputStream = null;

        int len = 0;
        byte[] buffer = new byte[1024];
        try {
            File databaseFile = context.getDatabasePath(DATABASE_NAME);

            // Creates the directory only when it is absent; FileOutputStream creates the file
            // itself in the other case.
            if (!databaseFile.getParentFile().exists()) {
                databaseFile.getParentFile().mkdirs();
                databaseFile.createNewFile();
            }

            // Opening the stream truncates an existing file, so the asset replaces it whole rather
            // than being appended.
            fileOutputStream = new FileOutputStream(databaseFile);

            inputStream = context.getAssets().open(DATABASE_NAME);
            // read returns -1 at end of stream; only len bytes of each 1024-byte chunk are
            // written, so a short final chunk adds no stray bytes.
            while ((len = inputStream.read(buffer)) != -1) {
                fileOutputStream.write(buffer, 0, len);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            FileIoUtils.closeQuietly(fileOutputStream);
            FileIoUtils.closeQuietly(inputStream);
        }
    }

    /**
     * 查询数据库中所有省的名称
     */
    public final ArrayList<String> getProvinces() {
        Cursor cursor = null;
        ArrayList<String> list = null;
        try {
            // distinct plus grouping by province_name gives one row per province, ordered by _id.
            cursor = database.query(true, "citys_code", new String[]{"province_name"}, null, null, "province_name", null, "_id", null);
            if (cursor == null) {
                return list;
            }
            list = new ArrayList<String>();
            while (cursor.moveToNext()) {
                String province = cursor.getString(cursor.getColumnIndex("province_name"));
                list.add(province);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // Null when the query threw, such as when database is null; otherwise a list, empty when
        // the table has no rows.
        return list;
    }

    /**
     * 从数据库开通城市中查找城市code名字
     */
    public final String getCityCode(String str) {
        if (database == null) {
            return "";
        }
        Cursor cursor = null;
        String code = null;
        try {
            // When several rows share a city name, only the first is used, which is the one with
            // the lowest _id.
            cursor = database.query("citys_code", null, "city_name=?", new String[]{str}, null, null, "_id");
            if (cursor != null && cursor.moveToFirst()) {
                code = cursor.getString(cursor.getColumnIndex("code"));
                return code;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // Both no match and an error give an empty string, never null.
        return "";
    }


    public final void close() {
        if (database != null) database.close();
    }
}

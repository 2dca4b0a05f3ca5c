/*
 * Keeps one SQLite table per food category, each pairing an integer ID with a unique address
 * string, and adds network checks. The constructor opens database version 1, and onCreate builds
 * the five tables. insertIpAddress, updateIpAddress and getIpAddress each pick a table and column
 * by matching the category string against the Constants values. The stored context is shared by
 * the connectivity check and the alert dialog.
 */
package net.zenvenex.janani.janani;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.util.Log;

public class DBHelper extends SQLiteOpenHelper
{
    private static final String DATABASE_NAME = "kotDB.db";

    //Table Names
    //Veg
    private static final String TABLE_NAME_VEG="kotVeg";
    //Non Veg
    private static final String TABLE_NAME_NON_VEG="kotNonVeg";
    //Tandoori
    private static final String TABLE_NAME_TANDOORI = "kotTandoori";
    //Hot And Cool Drinks
    private static final String TABLE_NAME_HOT_COOL_DRINKS="kotHotAndCoolDrinks";
    //Others
    private static final String TABLE_NAME_OTHERS="kotOthers";

    private static final String TAG = DBHelper.class.getSimpleName();

    private static boolean ISCONNECT=false;

    /**
     * This is the context passed to the constructor. It is also used for getSystemService and to
     * build the alert dialog and start activities from it, so it must be able to host a dialog
     * when showAlertDialog runs.
     */
    private Context context;

    public DBHelper(Context ctxt){
        // Passes version 1 and no cursor factory. SQLiteOpenHelper calls onCreate only when the
        // database file is first created.
        super(ctxt, DATABASE_NAME, null, 1);
        this.context = ctxt;
    }

    /**
     * Each table has an INTEGER PRIMARY KEY, which SQLite fills in when it is omitted, and a
     * UNIQUE address column, so the same address cannot appear twice in one table. IF NOT EXISTS
     * makes rerunning the statements harmless.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        //Creation DB Tables
        String query="CREATE TABLE IF NOT EXISTS "+TABLE_NAME_VEG+"(ID INTEGER PRIMARY KEY," +
                "VegIpAddress VARCHAR UNIQUE);";
        db.execSQL(query);
        query="CREATE TABLE IF NOT EXISTS "+TABLE_NAME_NON_VEG+"(ID INTEGER PRIMARY KEY," +
                "NonVegIpAddress VARCHAR UNIQUE);";
        db.execSQL(query);
        query="CREATE TABLE IF NOT EXISTS "+TABLE_NAME_TANDOORI+"(ID INTEGER PRIMARY KEY," +
                "TandooriIpAddress VARCHAR UNIQUE);";
        db.execSQL(query);
        query="CREATE TABLE IF NOT EXISTS "+TABLE_NAME_HOT_COOL_DRINKS+"(ID INTEGER PRIMARY KEY," +
                "HotAndCoolDrinksIpAddress VARCHAR UNIQUE);";
        db.execSQL(query);
        query="CREATE TABLE IF NOT EXISTS "+TABLE_NAME_OTHERS+"(ID INTEGER PRIMARY KEY," +
                "OthersIpAddress VARCHAR UNIQUE);";
        db.execSQL(query);
    }

    /**
     * Does no migration, so raising the version number would leave the existing tables unchanged.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Trims the address and inserts it as a new row in the category's table, letting SQLite assign
     * the ID. The method returns false only when the try block throws.
     */
    public boolean insertIpAddress(String ipAddress,String itemType)
    {
        boolean insertionStatus;
        // The database is opened outside the try, so a failure to open reaches the caller instead
        // of producing false.
        SQLiteDatabase db=this.getWritableDatabase();
        try{
            String tableName="";
            ipAddress=ipAddress.trim();
            ContentValues contentValues=new ContentValues();
            // The category picks both the table and its address column, and the column names here
            // must match those created in onCreate.
            switch (itemType)
            {
                case Constants.CATEGORY_VEG:
                    tableName=TABLE_NAME_VEG;
                    contentValues.put("VegIpAddress",ipAddress);
                    break;
                case Constants.CATEGORY_NON_VEG:
                    tableName=TABLE_NAME_NON_VEG;
                    contentValues.put("NonVegIpAddress",ipAddress);
                    break;
                case Constants.CATEGORY_TANDOORI:
                    tableName=TABLE_NAME_TANDOORI;
                    contentValues.put("TandooriIpAddress",ipAddress);
                    break;
                case Constants.CATEGORY_HOT_COOL_DRINKS:
                    tableName=TABLE_NAME_HOT_COOL_DRINKS;
                    contentValues.put("HotAndCoolDrinksIpAddress",ipAddress);
                    break;
                case Constants.CATEGORY_OTHERS:
                    tableName=TABLE_NAME_OTHERS;
                    contentValues.put("OthersIpAddress",ipAddress);
                    break;
                default:
                    return true;
            }
            db.insert(tableName, null, contentValues);
            insertionStatus=true;
        }catch(Exception e)
        {
            insertionStatus=false;
            Log.e(TAG, e.getMessage());
        }
        return insertionStatus;
    }

    /**
     * Replaces the address in the row whose ID equals id, storing it without the trimming that
     * insertIpAddress does. A true result only means nothing threw; an id that matches no row
     * changes nothing.
     */
    public boolean updateIpAddress(String ipAddress,String itemType,int id)
    {
        boolean updateStatus;
        SQLiteDatabase db=this.getWritableDatabase();
        try{
            String tableName="";
            String condition="";
            ContentValues contentValues=new ContentValues();
            switch (itemType)
            {
                case Constants.CATEGORY_VEG:
                    tableName=TABLE_NAME_VEG;
                    // The where clause is built by concatenating the int, so id 3 gives "ID=3",
                    // and the update passes no whereArgs.
                    condition="ID="+id;
                    contentValues.put("VegIpAddress",ipAddress);
                    break;
                case Constants.CATEGORY_NON_VEG:
                    tableName=TABLE_NAME_NON_VEG;
                    condition="ID="+id;
                    contentValues.put("NonVegIpAddress",ipAddress);
                    break;
                case Constants.CATEGORY_TANDOORI:
                    tableName=TABLE_NAME_TANDOORI;
                    condition="ID="+id;
                    contentValues.put("TandooriIpAddress",ipAddress);
                    break;
                case Constants.CATEGORY_HOT_COOL_DRINKS:
                    tableName=TABLE_NAME_HOT_COOL_DRINKS;
                    condition="ID="+id;
                    contentValues.put("HotAndCoolDrinksIpAddress",ipAddress);
                    break;
                case Constants.CATEGORY_OTHERS:
                    tableName=TABLE_NAME_OTHERS;
                    condition="ID="+id;
                    contentValues.put("OthersIpAddress",ipAddress);
                    break;
                default:
                    return true;
            }

            db.update(tableName,contentValues,condition,null);
            updateStatus=true;
        }catch(Exception e)
        {
            updateStatus=false;
            Log.e(TAG, e.getMessage());
        }
        return updateStatus;
    }

    /**
     * Reads every row of the category's table and keeps column 1, the address after ID,
     * overwriting it on each row, so the last row returned wins. For rows (1,"a") and (2,"b") the
     * result is "b". An empty table, or a category that matches no case, yields the empty string.
     */
    public String getIpAddress(String itemType)
    {
        SQLiteDatabase db=this.getReadableDatabase();
        String ipAddress="";
        Cursor cursor=null;
        switch (itemType)
        {
            case Constants.CATEGORY_VEG:
                cursor=db.rawQuery("select * from '" + TABLE_NAME_VEG + "'", null);
                while (cursor.moveToNext()) {
                    ipAddress=cursor.getString(1);
                }
                break;
            case Constants.CATEGORY_NON_VEG:
                cursor=db.rawQuery("select * from '" + TABLE_NAME_NON_VEG + "'", null);
                while (cursor.moveToNext()) {
                    ipAddress=cursor.getString(1);
                }
                break;
            case Constants.CATEGORY_TANDOORI:
                cursor=db.rawQuery("select * from '" + TABLE_NAME_TANDOORI + "'", null);
                while (cursor.moveToNext()) {
                    ipAddress=cursor.getString(1);
                }
                break;
            case Constants.CATEGORY_HOT_COOL_DRINKS:
                cursor=db.rawQuery("select * from '" + TABLE_NAME_HOT_COOL_DRINKS + "'", null);
                while (cursor.moveToNext()) {
                    ipAddress=cursor.getString(1);
                }
                break;
            case Constants.CATEGORY_OTHERS:
                cursor=db.rawQuery("select * from '" + TABLE_NAME_OTHERS + "'", null);
                while (cursor.moveToNext()) {
                    ipAddress=cursor.getString(1);
                }
                break;
            default:
                return ipAddress;
        }
        // This line is reached only after one of the five cases has run a query, so cursor is
        // non-null here.
        cursor.close();

        return ipAddress;
    }


    /**
     * Returns true when an active network exists and is connected.
     */
    public boolean isNetworkConnected() {
        // getSystemService can return null, and a missing ConnectivityManager counts as not
        // connected.
        ConnectivityManager cm = (ConnectivityManager) this.context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = null;
        if (cm != null) {
            ni = cm.getActiveNetworkInfo();
        }
        return ni != null && ni.isConnected();
    }

    /**
     * Builds an alert whose OK button opens the system Settings screen through the stored context.
     * Any exception while building or showing it, such as from a context that cannot host a
     * window, is caught and logged at debug level.
     */
    public void showAlertDialog() {
        try {
            AlertDialog alertDialog = new AlertDialog.Builder(this.context).create();
            alertDialog.setTitle("Network not available");
            alertDialog.setMessage("Internet not available, Enable Internet settings by click ok");
            alertDialog.setIcon(android.R.drawable.ic_dialog_alert);
            alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    context.startActivity(new Intent(Settings.ACTION_SETTINGS));
                }
            });
            alertDialog.show();
            // Because the dialog is made non-cancelable, Back and outside taps do not close it,
            // which leaves OK as the only way out.
            alertDialog.setCancelable(false);
        } catch (Exception e) {
            Log.d(Constants.TAG, "Show Dialog: " + e.getMessage());

        }
    }
}

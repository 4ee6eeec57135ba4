/*
 * Keeps a local SQLite record of purchase orders and support issues for each subscriber. Callers
 * pass and receive HashMap<String, String> rows whose keys are the public column-name constants,
 * so one constant serves as both a map key and an SQL column name. A purchase row is inserted with
 * status UNPAID and blank hash and date fields, then filled in by update methods that each match
 * on subscriber id plus txn id. An issue row is inserted with response OPEN and later overwritten
 * by matching on subscriber id plus issue token. Every method opens the database, runs one
 * statement or query, and closes it before returning, so no connection is held between calls.
 */
package com.daltafen.wifichoupal.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Every column is declared TEXT except sr_id, so amounts, dates and statuses are stored and
 * compared as strings.
 */
public class WifiDatabase extends SQLiteOpenHelper {

    /**
     * File name that SQLiteOpenHelper uses for the database in the app's private storage.
     */
    public static final String DATABASE_NAME = "wifi_database";

    public static final String USER_CREDENTIAL = "user_credential";
    /**
     * The column text is spelled "subcriber_id", and all SQL goes through this constant. Renaming
     * the string alone would point the queries at a column that an existing file does not have.
     */
    public static final String SUBSCRIBER_ID = "subcriber_id";

    /**
     * Table names are used directly in CREATE TABLE and in the queries, so they must be valid SQL
     * identifiers.
     */
    public static final String PURCHASE_TBL = "purchase_tbl";
    public static final String PAYU_TRANSACTION_TBL = "payu_transaction_tbl";

    /**
     * Column-name constants shared by the tables below. They double as the keys callers must use
     * in the maps passed to and returned from this class.
     */
    public static final String MERCHANT_KEY = "merchant_key";
    public static final String AMOUNT = "amount";
    public static final String PRODUCT = "product";
    public static final String FIRST_NAME = "first_name";
    public static final String EMAIL = "email";
    public static final String MOBILE_NO = "mobile_no";
    public static final String TXN_ID = "txn_id";
    public static final String UDF1 = "udf1";
    public static final String UDF2 = "udf2";
    public static final String UDF3 = "udf3";
    public static final String UDF4 = "udf4";
    public static final String UDF5 = "udf5";
    public static final String REQUEST_DATE = "request_date";
    public static final String PAYMENT_STATUS = "payment_status" ;
    public static final String SR_ID = "sr_id";
    public static final String PAYMENT_HASH = "payment_hash";
    public static final String MERCHANT_HASH = "merchant_hash";
    public static final String VAS_FOR_MOBILE_SDK_HASH = "vas_for_mobile_sdk_hash";
    public static final String PAYMENT_MOBILE_SDK_HASH = "payment_mobile_sdk_hash";
    public static final String PAYMENT_DATE = "payment_date";
    public static final String MERCHANT_ID = "merchant_id";
    public static final String PAYMENT_TXN_ID = "payment_txn_id";
    public static final String PAYU_RESPONSE = "payu_response";
    public static final String ISSUE_TBL ="issue_tbl";
    public static final String DEPARTMENT_ISSUE = "department_issue" ;
    public static final String CATEGORY_ISSUE = "category_issue";
    public static final String SUBCATEGORY_ISSUE ="subcategory_issue" ;
    public static final String MESSAGE_ISSUE = "message_issue";
    public static final String DETAIL_ISSUE = "detail_issue";
    public static final String ISSUE_DATE = "issue_date";
    public static final String ISSUE_TOKEN = "issue_token";
    public static final String ISSUE_TOKEN_RESPONSE = "issue_token_response";

    /**
     * Passes no cursor factory and schema version 1.
     */
    public WifiDatabase(Context context) {
        // SQLiteOpenHelper runs onCreate only when the database file does not exist yet, and runs
        // onUpgrade only when this version number is higher than the version stored in the file.
        super(context, DATABASE_NAME, null, 1);

    }

    /**
     * Builds three tables: a purchase table, a transaction table with the same columns plus
     * payu_response, and an issue table. Each starts with an AUTOINCREMENT sr_id, so ids keep
     * rising and are not reused after rows are deleted.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {



        // Column order here does not matter to the rest of the class. Reads look up each column by
        // name through getColumnIndex.
        String CREATE_PURCHASE_TBL = "CREATE TABLE IF NOT EXISTS " + PURCHASE_TBL + "("
                + SR_ID + " INTEGER PRIMARY KEY AUTOINCREMENT," + SUBSCRIBER_ID + " TEXT,"
                + MERCHANT_KEY + " TEXT," + AMOUNT + " TEXT,"
                + PRODUCT + " TEXT," + FIRST_NAME + " TEXT,"
                + EMAIL + " TEXT," + MOBILE_NO + " TEXT,"
                + TXN_ID + " TEXT," + UDF1 + " TEXT,"
                + UDF2 + " TEXT," + UDF3 + " TEXT,"
                + UDF4 + " TEXT," + UDF5 + " TEXT,"
                + MERCHANT_HASH + " TEXT," + MERCHANT_ID + " TEXT,"
                + PAYMENT_HASH + " TEXT," + VAS_FOR_MOBILE_SDK_HASH + " TEXT,"
                + PAYMENT_MOBILE_SDK_HASH + " TEXT," + PAYMENT_TXN_ID + " TEXT,"
                + PAYMENT_STATUS + " TEXT," + REQUEST_DATE + " TEXT,"
                + PAYMENT_DATE + " TEXT)";


        // Same layout as the purchase table, with one extra payu_response column before
        // payment_date.
        String CREATE_TRANSACTION_TBL = "CREATE TABLE IF NOT EXISTS " + PAYU_TRANSACTION_TBL + "("
                + SR_ID + " INTEGER PRIMARY KEY AUTOINCREMENT," + SUBSCRIBER_ID + " TEXT,"
                + MERCHANT_KEY + " TEXT," + AMOUNT + " TEXT,"
                + PRODUCT + " TEXT," + FIRST_NAME + " TEXT,"
                + EMAIL + " TEXT," + MOBILE_NO + " TEXT,"
                + TXN_ID + " TEXT," + UDF1 + " TEXT,"
                + UDF2 + " TEXT," + UDF3 + " TEXT,"
                + UDF4 + " TEXT," + UDF5 + " TEXT,"
                + MERCHANT_HASH + " TEXT," + MERCHANT_ID + " TEXT,"
                + PAYMENT_HASH + " TEXT," + VAS_FOR_MOBILE_SDK_HASH + " TEXT,"
                + PAYMENT_MOBILE_SDK_HASH + " TEXT," + PAYMENT_TXN_ID + " TEXT,"
                + PAYMENT_STATUS + " TEXT," + REQUEST_DATE + " TEXT,"
                + PAYU_RESPONSE+ " TEXT,"
                +PAYMENT_DATE + " TEXT)";


        // Issue rows are later located by subscriber id plus issue_token, so the token is expected
        // to be distinct per subscriber.
        String CREATE_ISSUE_TBL = "CREATE TABLE IF NOT EXISTS " + ISSUE_TBL + "("
                +SR_ID + " INTEGER PRIMARY KEY AUTOINCREMENT," + SUBSCRIBER_ID + " TEXT,"
                +ISSUE_DATE + " TEXT,"
                +DEPARTMENT_ISSUE + " TEXT,"
                +CATEGORY_ISSUE + " TEXT,"
                +SUBCATEGORY_ISSUE + " TEXT,"
                +DETAIL_ISSUE + " TEXT,"
                +MESSAGE_ISSUE + " TEXT,"
                +ISSUE_TOKEN + " TEXT,"
                +ISSUE_TOKEN_RESPONSE + " TEXT)";
        MyLog.i("TABLE",""+CREATE_ISSUE_TBL);
        // IF NOT EXISTS on each statement lets this run even when a table is already present,
        // instead of failing on a duplicate table.
        db.execSQL(CREATE_PURCHASE_TBL);
        db.execSQL(CREATE_TRANSACTION_TBL);
        db.execSQL(CREATE_ISSUE_TBL);
    }

    /**
     * Called only when the version passed to the constructor rises. With version 1 it does not run
     * on a fresh install.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }


    /**
     * Copies the caller's order fields into a new purchase-table row and returns the row id from
     * insert. insert reports -1 when the row could not be written. No subscriber id is put here,
     * so that column is left NULL, and such rows never match the subscriber-filtered queries
     * below.
     */
    public float insertPayuTransactionResponse(HashMap<String, String> queryValues) {
        MyLog.i("INSERT QUERY", "" + queryValues.toString());
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(MERCHANT_KEY, queryValues.get(MERCHANT_KEY));
        values.put(AMOUNT, queryValues.get(AMOUNT));
        values.put(PRODUCT, queryValues.get(PRODUCT));
        values.put(FIRST_NAME, queryValues.get(FIRST_NAME));
        values.put(EMAIL, queryValues.get(EMAIL));
        values.put(MOBILE_NO, queryValues.get(MOBILE_NO));
        values.put(TXN_ID, queryValues.get(TXN_ID));
        values.put(UDF1, queryValues.get(UDF1));
        values.put(UDF2, queryValues.get(UDF2));
        values.put(UDF3, queryValues.get(UDF3));
        values.put(UDF4, queryValues.get(UDF4));
        values.put(UDF5, queryValues.get(UDF5));
        values.put(REQUEST_DATE, queryValues.get(REQUEST_DATE));
        // Hash and payment-date fields start as empty strings rather than NULL. They are filled
        // later by storeGeneratedHash and updateOrderPaymentResponse.
        values.put(PAYMENT_HASH, "");
        values.put(MERCHANT_HASH, "");
        values.put(VAS_FOR_MOBILE_SDK_HASH, "");
        values.put(PAYMENT_MOBILE_SDK_HASH, "");
        values.put(PAYMENT_DATE, "");
        // Every new order starts as UNPAID. getOrderDetailbyTxn can select on this exact text, and
        // the update methods overwrite it.
        values.put(PAYMENT_STATUS, "UNPAID");
        // insert returns a long row id, which is widened to float for the return value. For
        // example, the first row gives 1 and is returned as 1.0, and a failed insert gives -1.0.
        float id = db.insert(PURCHASE_TBL, null, values);
        // Closing after each write means the next call reopens the database through the helper.
        db.close();
        return id;
    }


    /**
     * Same as the method above, but also stores subscriber_id. Rows inserted this way are the ones
     * that getOrderDetail, checkTxninLocal and the update methods can find.
     */
    public float InsertOrderDetail(HashMap<String, String> queryValues) {
        MyLog.i("INSERT QUERY", "" + queryValues.toString());
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(MERCHANT_KEY, queryValues.get(MERCHANT_KEY));
        // Map keys that are absent give null from get, and ContentValues stores that as SQL NULL
        // for the column.
        values.put(SUBSCRIBER_ID, queryValues.get(SUBSCRIBER_ID));
        values.put(AMOUNT, queryValues.get(AMOUNT));
        values.put(PRODUCT, queryValues.get(PRODUCT));
        values.put(FIRST_NAME, queryValues.get(FIRST_NAME));
        values.put(EMAIL, queryValues.get(EMAIL));
        values.put(MOBILE_NO, queryValues.get(MOBILE_NO));
        values.put(TXN_ID, queryValues.get(TXN_ID));
        values.put(UDF1, queryValues.get(UDF1));
        values.put(UDF2, queryValues.get(UDF2));
        values.put(UDF3, queryValues.get(UDF3));
        values.put(UDF4, queryValues.get(UDF4));
        values.put(UDF5, queryValues.get(UDF5));
        values.put(REQUEST_DATE, queryValues.get(REQUEST_DATE));
        values.put(PAYMENT_HASH, "");
        values.put(MERCHANT_HASH, "");
        values.put(VAS_FOR_MOBILE_SDK_HASH, "");
        values.put(PAYMENT_MOBILE_SDK_HASH, "");
        values.put(PAYMENT_DATE, "");
        values.put(PAYMENT_STATUS, "UNPAID");
        // The returned id is the new sr_id, or -1.0 on failure. Callers can test for a negative
        // value.
        float id = db.insert(PURCHASE_TBL, null, values);
        db.close();
        return id;
    }


    /**
     * Returns every purchase row for the subscriber in requestMap, newest first. Each row is a map
     * keyed by column name, and no rows gives an empty list.
     */
    public ArrayList<HashMap<String, String>> getOrderDetail(HashMap<String, String> requestMap) {

        ArrayList<HashMap<String, String>> orderDetail = new ArrayList<>();
        // sr_id is AUTOINCREMENT, so descending order puts the latest insert first. For example,
        // rows 1, 2 and 3 come back as 3, 2, 1.
        String selectQuery = "SELECT * FROM " + PURCHASE_TBL+ " WHERE "+SUBSCRIBER_ID+" = ?  ORDER BY "+SR_ID+" DESC";
        MyLog.d("QUERY IMG STATUS", "QUERY" + selectQuery);
        SQLiteDatabase database = this.getReadableDatabase();
        // The subscriber id is bound as a parameter, not concatenated into the SQL. String.valueOf
        // turns a missing key into the text "null", which then matches only rows holding that
        // literal text.
        Cursor cursor = database.rawQuery(selectQuery, new String[]{String.valueOf(requestMap.get(SUBSCRIBER_ID))});
        // moveToFirst is false for an empty result, which skips the do-while loop. Without this
        // check the loop would read from an invalid row.
        if (cursor.moveToFirst()) {
            do {
                HashMap<String, String> rowMap = new HashMap<>();

                // getString also returns the integer sr_id as text, so every value in the row map
                // is a String. The payu_response and payment_txn_id columns are not copied into
                // the map.
                rowMap.put(SR_ID, cursor.getString(cursor.getColumnIndex(SR_ID)));
                rowMap.put(SUBSCRIBER_ID, cursor.getString(cursor.getColumnIndex(SUBSCRIBER_ID)));
                rowMap.put(MERCHANT_KEY, cursor.getString(cursor.getColumnIndex(MERCHANT_KEY)));
                rowMap.put(AMOUNT, cursor.getString(cursor.getColumnIndex(AMOUNT)));
                rowMap.put(PRODUCT, cursor.getString(cursor.getColumnIndex(PRODUCT)));
                rowMap.put(FIRST_NAME, cursor.getString(cursor.getColumnIndex(FIRST_NAME)));
                rowMap.put(EMAIL, cursor.getString(cursor.getColumnIndex(EMAIL)));
                rowMap.put(MOBILE_NO, cursor.getString(cursor.getColumnIndex(MOBILE_NO)));
                rowMap.put(TXN_ID, cursor.getString(cursor.getColumnIndex(TXN_ID)));
                rowMap.put(UDF1, cursor.getString(cursor.getColumnIndex(UDF1)));
                rowMap.put(UDF2, cursor.getString(cursor.getColumnIndex(UDF2)));
                rowMap.put(UDF3, cursor.getString(cursor.getColumnIndex(UDF3)));
                rowMap.put(UDF4, cursor.getString(cursor.getColumnIndex(UDF4)));
                rowMap.put(UDF5, cursor.getString(cursor.getColumnIndex(UDF5)));
                rowMap.put(REQUEST_DATE, cursor.getString(cursor.getColumnIndex(REQUEST_DATE)));
                rowMap.put(PAYMENT_HASH, cursor.getString(cursor.getColumnIndex(PAYMENT_HASH)));
                rowMap.put(MERCHANT_HASH, cursor.getString(cursor.getColumnIndex(MERCHANT_HASH)));
                rowMap.put(VAS_FOR_MOBILE_SDK_HASH, cursor.getString(cursor.getColumnIndex(VAS_FOR_MOBILE_SDK_HASH)));
                rowMap.put(PAYMENT_MOBILE_SDK_HASH, cursor.getString(cursor.getColumnIndex(PAYMENT_MOBILE_SDK_HASH)));
                rowMap.put(PAYMENT_DATE, cursor.getString(cursor.getColumnIndex(PAYMENT_DATE)));
                rowMap.put(PAYMENT_STATUS, cursor.getString(cursor.getColumnIndex(PAYMENT_STATUS)));
                orderDetail.add(rowMap);
            } while (cursor.moveToNext());
        }
        // Both the cursor and the database are closed before returning. The list holds copied
        // strings, not cursor references, so it stays usable afterwards.
        cursor.close();
        database.close();
        return orderDetail;
    }

    /**
     * Like getOrderDetail, but narrowed to one txn id and one payment status, with no ORDER BY.
     * For example, status "UNPAID" returns only rows whose status has not yet been overwritten by
     * an update.
     */
    public ArrayList<HashMap<String, String>> getOrderDetailbyTxn(HashMap<String, String> requestMap) {

        ArrayList<HashMap<String, String>> orderDetail = new ArrayList<>();
        // All three conditions must hold. Status is compared as exact text, so case and spelling
        // must match what was stored.
        String selectQuery = "SELECT * FROM " + PURCHASE_TBL+ " WHERE "+SUBSCRIBER_ID+" = ? AND "
                +TXN_ID+" = ? AND "+PAYMENT_STATUS+" = ?";
        MyLog.d("QUERY IMG STATUS", "QUERY" + selectQuery);
        SQLiteDatabase database = this.getReadableDatabase();
        // The bind arguments follow the order of the ? placeholders: subscriber id, then txn id,
        // then payment status.
        Cursor cursor = database.rawQuery(selectQuery, new String[]{
                String.valueOf(requestMap.get(SUBSCRIBER_ID)),
                String.valueOf(requestMap.get(TXN_ID)),
                String.valueOf(requestMap.get(PAYMENT_STATUS))});
        if (cursor.moveToFirst()) {
            do {
                HashMap<String, String> rowMap = new HashMap<>();

                rowMap.put(SR_ID, cursor.getString(cursor.getColumnIndex(SR_ID)));
                rowMap.put(SUBSCRIBER_ID, cursor.getString(cursor.getColumnIndex(SUBSCRIBER_ID)));
                rowMap.put(MERCHANT_KEY, cursor.getString(cursor.getColumnIndex(MERCHANT_KEY)));
                rowMap.put(AMOUNT, cursor.getString(cursor.getColumnIndex(AMOUNT)));
                rowMap.put(PRODUCT, cursor.getString(cursor.getColumnIndex(PRODUCT)));
                rowMap.put(FIRST_NAME, cursor.getString(cursor.getColumnIndex(FIRST_NAME)));
                rowMap.put(EMAIL, cursor.getString(cursor.getColumnIndex(EMAIL)));
                rowMap.put(MOBILE_NO, cursor.getString(cursor.getColumnIndex(MOBILE_NO)));
                rowMap.put(TXN_ID, cursor.getString(cursor.getColumnIndex(TXN_ID)));
                rowMap.put(UDF1, cursor.getString(cursor.getColumnIndex(UDF1)));
                rowMap.put(UDF2, cursor.getString(cursor.getColumnIndex(UDF2)));
                rowMap.put(UDF3, cursor.getString(cursor.getColumnIndex(UDF3)));
                rowMap.put(UDF4, cursor.getString(cursor.getColumnIndex(UDF4)));
                rowMap.put(UDF5, cursor.getString(cursor.getColumnIndex(UDF5)));
                rowMap.put(REQUEST_DATE, cursor.getString(cursor.getColumnIndex(REQUEST_DATE)));
                rowMap.put(PAYMENT_HASH, cursor.getString(cursor.getColumnIndex(PAYMENT_HASH)));
                rowMap.put(MERCHANT_HASH, cursor.getString(cursor.getColumnIndex(MERCHANT_HASH)));
                rowMap.put(VAS_FOR_MOBILE_SDK_HASH, cursor.getString(cursor.getColumnIndex(VAS_FOR_MOBILE_SDK_HASH)));
                rowMap.put(PAYMENT_MOBILE_SDK_HASH, cursor.getString(cursor.getColumnIndex(PAYMENT_MOBILE_SDK_HASH)));
                rowMap.put(PAYMENT_DATE, cursor.getString(cursor.getColumnIndex(PAYMENT_DATE)));
                rowMap.put(PAYMENT_STATUS, cursor.getString(cursor.getColumnIndex(PAYMENT_STATUS)));
                orderDetail.add(rowMap);
            } while (cursor.moveToNext());
        }
        cursor.close();
        database.close();
        return orderDetail;
    }



    /**
     * Writes the three supplied hash values onto every purchase row matching subscriber id and txn
     * id. Returns true when at least one row changed. merchant_hash is not touched here.
     */
    public boolean storeGeneratedHash(HashMap<String, String> queryValues) {
        MyLog.i("INSERT QUERY", "" + queryValues.toString());
        // Runs a full read of the subscriber's orders and discards the result. That read opens and
        // closes the database before the write below reopens it.
        getOrderDetail(queryValues);
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(PAYMENT_HASH, queryValues.get(PAYMENT_HASH));
        values.put(VAS_FOR_MOBILE_SDK_HASH, queryValues.get(VAS_FOR_MOBILE_SDK_HASH));
        values.put(PAYMENT_MOBILE_SDK_HASH, queryValues.get(PAYMENT_MOBILE_SDK_HASH));

        // This is the same subscriber-plus-txn filter used by every purchase update. If two rows
        // share the pair, both are updated.
        String where = SUBSCRIBER_ID + "=? AND " + TXN_ID + "=?";
        String[] whereArgs = {String.valueOf(queryValues.get(SUBSCRIBER_ID)), String.valueOf(queryValues.get(TXN_ID))};

        // update returns the number of rows changed. Zero, for example an unknown txn id, gives
        // false.
        boolean updated = db.update(PURCHASE_TBL, values, where, whereArgs) > 0;
        db.close();
        return updated;
    }

    /**
     * Sets payment_txn_id and payment_status on the matching order rows. A key missing from the
     * map writes NULL into that column.
     */
    public boolean updateOrderTransaction(HashMap<String, String> queryValues) {
        MyLog.i("INSERT QUERY", "" + queryValues.toString());
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(PAYMENT_TXN_ID, queryValues.get(PAYMENT_TXN_ID));
        values.put(PAYMENT_STATUS, queryValues.get(PAYMENT_STATUS));


        String where = SUBSCRIBER_ID + "=? AND " + TXN_ID + "=?";
        String[] whereArgs = {String.valueOf(queryValues.get(SUBSCRIBER_ID)), String.valueOf(queryValues.get(TXN_ID))};

        boolean updated = db.update(PURCHASE_TBL, values, where, whereArgs) > 0;
        db.close();
        return updated;
    }

    /**
     * Records payment_txn_id, merchant_id and payment_date on the matching order. The payment
     * status is left unchanged.
     */
    public boolean updateOrderPaymentResponse(HashMap<String, String> queryValues) {
        MyLog.i("INSERT QUERY", "" + queryValues.toString());
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(PAYMENT_TXN_ID, queryValues.get(PAYMENT_TXN_ID));
        values.put(MERCHANT_ID,queryValues.get(MERCHANT_ID));
        values.put(PAYMENT_DATE,queryValues.get(PAYMENT_DATE));


        String where = SUBSCRIBER_ID + "=? AND " + TXN_ID + "=?";
        String[] whereArgs = {String.valueOf(queryValues.get(SUBSCRIBER_ID)), String.valueOf(queryValues.get(TXN_ID))};

        boolean updated = db.update(PURCHASE_TBL, values, where, whereArgs) > 0;
        db.close();
        return updated;
    }


    /**
     * Overwrites only payment_status on the matching order rows, so all other recorded payment
     * fields stay as they were.
     */
    public boolean updateFinalOrderPaymentVerification(HashMap<String, String> queryValues) {
        MyLog.i("INSERT QUERY", "" + queryValues.toString());
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(PAYMENT_STATUS, queryValues.get(PAYMENT_STATUS));


        String where = SUBSCRIBER_ID + "=? AND " + TXN_ID + "=?";
        String[] whereArgs = {String.valueOf(queryValues.get(SUBSCRIBER_ID)), String.valueOf(queryValues.get(TXN_ID))};

        boolean updated = db.update(PURCHASE_TBL, values, where, whereArgs) > 0;
        db.close();
        return updated;
    }


    /**
     * Reports whether any purchase row exists for this subscriber and txn id.
     */
    public boolean checkTxninLocal(HashMap<String,String> queryValues){
        SQLiteDatabase db = this.getReadableDatabase();
        String countQuery = "SELECT * FROM " + PURCHASE_TBL + " WHERE "+SUBSCRIBER_ID+"=? AND " + TXN_ID + "=?";
        MyLog.d("QUERY IMG STATUS", "QUERY" + countQuery);
        Cursor cursor = db.rawQuery(countQuery, new String[]{
                String.valueOf(queryValues.get(SUBSCRIBER_ID)),
                String.valueOf(queryValues.get(TXN_ID))});
        // getCount runs the query to count the rows matched. Any value of 1 or more gives true, so
        // duplicates count the same as a single match.
        int count = cursor.getCount();
        cursor.close();
        db.close();

        return count > 0;
    }

    /**
     * Replaces issue_token_response on the issue rows that match subscriber id and issue token,
     * and returns true if any row changed.
     */
    public boolean updateIssueTokenResponse(HashMap<String, String> queryValues) {
        MyLog.i("INSERT QUERY", "" + queryValues.toString());

        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(ISSUE_TOKEN_RESPONSE, queryValues.get(ISSUE_TOKEN_RESPONSE));
        // The issue table is keyed for this lookup by token plus subscriber, unlike the purchase
        // table's txn id.
        String where = SUBSCRIBER_ID + "=? AND " + ISSUE_TOKEN + "=?";
        String[] whereArgs = {String.valueOf(queryValues.get(SUBSCRIBER_ID)), String.valueOf(queryValues.get(ISSUE_TOKEN))};

        boolean updated = db.update(ISSUE_TBL, values, where, whereArgs) > 0;
        db.close();
        return updated;
    }

    /**
     * Inserts one issue row from the caller's map and returns its sr_id as a float, or -1.0 if the
     * insert failed.
     */
    public float insertIssueDetail(HashMap<String, String> queryValues) {
        MyLog.i("INSERT QUERY", "" + queryValues.toString());
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(SUBSCRIBER_ID, queryValues.get(SUBSCRIBER_ID));
        values.put(DEPARTMENT_ISSUE, queryValues.get(DEPARTMENT_ISSUE));
        values.put(CATEGORY_ISSUE, queryValues.get(CATEGORY_ISSUE));
        values.put(SUBCATEGORY_ISSUE, queryValues.get(SUBCATEGORY_ISSUE));
        values.put(DETAIL_ISSUE, queryValues.get(DETAIL_ISSUE));
        values.put(MESSAGE_ISSUE, queryValues.get(MESSAGE_ISSUE));
        values.put(ISSUE_TOKEN, queryValues.get(ISSUE_TOKEN));
        // Every new issue starts with response "OPEN", whatever the map holds. Only
        // updateIssueTokenResponse changes it later.
        values.put(ISSUE_TOKEN_RESPONSE, "OPEN");
        values.put(ISSUE_DATE, queryValues.get(ISSUE_DATE));
        // The insert goes into the issue table, so the returned id comes from that table's own
        // sr_id sequence.
        float id = db.insert(ISSUE_TBL, null, values);
        db.close();
        return id;
    }

    /**
     * Returns all issue rows for the subscriber as maps keyed by column name. No rows gives an
     * empty list.
     */
    public ArrayList<HashMap<String, String>> getIssueDetails(HashMap<String, String> requestMap) {

        ArrayList<HashMap<String, String>> issueDetailArray = new ArrayList<>();
        // issue_date is TEXT, so the descending sort is a string comparison. Dates come out newest
        // first only if their text format sorts in time order.
        String selectQuery = "SELECT * FROM " + ISSUE_TBL+ " WHERE "+SUBSCRIBER_ID+" = ?  ORDER BY "+ISSUE_DATE+" DESC";
        MyLog.d("QUERY IMG STATUS", "QUERY" + selectQuery);
        SQLiteDatabase database = this.getReadableDatabase();
        Cursor cursor = database.rawQuery(selectQuery, new String[]{String.valueOf(requestMap.get(SUBSCRIBER_ID))});
        if (cursor.moveToFirst()) {
            do {
                HashMap<String, String> rowMap = new HashMap<>();

                rowMap.put(SR_ID, cursor.getString(cursor.getColumnIndex(SR_ID)));
                rowMap.put(SUBSCRIBER_ID, cursor.getString(cursor.getColumnIndex(SUBSCRIBER_ID)));
                rowMap.put(DEPARTMENT_ISSUE, cursor.getString(cursor.getColumnIndex(DEPARTMENT_ISSUE)));
                rowMap.put(CATEGORY_ISSUE, cursor.getString(cursor.getColumnIndex(CATEGORY_ISSUE)));
                rowMap.put(SUBCATEGORY_ISSUE, cursor.getString(cursor.getColumnIndex(SUBCATEGORY_ISSUE)));
                rowMap.put(DETAIL_ISSUE, cursor.getString(cursor.getColumnIndex(DETAIL_ISSUE)));
                rowMap.put(MESSAGE_ISSUE, cursor.getString(cursor.getColumnIndex(MESSAGE_ISSUE)));
                rowMap.put(ISSUE_TOKEN, cursor.getString(cursor.getColumnIndex(ISSUE_TOKEN)));
                rowMap.put(ISSUE_TOKEN_RESPONSE, cursor.getString(cursor.getColumnIndex(ISSUE_TOKEN_RESPONSE)));
                rowMap.put(ISSUE_DATE, cursor.getString(cursor.getColumnIndex(ISSUE_DATE)));

                issueDetailArray.add(rowMap);
            } while (cursor.moveToNext());
        }
        cursor.close();
        database.close();
        return issueDetailArray;
    }


    /**
     * Fetches the issue rows that have this subscriber id and issue token, in no set order.
     * Usually that is zero or one row, since tokens are matched exactly.
     */
    public ArrayList<HashMap<String, String>> getIssueTokenDetails(HashMap<String, String> requestMap) {

        ArrayList<HashMap<String, String>> issueDetailArray = new ArrayList<>();
        // Parameters are bound in placeholder order, subscriber id then token. A missing token key
        // becomes the text "null".
        String selectQuery = "SELECT * FROM " + ISSUE_TBL+ " WHERE "
                +SUBSCRIBER_ID+" = ? AND "
                +ISSUE_TOKEN+ "= ?";
        MyLog.d("QUERY IMG STATUS", "QUERY" + selectQuery);
        SQLiteDatabase database = this.getReadableDatabase();
        Cursor cursor = database.rawQuery(selectQuery, new String[]{
                String.valueOf(requestMap.get(SUBSCRIBER_ID)),
                String.valueOf(requestMap.get(ISSUE_TOKEN))});
        if (cursor.moveToFirst()) {
            do {
                HashMap<String, String> rowMap = new HashMap<>();

                rowMap.put(SR_ID, cursor.getString(cursor.getColumnIndex(SR_ID)));
                rowMap.put(SUBSCRIBER_ID, cursor.getString(cursor.getColumnIndex(SUBSCRIBER_ID)));
                rowMap.put(DEPARTMENT_ISSUE, cursor.getString(cursor.getColumnIndex(DEPARTMENT_ISSUE)));
                rowMap.put(CATEGORY_ISSUE, cursor.getString(cursor.getColumnIndex(CATEGORY_ISSUE)));
                rowMap.put(SUBCATEGORY_ISSUE, cursor.getString(cursor.getColumnIndex(SUBCATEGORY_ISSUE)));
                rowMap.put(DETAIL_ISSUE, cursor.getString(cursor.getColumnIndex(DETAIL_ISSUE)));
                rowMap.put(MESSAGE_ISSUE, cursor.getString(cursor.getColumnIndex(MESSAGE_ISSUE)));
                rowMap.put(ISSUE_TOKEN, cursor.getString(cursor.getColumnIndex(ISSUE_TOKEN)));
                rowMap.put(ISSUE_TOKEN_RESPONSE, cursor.getString(cursor.getColumnIndex(ISSUE_TOKEN_RESPONSE)));
                rowMap.put(ISSUE_DATE, cursor.getString(cursor.getColumnIndex(ISSUE_DATE)));

                issueDetailArray.add(rowMap);
            } while (cursor.moveToNext());
        }
        cursor.close();
        database.close();
        return issueDetailArray;
    }
}

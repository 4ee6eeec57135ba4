/*
 * Stores and reads a subscriber's login state, account details and plan usage figures in the app's
 * default SharedPreferences, one string or boolean key per value. A caller first calls Connect
 * with READ to load the preferences used by the getters, or with WRITE to open an editor used by
 * the setters; one instance can be connected both ways by calling Connect twice. Setters and
 * ClearLocalPreferences only stage changes in that editor, and nothing is stored until
 * CommitChanges applies it.
 */
package com.daltafen.wifichoupal.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class WifiPreferenceManager {

	/**
	 * Key names under which each value is stored; they are public and non-final, so the key used
	 * is whatever the field holds when the setter or getter runs.
	 */
	public static String user_id="User_Id";
	public static String mobile_no="mobile_no";
	public static String password = "password";
	public static String login = "login";
	public static String otp_verified = "otp_verfied";
	public static String csc_id = "csc_Id";
	public static String PLAN_NAME = "plan_name";
	public static String MRP = "mrg";
	public static String REMARK = "remark";
    public static String SPEED = "speed";
    public static String SUBSCRIBER_ID = "subscriber_id";
    public static String CUSTOMER_NAME = "customer_name";
    public static String CUSTOMER_ADDRESS = "customer_address";
    public static String CUSTOMER_EMAIL = "customer_email";
    public static String ALLOTED_VOLUME = "alloted_volume";
    public static String CONSUMED_VOLUME = "consumed_volume";
    public static String DUE_DATE = "due_date";
    public static String START_DATE = "start_date";
    public static String STATUS = "status";
    public static String REMAINING_SPEED = "remaining_speed";
    public static String REMAINING_DAY = "remaining_day";
    public static String CUSTOMER_PHOTO_ID = "customer_photo_id";
    public static String CUSTOMER_LOCAL_PHOTO_PATH = "customer_local_pic_path";

 	/**
 	 * Set only by Connect in READ mode; every getter reads through it, so getters throw
 	 * NullPointerException until that call has been made.
 	 */
 	public SharedPreferences _shareSharedPreferences;

	/**
	 * Set only by Connect in WRITE mode; each setter, ClearLocalPreferences and CommitChanges use
	 * it, so they need that call first. Changes staged here are not seen by getters until they are
	 * committed.
	 */
	public SharedPreferences.Editor _Editor;

 	
	public enum ConnectMode {
		READ, WRITE
	}
	
	/**
	 * Both modes fetch the same default preferences for the context, so a READ and a WRITE
	 * connection on one instance refer to one store. A new WRITE call replaces the editor, and any
	 * changes staged on the old one that were not committed are dropped with it.
	 */
	public void Connect(Context myContext, ConnectMode mode) {
		switch (mode) {
		case READ:
			_shareSharedPreferences = PreferenceManager.getDefaultSharedPreferences(myContext);
			break;
		case WRITE:
			_Editor = PreferenceManager.getDefaultSharedPreferences(myContext).edit();
			break;
		default:
			break;
		}
	}

    public void CommitChanges(){
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // reads from the default preferences see the new values right after this returns, with no
        // result reported for the disk write.
        _Editor.apply();
    }

	// Clear Out Current Values
	public void ClearLocalPreferences() {
		// Only stages removal of every key, which takes effect on CommitChanges; SharedPreferences
		// applies a clear before any puts staged in the same editor, so values set in that editor
		// survive whatever the call order.
		_Editor.clear();

	}

	// User ID
	
	public void setUserId(String value) {
		_Editor.putString(user_id, value);
	}

    public String getUserId() {
		// Returns an empty string when no user ID has been stored, as do the other string getters
		// except the two volume ones.
		return _shareSharedPreferences.getString(user_id,"");
	}


	//mobile
	public void setMobileNo(String value) {
		_Editor.putString(mobile_no, value);
	}

    public String getMobileNo() {
		return _shareSharedPreferences.getString(mobile_no,"");
	}
	//password

    public void setPassword(String value) {
		_Editor.putString(password, value);
	}

    public String getPassword() {
		return _shareSharedPreferences.getString(password,"");
	}

    //Login
    public void setLogin(boolean value) {
        _Editor.putBoolean(login, value);
    }

    public Boolean isLogin() {
        // Returns false when the flag was never set or after a committed clear; the primitive
        // result is boxed to Boolean.
        return _shareSharedPreferences.getBoolean(login,false);
    }

    //OTP verified
    public void setOtp_verified(boolean value) {
        _Editor.putBoolean(otp_verified, value);
    }

    public Boolean getOtp_verified() {
        return _shareSharedPreferences.getBoolean(otp_verified,false);
    }
    //CSC id
    public void setCscId(String value) {
		_Editor.putString(csc_id, value);
	}

	public String getCscId() {
		return _shareSharedPreferences.getString(csc_id,"");
	}

	//PLAN NAME
    public void setPlanName(String plan_name) {
        _Editor.putString(PLAN_NAME, plan_name);
    }
    public String getPlanName() {
        return _shareSharedPreferences.getString(PLAN_NAME,"");
    }

	//MRP
	public void setMrp(String mrp) {
		_Editor.putString(MRP, mrp);
	}
    public String getMrp() {
        return _shareSharedPreferences.getString(MRP,"");
    }

	//remark
    public void setRemark(String remark) {
        _Editor.putString(REMARK, remark);
    }
    public String getRemark() {
        return _shareSharedPreferences.getString(REMARK,"");
    }
	//speed
	public void setSpeed(String remark) {
		_Editor.putString(SPEED, remark);
	}
	public String getSpeed() {
		return _shareSharedPreferences.getString(SPEED,"");
	}

     //SUBSCRIBER_ID
    public void setSubscriberId(String subscriber_id) {
        _Editor.putString(SUBSCRIBER_ID, subscriber_id);
    }
    public String getSubscriberId() {
        return _shareSharedPreferences.getString(SUBSCRIBER_ID,"");
    }

    //CUSTOMER_NAME
    public void setCustomerName(String customer_name) {
        _Editor.putString(CUSTOMER_NAME, customer_name);
    }
    public String getCustomerName() {
        return _shareSharedPreferences.getString(CUSTOMER_NAME,"");
    }

    //CUSTOMER_ADDRESS
    public void setCustomerAddress(String customer_address) {
        _Editor.putString(CUSTOMER_ADDRESS, customer_address);
    }
    public String getCustomerAddress() {
        return _shareSharedPreferences.getString(CUSTOMER_ADDRESS,"");
    }

    //CUSTOMER_EMAIL
    public void setCustomerEmail(String customer_email) {
        _Editor.putString(CUSTOMER_EMAIL, customer_email);
    }
    public String getCustomerEmail() {
        return _shareSharedPreferences.getString(CUSTOMER_EMAIL,"");
    }

    //ALLOTED_VOLUME
    public void setAllotedVolume(String alloted_volume ) {
        _Editor.putString(ALLOTED_VOLUME, alloted_volume);
    }
    public String getAllotedVolume() {
        // Defaults to "0" rather than empty, as does getConsumedVolume, so an unset volume still
        // reads as a number string.
        return _shareSharedPreferences.getString(ALLOTED_VOLUME,"0");
    }

    //CONSUMED_VOLUME
    public void setConsumedVolume(String consumed_volume ) {
        _Editor.putString(CONSUMED_VOLUME, consumed_volume);
    }
    public String getConsumedVolume() {
        return _shareSharedPreferences.getString(CONSUMED_VOLUME,"0");
    }

    //DUE_DATE
    public void setDueDate(String due_date ) {
        _Editor.putString(DUE_DATE, due_date);
    }
    public String getDueDate() {
        return _shareSharedPreferences.getString(DUE_DATE,"");
    }

    //START_DATE
    public void setStartDate(String start_date ) {
        _Editor.putString(START_DATE, start_date);
    }
    public String getStartDate() {
        return _shareSharedPreferences.getString(START_DATE,"");
    }

    //STATUS
    public void setStatus(String status ) {
        _Editor.putString(STATUS, status);
    }
    public String getStatus() {
        return _shareSharedPreferences.getString(STATUS,"");
    }

    //REMAINING_SPEED
    public void setRemainingSpeed(String remaining_speed ) {
        _Editor.putString(REMAINING_SPEED, remaining_speed);
    }
    public String getRemainingSpeed() {
        return _shareSharedPreferences.getString(REMAINING_SPEED,"");
    }

     //REMAINING_DAY
    public void setRemainingDay(String remaining_speed ) {
        _Editor.putString(REMAINING_DAY, remaining_speed);
    }
    public String getRemainingDay() {
        return _shareSharedPreferences.getString(REMAINING_DAY,"");
    }

     //CUSTOMER_PHOTO_ID
    public void setCustomerPhotoId(String customer_photo_id) {
        _Editor.putString(CUSTOMER_PHOTO_ID, customer_photo_id);
    }
    public String getCustomerPhotoId() {
        return _shareSharedPreferences.getString(CUSTOMER_PHOTO_ID,"");
    }

    //CUSTOMER_LOCAL_PHOTO_PATH
    public void setLocalPic(String customer_local_pic_path) {
        _Editor.putString(CUSTOMER_LOCAL_PHOTO_PATH, customer_local_pic_path);
    }
    public String getLocalPic() {
        // Returns the stored path string, or empty if none; whether a file exists there is not
        // checked.
        return _shareSharedPreferences.getString(CUSTOMER_LOCAL_PHOTO_PATH,"");
    }

}

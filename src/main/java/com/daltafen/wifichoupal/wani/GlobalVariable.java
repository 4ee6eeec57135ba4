/*
 * Holds app-wide state shared between screens: one lazily created instance carries OTP text,
 * payment and subscriber flags, a network intent and camera image data, while static fields hold
 * the wifi-list and OTP listeners and the scan and connect flags shared by every caller.
 */
package com.daltafen.wifichoupal.wani;

import android.content.Intent;
import android.graphics.Bitmap;

import com.daltafen.wifichoupal.listener.OTPListener;
import com.daltafen.wifichoupal.listener.WifiListListener;

public class GlobalVariable {

    public String otp = "";
    public boolean allowPayment = false;
    public Intent networkIntent  = null ;
    public byte[] cameraByte = null;   //camera image
    public boolean issubscriberDataAvail = false;

    //For Wifi List
    public static WifiListListener wifiListListener = null;
    public static boolean scanStatus = false;
    public static boolean goconnect = false;

    //For OTP
    public static OTPListener otpListener = null;

    public int imageSize = 96;
    public Bitmap selectedBitmap = null;

    private static GlobalVariable globalVariable;

    private GlobalVariable() {
    }

    /**
     * The first call creates the instance and every later call returns that same one.
     */
    public static GlobalVariable getInstance() {
        if (globalVariable == null) {
            globalVariable = new GlobalVariable();
        }
        return globalVariable;
    }

}

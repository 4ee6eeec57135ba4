package com.daltafen.wifichoupal.listener;

/**
 * Receives a verification code read from an incoming SMS.
 */
public interface OTPListener {
    void optOTP(String otp);
}

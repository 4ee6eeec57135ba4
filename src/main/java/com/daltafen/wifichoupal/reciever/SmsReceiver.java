/*
 * Pulls the first standalone five-digit number out of incoming SMS messages and passes it to the
 * OTP listener registered in GlobalVariable.
 */
package com.daltafen.wifichoupal.reciever;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.provider.Telephony;
import android.telephony.SmsMessage;

import com.daltafen.wifichoupal.wani.GlobalVariable;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * An SMS arrived: its 5-digit verification code goes to the OTP screen while one is listening.
 */
public class SmsReceiver extends BroadcastReceiver {
    /**
     * Word boundaries limit a match to exactly five digits: "code 12345 sent" gives 12345, while
     * "123456" does not match.
     */
    private static final Pattern CODE = Pattern.compile("\\b(\\d{5})\\b");

    @Override
    public void onReceive(Context context, Intent intent) {
        // With no listener set, incoming messages are ignored.
        if (GlobalVariable.otpListener == null) {
            return;
        }
        for (SmsMessage smsMessage : Telephony.Sms.Intents.getMessagesFromIntent(intent)) {
            Matcher matcher = CODE.matcher(smsMessage.getMessageBody());
            if (matcher.find()) {
                GlobalVariable.otpListener.optOTP(matcher.group(1));
                // Only the first match across all the messages is delivered.
                return;
            }
        }
    }
}

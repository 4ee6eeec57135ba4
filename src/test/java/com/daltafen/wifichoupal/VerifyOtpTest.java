package com.daltafen.wifichoupal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VerifyOtpTest extends AppTestBase {
    @Test
    public void launcherShowsMobileNumberField() {
        VerifyActivity activity = Robolectric.buildActivity(VerifyActivity.class).setup().get();
        EditText mobile = activity.findViewById(R.id.mobile_txt);
        assertTrue(mobile.isShown());
        assertEquals("10 digit mobile number", mobile.getHint().toString());
    }
}

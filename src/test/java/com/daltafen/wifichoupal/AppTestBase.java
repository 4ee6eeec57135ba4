package com.daltafen.wifichoupal;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.daltafen.wifichoupal.util.CurrentLocation;
import com.daltafen.wifichoupal.wani.GlobalVariable;

import java.lang.reflect.Field;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.RuntimeEnvironment;

import stubs.StubServer;

/** Starts the stub servers and clears the app's process-wide state before each test. */
public abstract class AppTestBase {
    @BeforeClass
    public static void startStubs() throws Exception {
        StubServer.start();
    }

    @Before
    public void clearProcessState() throws Exception {
        for (Field field : new Field[]{GlobalVariable.class.getDeclaredField("globalVariable"),
                CurrentLocation.class.getDeclaredField("currentLocation")}) {
            field.setAccessible(true);
            field.set(null, null);
        }
        GlobalVariable.wifiListListener = null;
        GlobalVariable.otpListener = null;
        GlobalVariable.goconnect = false;
        GlobalVariable.scanStatus = false;
        VerifyActivity.otp = "";
        VerifyActivity.phoneNo = "";
    }

    /** Runs the main looper, as Android would, until the condition holds (background work included). */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
        }
        fail("condition not met in time");
    }

    /** Measures and lays out a list as a 480 x 1600 screen would, so that its rows exist. */
    protected static RecyclerView layOut(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);
        return list;
    }

    /** Waits for the app to ask for an activity; its intent. */
    protected static Intent waitForStarted() throws InterruptedException {
        AtomicReference<Intent> started = new AtomicReference<>();
        waitFor(() -> {
            started.compareAndSet(null, nextStarted());
            return started.get() != null;
        });
        return started.get();
    }

    /** The next activity that the app asked to start, or null. */
    protected static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }
}

/*
 * Tests a broadcast receiver by sending it intents and checking the raw request bytes it passes to
 * the shared stub phone, or the system property it sets.
 */
package com.android.keytracer;

import static org.junit.Assert.*;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

import android.content.Intent;
import android.os.SystemProperties;

import com.android.internal.telephony.PhoneFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.model.FrameworkMethod;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

@RunWith(keytracerBroadcastReceiverTest.Runner.class)
public class keytracerBroadcastReceiverTest {

    // Takes Phone and PhoneFactory from stubs/.
    public static class Runner extends RobolectricTestRunner {
        public Runner(Class<?> c) throws Exception {
            super(c);
        }

        @Override
        protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod m) {
            // Classes under that package name are left to the parent class loader rather than
            // loaded and instrumented by Robolectric.
            return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(m))
                    .doNotAcquirePackage("com.android.internal.telephony.Phone").build();
        }
    }

    private byte[] send(String action, int[] data) {
        // Clearing first lets a broadcast that makes no request read as null, not as earlier
        // bytes.
        PhoneFactory.getDefaultPhone().oemRilRequestRaw = null;
        RuntimeEnvironment.getApplication().sendBroadcast(
                new Intent("com.android.keytracer." + action).putExtra("KEYTRACE_DATA", data));
        // Runs the queued receiver before the result is read.
        idleMainLooper();
        return PhoneFactory.getDefaultPhone().oemRilRequestRaw;
    }

    @Test
    public void sendKeytraceDataNeedsSevenInts() {
        assertNull(send("sendKeytraceData", new int[6]));
        // The first three bytes are followed by each int big-endian, e.g. 0x01020304 as 1,2,3,4
        // and -2 as -1,-1,-1,-2, giving 3 + 7 × 4 = 31 bytes.
        assertArrayEquals(new byte[] {17, 9, 31, 1, 2, 3, 4, 0, 0, 0, 5, 0, 0, 0, 6, 0, 0, 0, 7,
                        0, 0, 0, 8, 0, 0, 0, 9, -1, -1, -1, -2},
                send("sendKeytraceData", new int[] {0x01020304, 5, 6, 7, 8, 9, -2}));
    }

    @Test
    public void keytraceStartAndStopSetProperty() {
        send("keytraceStart", null);
        assertEquals("START", SystemProperties.get("net.cdma.factory.KEYTRACE"));
        send("keytraceStop", null);
        assertEquals("STOP", SystemProperties.get("net.cdma.factory.KEYTRACE"));
    }
}

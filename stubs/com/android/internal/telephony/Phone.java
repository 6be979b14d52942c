// Stand-in for the phone and its modem, a device: keeps the raw request it gets.
package com.android.internal.telephony;

import android.os.Message;

public class Phone {
    public byte[] oemRilRequestRaw;

    public void invokeOemRilRequestRaw(byte[] data, Message response) {
        oemRilRequestRaw = data;
    }
}

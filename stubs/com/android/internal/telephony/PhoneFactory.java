// Stand-in for the phone factory: hands out one phone.
package com.android.internal.telephony;

public class PhoneFactory {
    private static final Phone sPhone = new Phone();

    public static Phone getDefaultPhone() {
        return sPhone;
    }
}

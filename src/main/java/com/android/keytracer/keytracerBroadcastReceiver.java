/*
 * Handles three broadcast actions for key tracing. One sends seven integers from the intent to the
 * modem as a raw OEM RIL request. The other two set a system property to START or STOP. Each
 * broadcast is handled on its own, and the fields are overwritten on every receive.
 */
package com.android.keytracer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.SystemProperties;
import android.util.Log;

import com.android.internal.telephony.Phone;
import com.android.internal.telephony.PhoneFactory;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class keytracerBroadcastReceiver extends BroadcastReceiver {
	
    private Context mContext;
    private int[] mData;
    /**
     * These two bytes form the request header: FACTORY_TEST first, then SEND_KEYTRACE_DATA.
     */
    private final byte SEND_KEYTRACE_DATA = 9;
    private final byte FACTORY_TEST = 17;

    private Phone mPhone = null;

    @Override
    public void onReceive(Context context, Intent intent) {

        mContext = context;

        if(intent.getAction().equals("com.android.keytracer.sendKeytraceData")) {
            // If the extra is missing, this is null, and the send below throws on the first read.
            // That exception is caught and logged there.
            mData = intent.getIntArrayExtra("KEYTRACE_DATA");
            Log.d("keytracerBroadcastReceiver", "KEYTRACE_DATA");
            sendKeytraceData(mData);
        }
        else if(intent.getAction().equals("com.android.keytracer.keytraceStart")) {
            Log.d("keytracerBroadcastReceiver", "KEYTRACE_START");
            keytraceStart();
        }
        else if (intent.getAction().equals("com.android.keytracer.keytraceStop")) {
            Log.d("keytracerBroadcastReceiver", "KEYTRACE_STOP");
            keytraceStop();
        }
    }

	/**
	 * Sends the keytrace data to the modem as a raw OEM RIL request.
	 * @param Data 
	 * 		   Seven keytrace values taken from the intent
	 */
	private void sendKeytraceData (int[] Data) {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream (bos);
		
		try {
			dos.writeByte(FACTORY_TEST);
			dos.writeByte(SEND_KEYTRACE_DATA);			
			// 3 header bytes plus 7 four-byte ints gives 3 + 28 = 31, the full request size.
			dos.writeByte(31);//31 = dataLength
			// Data needs at least seven elements. A shorter array throws an exception that is
			// caught below, so nothing is sent. Each int is written big-endian.
			dos.writeInt(Data[0]);
			dos.writeInt(Data[1]);
			dos.writeInt(Data[2]);
			dos.writeInt(Data[3]);
			dos.writeInt(Data[4]);
			dos.writeInt(Data[5]);
			dos.writeInt(Data[6]);

            // Invoke Oem Ril request for Keytrace
            mPhone = PhoneFactory.getDefaultPhone();
            // No response message is passed, so the result is not seen here.
            mPhone.invokeOemRilRequestRaw(bos.toByteArray(),null);
            
		} catch (IOException ex) {
			Log.e("keytracerBroadcastReceiver", "IOException while writing to stream");
		} catch (RuntimeException rx) {
			Log.e("keytracerBroadcastReceiver", "sendKeytraceData", rx);
		}
	}
	
	private void keytraceStart() {
		// Start and stop only write this one property.
		SystemProperties.set("net.cdma.factory.KEYTRACE", "START");
		Log.d("keytracerBroadcastReceiver", "KeytraceStart() is called");
	}
	
	private void keytraceStop() {
		SystemProperties.set("net.cdma.factory.KEYTRACE", "STOP");
		Log.d("keytracerBroadcastReceiver", "KeytraceStop() is called");
	}
}

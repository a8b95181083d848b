/*
 * Declares counter reads: readData overloads keyed by a type string with a day plus a mode, a
 * previous total or a period; per-application reads into a SparseArray; and total, received and
 * sent counters for mobile and wireless. Methods with the same names on Device are polled by
 * SpeedTestThread.
 */
package com.elreNia.interfaces;

import android.util.SparseArray;

import com.elreNia.beans.Application;

public interface IDevice {

	public long readData(String typeRec, long today, int MODE);
	public long readData(String typeRec, long today, long lastTotal);
	public long readData(String typeRec, long period);
	
	@Deprecated
	public void readUidData(Application application, String typeRec, long modeRec, long period);
	public SparseArray readApplicationData(SparseArray aplics, String typeRec, long modeRec);
	
	public long readMobileData();
	public long readWirelessData();
	
	public long readMobileReceivedData();
	public long readMobileSentData();
	
	public long readWirelessReceivedData();
	public long readWirelessSentData();
}

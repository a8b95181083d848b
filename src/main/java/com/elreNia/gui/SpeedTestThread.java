/*
 * Samples the device's mobile or wireless traffic counters and turns the change into a per-second
 * speed for received and sent data. Preferences decide the source: mobile is measured when "MS"
 * reads "C", otherwise wireless when "WS" reads "C". startRepeatingTask runs the first tick
 * directly, and each tick then re-posts itself on the Handler about every `seconds` seconds,
 * allowing for its own run time. Each tick stores the results for the getters and refreshes the
 * notification service. stopRepeatingTask cancels the chain and resets all state.
 */
package com.elreNia.gui;

import android.content.Context;
import android.os.Handler;

import com.elreNia.beans.CalculatedEntity;
import com.elreNia.beans.Unit;
import com.elreNia.service.BaseService;
import com.elreNia.util.Device;
import com.elreNia.util.MathUtils;
import com.elreNia.util.Preference;

import java.util.Calendar;

public class SpeedTestThread {

	/**
	 * Last computed per-second deltas in counter units. A tick with no baseline leaves them
	 * unchanged, so they start at zero.
	 */
	private long valueSent = 0;
	private long valueRec = 0;
	/**
	 * Counter readings taken at the end of the previous tick. Zero means there is no baseline yet,
	 * so the first tick reports 0.0.
	 */
	private long lastValueRec = 0;
	private long lastValueSent = 0;
	
	private CalculatedEntity receivedCalc, sentCalc;
	
	private Context context;
	private boolean isRun = false;
	/**
	 * The tick interval in seconds, used both as the divisor for the rate and in the reschedule
	 * delay.
	 */
	private int seconds = 2;
	
	Preference preference;
	private Handler mHandler;
	private boolean isWireless, isMobile;

	public SpeedTestThread(Context context) {
		this.context = context;
		preference = new Preference(context); 
		// The no-argument Handler binds to the constructing thread's Looper, so every tick runs on
		// that thread.
		mHandler = new Handler();
	}

	/**
	 * Returns a zero Kb placeholder before the first tick and after stopRepeatingTask.
	 */
	public CalculatedEntity getReceivedCalc() {
		return receivedCalc != null ? receivedCalc : new CalculatedEntity(Unit.UNIT_Kb, "0.0");
	}

	public CalculatedEntity getSentCalc() {		
		return sentCalc != null ? sentCalc : new CalculatedEntity(Unit.UNIT_Kb, "0.0");
	}
	
	public boolean isRun() {
		return isRun;
	}

	public void setRun(boolean isRun) {
		this.isRun = isRun;
	}

	Runnable mStatusChecker = new Runnable() {
	    @Override 
	    public void run() {
	    	// Preferences are re-read on every tick, so turning both sources off ends the chain at
	    	// the reschedule check.
	    	isWireless = preference.readString("WS").equals("C");
	    	isMobile = preference.readString("MS").equals("C");
	    	
	    	long startTime = Calendar.getInstance().getTimeInMillis();

			// Mobile is tested first, so when both sources are enabled only mobile is measured.
			if(isMobile){
				if(lastValueRec > 0){
					// Example: a reading of 5,400,000 against a baseline of 5,000,000 gives
					// 400,000 / 2 = 200,000 per second; the long division truncates.
					valueRec = (Device.getInstance(context).readMobileReceivedData() - lastValueRec)/seconds;
				}
				
				if(lastValueSent > 0){
					valueSent = (Device.getInstance(context).readMobileSentData() - lastValueSent)/seconds;
				}
				
				// A delta of zero or below, such as a counter falling under its baseline, is
				// reported as 0.0.
				if(valueRec > 0){
					receivedCalc = MathUtils.calculatedSpeedWithBits(valueRec);					
				}else{
					receivedCalc = MathUtils.calculatedSpeedWithBits(0.0);
				}
				
				if(valueSent > 0){
					sentCalc = MathUtils.calculatedSpeedWithBits(valueSent);
				}else{
					sentCalc = MathUtils.calculatedSpeedWithBits(0.0);
				}
				
				lastValueRec = Device.getInstance(context).readMobileReceivedData();
				lastValueSent = Device.getInstance(context).readMobileSentData();
				
			}else if(isWireless){
				if(lastValueRec > 0){
					valueRec = (Device.getInstance(context).readWirelessReceivedData() - lastValueRec)/seconds;
				}
				
				if(lastValueSent > 0){
					valueSent = (Device.getInstance(context).readWirelessSentData() - lastValueSent)/seconds;
				}
				
				if(valueRec > 0){
					receivedCalc = MathUtils.calculatedSpeedWithBits(valueRec);					
				}else{
					receivedCalc = MathUtils.calculatedSpeedWithBits(0.0);
				}
				
				if(valueSent > 0){
					sentCalc = MathUtils.calculatedSpeedWithBits(valueSent);
				}else{
					sentCalc = MathUtils.calculatedSpeedWithBits(0.0);
				}
				
				lastValueRec = Device.getInstance(context).readWirelessReceivedData();
				lastValueSent = Device.getInstance(context).readWirelessSentData();
			}			
			
			// Lets the notification, if present, show the new values on every tick.
			if(BaseService.get(context).getNotificationService() != null){
				BaseService.get(context).getNotificationService().update(context);
			}
	        
			long endTime = Calendar.getInstance().getTimeInMillis(); 
			
			// Subtracts this tick's run time from the interval. Example: start 1000, end 1150,
			// seconds 2 gives 1000 + 2000 - 1150 = 1850 ms, which is then clamped to 0..999999.
			long timeToExecute = (startTime + (seconds * 1000 - endTime));
			
			if(timeToExecute < 0){
				timeToExecute = 0;
			}else if(timeToExecute > 999999){
				timeToExecute = 999999;
			}
			
			// When the chain ends here, the last results stay readable.
			if(isRun && (isMobile || isWireless)){
				mHandler.postDelayed(mStatusChecker, timeToExecute);
			}
    	}
	};
	
    /**
     * The first tick runs synchronously on the caller's thread; with neither source enabled
     * nothing happens and isRun is unchanged.
     */
    public void startRepeatingTask() {
    	isWireless = preference.readString("WS").equals("C");
    	isMobile = preference.readString("MS").equals("C");
    	if(isMobile || isWireless){
	    	isRun = true;
	        mStatusChecker.run(); 
    	}
    }

    public void stopRepeatingTask() {
        // Removes any pending tick before clearing results so none repopulates them. The baseline
        // is cleared too, so a later start measures from its own first tick.
        mHandler.removeCallbacks(mStatusChecker);
        isRun = false;
        receivedCalc = null;
        sentCalc = null;
        valueRec = valueSent = 0;
        lastValueRec = lastValueSent = 0;
    }
}

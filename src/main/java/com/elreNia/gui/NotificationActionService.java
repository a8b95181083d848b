/*
 * Toggles a NotificationToggle kept in the shared AppState singleton when an intent with action
 * "action_1" arrives: an enabled toggle is switched off and stopped, while a missing or disabled
 * one is replaced by a new instance and started.
 */
package com.elreNia.gui;

import android.app.IntentService;
import android.content.Intent;

import unnamed.AppState;
import unnamed.NotificationToggle;

public class NotificationActionService extends IntentService {

	MobileCounterNotification notification;

	public NotificationActionService(MobileCounterNotification notification) {
		super("NotificationActionService");
		this.notification = notification;
	}

	/**
	 * Android creates services through a no-argument constructor, so the notification field stays
	 * null here.
	 */
	public NotificationActionService() {
		super("NotificationActionService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		String action = intent.getAction();
		// Intents with any other action, including a null action, are ignored.
		if ("action_1".equals(action)) {
			if(AppState.getInstance(getApplicationContext()).state.notificationToggle != null){
				if(AppState.getInstance(getApplicationContext()).state.notificationToggle.enabled){
					// The flag is cleared before stop() runs.
					AppState.getInstance(getApplicationContext()).state.notificationToggle.enabled = false;
					AppState.getInstance(getApplicationContext()).state.notificationToggle.stop();
				}
				else{
					// A disabled toggle is not reused; a fresh instance takes its place, the same
					// as when none exists.
					AppState.getInstance(getApplicationContext()).state.notificationToggle = new NotificationToggle(getApplicationContext());
					AppState.getInstance(getApplicationContext()).state.notificationToggle.start();
				}
			}
			else{
				AppState.getInstance(getApplicationContext()).state.notificationToggle = new NotificationToggle(getApplicationContext());
				AppState.getInstance(getApplicationContext()).state.notificationToggle.start();
			}
		}
	}

}

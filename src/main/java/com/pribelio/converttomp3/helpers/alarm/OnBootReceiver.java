/*
 * Re-registers the daily reminder alarm through AlarmScheduler on any broadcast it gets, without
 * reading the intent's action.
 */
package com.pribelio.converttomp3.helpers.alarm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class OnBootReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        AlarmScheduler.scheduleDailyAlarm(context);
    }
}

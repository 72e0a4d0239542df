/*
 * On each broadcast it receives, writes "100" under Notify_Value in the private Daiily_Pre
 * preferences, using commit so the write completes before onReceive returns.
 */
package com.selsania.sams.elite.main.ap;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

public class  DaillyNotification extends BroadcastReceiver{
	
	SharedPreferences daillyPreferences;
	SharedPreferences.Editor daillyEditor;

	@Override
	public void onReceive(Context context, Intent intent) {
		
		daillyPreferences=context.getSharedPreferences("Daiily_Pre",Context.MODE_PRIVATE);
		daillyEditor=daillyPreferences.edit();
		daillyEditor.putString("Notify_Value","100");
		daillyEditor.commit();

	}

}

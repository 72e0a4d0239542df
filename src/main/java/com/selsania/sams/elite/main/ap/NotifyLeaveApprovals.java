/*
 * Sends a leave approve or reject decision to a SOAP service and reports the outcome in a
 * notification. Each start command reads ApplicationNo, LeaveApprovalType and nID from the
 * intent's extras. If a data connection is present, it starts ApproveAsync and cancels the
 * notification with id nID. Otherwise it posts "No Data Connection" and stops. ApproveAsync calls
 * NotifyApprovals on a worker thread, which posts the server's first message token through
 * ResultNotify. The service stops itself when the task finishes.
 */
package com.selsania.sams.elite.main.ap;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.IBinder;
import android.util.Log;

import com.selsania.sams.elite.main.ap.java.AppendLog;
import com.selsania.sams.elite.main.ap.java.GetPreferenceValues;

import java.io.IOException;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

public class NotifyLeaveApprovals extends Service{

	GetPreferenceValues	GV;
	AppendLog			apl;
	/**
	 * These fields hold the values of the most recent start command only.
	 */
	String				PersonCode,ApplicationNo,Description,LeaveApprovalType;
		int				nID;
	ConnectionDetector	cd;
	boolean 			isConnected;
							
	@Override
	public IBinder onBind(Intent intent) {
		
		// Returning null means the service cannot be bound and runs only through start commands.
		return null;
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		
		apl			=	new AppendLog(getApplicationContext());
		GV			=	new GetPreferenceValues(getApplicationContext());
		cd			=	new ConnectionDetector(getApplicationContext());
		// Connectivity is checked once per start command. Without a connection no request is sent.
		isConnected	=	cd.isConnectingToInternet();
		
		if(isConnected){
						try{
						// A missing extras bundle, or a missing ApplicationNo that makes trim()
						// fail, throws here. The catch below then posts the failure notice and
						// stops the service.
						ApplicationNo		=	intent.getExtras().getString("ApplicationNo").trim();
						// Every request carries this same fixed description.
						Description			=	"Approved/Rejected from SAMS eLite";
						LeaveApprovalType	=	intent.getExtras().getString("LeaveApprovalType");
						// getInt returns 0 when nID is absent, so the notification with id 0 is
						// cancelled in that case.
						nID					=	intent.getExtras().getInt("nID");
						
						// The task gets this intent's values, which the next start command
						// overwrites in the fields before the task may run.
						new ApproveAsync().execute(ApplicationNo,Description,LeaveApprovalType);
						
						NotificationManager	nmaManager	=	getNotificationManager();
						// Cancelled right after the task is started, without waiting for the
						// server's answer.
						nmaManager.cancel(nID);
						
										}catch(Exception e){ResultNotify("Leave Approval Failled");stopSelf();}
						}else{ResultNotify("No Data Connection");stopSelf();}
		
		return super.onStartCommand(intent, flags, startId);
	}

	/**
	 * Runs on ApproveAsync's worker thread because the SOAP call blocks. The login person code
	 * from preferences goes with the intent's application number and approval type.
	 */
	private void NotifyApprovals(String ApplicationNo,String Description,String LeaveApprovalType) 
	  {
	    String	LoginUrl	=	GV.GetServiceURL();
		
	    try{
	    		SoapObject request	=	new SoapObject("http://tempuri.org/","ApproveRejectLeaves_Soap");
	    		
	    		request.addProperty("ApplicationNo",ApplicationNo);
	    		request.addProperty("PersonCode",GV.GetPersonCode());
	    		request.addProperty("Description",Description);
	    		request.addProperty("LeaveApprovalType",LeaveApprovalType);
			
	    		apl.ErrorLog("NotifyLeaveApprovals Req "+request.toString());
	    		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
			
	    		envelope.dotNet = true;
	    		envelope.setOutputSoapObject(request);
			
	    		HttpTransportSE androidHttpTranport = new HttpTransportSE(LoginUrl);
			
	    		androidHttpTranport.call("http://tempuri.org/ISolusAttendanceService/ApproveRejectLeaves_Soap", envelope);
			
	    		Object result	=	envelope.getResponse();
	    		Log.v("Multi LService Req",request.toString());
	    		
	    			// String.valueOf turns a null response into the text "null" rather than
	    			// throwing.
	    			String ResultData	=	String.valueOf(result); 
	    			apl.ErrorLog("NotifyLeaveApprovals Res "+ResultData.toString());
	    			
	    			// For example, "anyType{ErrorMessage=Done; }" becomes "Done; " after this
	    			// line. The split then gives the tokens "Done" and " ", and the first one is
	    			// what the user sees.
	    			String ApRe			=	ResultData.replace("anyType{ErrorMessage=","").replace("}","");
	    			String ARleave[]	=	ApRe.split("\\;");
	    			
	    			Log.v("ErrorMsg",ApRe);
	    			Log.v("Msg0",ARleave[0]);
	    			// A plain message has no semicolon and so no second token.
	    			if (ARleave.length > 1)
	    			Log.v("Msg1",ARleave[1]);
	    			
	    			// Only the first token is reported to the user, and the rest are only logged.
	    			ResultNotify(ARleave[0]);
	    		}
	    		
	    		catch(IOException e)
	    		{
	    			// A network or response-parsing failure gives a generic failure notice and a
	    			// log entry. Other exceptions are not caught in this method.
	    			Log.v("IOException",e.toString());
	    			ResultNotify("Leave Approval Failled");
	    			apl.ErrorLog("NotifyLeaveApprovals IOex "+e.toString());
	    		}
	    		
	    		catch(XmlPullParserException  ex)
	    	    {
	    			Log.v("XmlPullParserException",ex.toString());
	    			ResultNotify("Leave Approval Failled");
	    			apl.ErrorLog("NotifyLeaveApprovals Xmlex "+ex.toString());
	    	    }
	  }
	
	/**Notifications Builder**/
	public void 	ResultNotify(String result)
		{
			// Every result is posted with id 0, so a new status notification replaces the previous
			// one instead of stacking.
			NotificationManager	notificationManager	=	getNotificationManager();
			Notification.Builder	builder			=	new Notification.Builder(this);
			builder.setContentTitle("Leave Approval Status")
		    .setContentText("SAMS eLite")
		    .setAutoCancel(true)
		    .setSmallIcon(R.drawable.ic_launcher)
		    .setLights(0xFE642E, 5000, 2000);
			
			// The big text style shows the whole server message when the notification is expanded,
			// while the collapsed text stays fixed.
			Notification.BigTextStyle bigTextStyle = new Notification.BigTextStyle(builder);
		    Notification notification = bigTextStyle.bigText(result).build();
		    
		    notification.defaults = Notification.DEFAULT_SOUND;
		    notification.defaults = Notification.DEFAULT_VIBRATE;
		    notificationManager.notify(0, notification);
		}

		public NotificationManager	getNotificationManager()
		{
		    return (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		}
		/**Approve Async**/
		private class ApproveAsync extends AsyncTask<String,Void,Void>
		{
			@Override
			protected void onPreExecute()
			{						
				super.onPreExecute();
			}

			@Override
			protected Void doInBackground(String... params)
			{	
				// The parameters arrive in the order given to execute in onStartCommand:
				// application number, description, approval type.
				NotifyApprovals(params[0],params[1],params[2]);	
				return null;
			}

			@Override
			protected void onPostExecute(Void result)
			{
				// Runs on the UI thread once the request has finished, whether it succeeded or
				// failed, so the service stops after each decision is sent.
				stopSelf();
				
				super.onPostExecute(result);
			}
			}
}

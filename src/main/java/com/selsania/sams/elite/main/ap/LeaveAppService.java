/*
 * Approves or rejects several leave applications in one background job, making one SOAP call per
 * application number taken from the "Receive" extra. onStartCommand builds the preference reader,
 * logger and a Handler on the main thread before the base class queues the intent for
 * onHandleIntent on its worker thread. Toasts from that thread go through the Handler. Only the
 * last reply is shown; after all calls succeed, the LeaveApprovals activity is started.
 */
package com.selsania.sams.elite.main.ap;

import android.app.IntentService;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import com.selsania.sams.elite.main.ap.java.AppendLog;
import com.selsania.sams.elite.main.ap.java.GetPreferenceValues;

import java.io.IOException;
import java.util.ArrayList;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

public class LeaveAppService extends IntentService {
	GetPreferenceValues GV;
	String Areceive,Atype,Acomments;
	AppendLog apl;
	ArrayList<String> personCodes ,applicationNos;
	private Handler handler;
	public LeaveAppService() {
      super("LeaveAppService");
     
  }
	public void onCreate() {
		// onCreate runs on the main thread, so this toast can be shown directly.
		Toast.makeText(getApplicationContext(), "Approving Leaves",Toast.LENGTH_SHORT).show();
        super.onCreate();
    }


public int onStartCommand(Intent intent, int flags, int startId) {
	apl=new AppendLog(getApplicationContext());
  GV = new GetPreferenceValues(getApplicationContext());
  
     // Created here on the main thread, so its posts run there even when sent from onHandleIntent.
     handler = new Handler();
  return super.onStartCommand(intent, flags, startId);
}

@Override
protected void onHandleIntent(Intent intent) {
	 String LoginUrl = GV.GetServiceURL();
	 Log.v("LA Service Login URL",LoginUrl);
	 
     personCodes=new ArrayList<String>();
     applicationNos=new ArrayList<String>();
     Areceive = intent.getExtras().getString("Receive");
     Atype=intent.getExtras().getString("Type");
     // A fixed suffix in brackets is appended, so "ok" is sent as "ok(SAMS eLite)".
     Acomments=intent.getExtras().getString("Comments")+"("+"SAMS eLite"+")";
     
     // "Receive" holds comma-separated value pairs; the second of each pair is the application number
     int columns=0;
     String[] ReSplit;
     // Example: "a, 101, b, 102" gives personCodes [a,b] and applicationNos [101,102]. An odd
     // count leaves applicationNos one shorter, and get(j) below then throws for the last j.
     ReSplit=Areceive.split("\\,");
     for (String a : ReSplit) {
         columns++;
         switch (columns) {
            case 1:
               
            	// Whitespace is removed from each value, so " 101 " becomes "101".
            	personCodes.add(a.replaceAll("\\s",""));
              
               break;
              
               case 2:
                 
            	applicationNos.add(a.replaceAll("\\s",""));
                 
                  break;

              default :
                 break;
         }
         // Resetting after the second value makes the switch see 1, 2, 1, 2 across the split
         // parts.
         if (columns == 2) {
             columns = 0;
         }
     }
	 try {
		 // The person codes set only the loop count; PersonCode below is always the signed-in
		 // user's.
		 for(int j=0;j<personCodes.size();j++)
		 {
       SoapObject request = new SoapObject("http://tempuri.org/","ApproveRejectLeaves_Soap");
       
       
  		       request.addProperty("ApplicationNo",applicationNos.get(j));
        request.addProperty("PersonCode",  GV.GetPersonCode());
        request.addProperty("Description",Acomments);
        request.addProperty("LeaveApprovalType",Atype);
       
    
     apl.ErrorLog("LeaveAppService Req "+request.toString());
    
		
      SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		 //Set output SOAP object
	    envelope.dotNet = true;
		 envelope.setOutputSoapObject(request);
      HttpTransportSE androidHttpTransport = new HttpTransportSE(LoginUrl);
      androidHttpTransport.call("http://tempuri.org/ISolusAttendanceService/ApproveRejectLeaves_Soap", envelope);
			Object result = envelope.getResponse();
			
			Log.v("Multi LService Req",request.toString());
				String ResultData = String.valueOf(result);
				apl.ErrorLog("LeaveAppService Res "+ResultData.toString());
			// A reply such as "anyType{ErrorMessage=X;Y}" becomes "X;Y" after these two replaces
			// and then splits into ["X", "Y"].
			String ApRe = ResultData.replace("anyType{ErrorMessage=", "");
			String ApRe1 = ApRe.replace("}", "");
			
			 final String[] ARleave = ApRe1.split("\\;");
			 // Only the last application's reply reaches the user; earlier ones are logged.
			 if(j==personCodes.size()-1)
			 {
			 handler.post(new Runnable() {
					 @Override
					 public void run() {
						 Toast.makeText(getApplicationContext(), ARleave[0], Toast.LENGTH_SHORT).show();
					 
					}
					});
									
					
						  
			 }
				Log.v("ErrorMsg",ApRe1);
	               Log.v("Msg0",ARleave[0]);
	            
	               
	               // A plain message has no ';' and so no second part.
	               if (ARleave.length > 1)
	               Log.v("Msg1",ARleave[1]);
	            	   
		 }
				// FLAG_ACTIVITY_NEW_TASK is needed to start an activity from a service context. An
				// exception in the loop skips this and any remaining applications.
				Intent dialogIntent = new Intent(getBaseContext(), LeaveApprovals.class);
			    dialogIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			    Log.v("ListView Updated",dialogIntent.toString());
			    getApplication().startActivity(dialogIntent);
			  
      } catch (IOException e) {
          handler.post(new Runnable() {
              @Override
              public void run() {
                  Toast.makeText(getApplicationContext(), e+"", Toast.LENGTH_SHORT).show();
              }
          });
          Log.v("IOException",e.toString());
          apl.ErrorLog("LeaveAppService IOex "+e.toString());
      } catch (XmlPullParserException ex) {
    	  handler.post(new Runnable() {
              @Override
              public void run() {
                  Toast.makeText(getApplicationContext(), ex+"", Toast.LENGTH_SHORT).show();
              }
          });
          Log.v("XmlPullParserException",ex.toString());
          apl.ErrorLog("LeaveAppService Xmlex "+ex.toString());
      }
	 }
	 
public void onDestroy() {
    stopSelf();
    super.onDestroy();
}
}

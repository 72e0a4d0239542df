/*
 * Background service that registers this device with the attendance server. It reads an
 * acknowledgement key, a person code and a device key from the intent. Only when the key is 734
 * and "IsGCMRegistered" is still false does it send a SOAP request with those values and the wlan0
 * MAC address. A successful reply sets the preference, so later intents skip the call. Any other
 * outcome leaves it false, so the next intent tries again.
 */
package com.selsania.sams.elite.main.ap;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import com.selsania.sams.elite.main.ap.java.AppendLog;
import com.selsania.sams.elite.main.ap.java.GetPreferenceValues;
import com.selsania.sams.elite.main.ap.java.Utils;

import java.io.IOException;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

public class ServerRegister extends IntentService{

	int AckKey=0;
	String PersonCode="",DeviceKey="";
	GetPreferenceValues GV;
	AppendLog apl;
	boolean isRegister,isRegistered=false;
	public ServerRegister() {
		super("ServerRegister");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		apl=new AppendLog(getApplicationContext());
		GV=new GetPreferenceValues(getApplicationContext());
		isRegister=GV.GetBooleanValue("IsGCMRegistered");
		try{
			// With no extras, getExtras returns null; the exception is caught below and nothing is
			// sent.
			AckKey= intent.getExtras().getInt("ackkey");
			PersonCode= intent.getExtras().getString("personcode");
			DeviceKey= intent.getExtras().getString("devicekey");
			if(AckKey==734 && !isRegister){
				RegisteronSolus(DeviceKey, PersonCode);
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void RegisteronSolus(String Key,String EmpID) {
		try{
			SoapObject request = new SoapObject("http://tempuri.org/","RegisterDeviceWithMACAddress");
			String MacAddress=Utils.getMACAddress("wlan0");
			request.addProperty("DeviceKey", Key);
			request.addProperty("PersonCode",EmpID);
			request.addProperty("MACAddress",MacAddress);
			apl.ErrorLog("ServerRegister Req "+request.toString());
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
			// Makes ksoap2 encode the request in the style .NET services expect.
			envelope.dotNet = true;
			envelope.setOutputSoapObject(request);
			Log.v("Server Unreg", request.toString());
			HttpTransportSE androidHttpTransport = new HttpTransportSE(GV.GetServiceURL());
			androidHttpTransport.call("http://tempuri.org/ISolusAttendanceService/RegisterDeviceWithMACAddress", envelope);
			Object result = envelope.getResponse();
			final String resultData = result.toString().trim();
			Log.v("Server Unreg Result", resultData);
			apl.ErrorLog("ServerRegister Res "+resultData);
			// The reply's text form is flattened into fields. Example:
			// "anyType{ErrorMessage=anyType{}; IsSuccess=true; }" becomes "ErrorMessage=NA;
			// IsSuccess=true; ", which splits on ";" into "ErrorMessage=NA" and " IsSuccess=true".
			String finalResult=resultData.replace("anyType{}", "NA");
			finalResult=finalResult.replace("anyType{", "");
			finalResult=finalResult.replace("}", "");
			String[] resArr=finalResult.split("\\;");
			// A reply with fewer than two fields throws an index exception at resArr[1]. This
			// method does not catch it, so it ends in the catch of onHandleIntent.
			String ErrorMessage=resArr[0].trim();
			String IsSuccess=resArr[1].trim();
			ErrorMessage=ErrorMessage.replace("ErrorMessage=", "");
			IsSuccess=IsSuccess.replace("IsSuccess=", "");
			Log.v("Errmsg", ErrorMessage);
			Log.v("IsSucc", IsSuccess);
			// The check ignores case, so "True" also counts as success; any other value leaves the
			// flag unchanged.
			if(IsSuccess.equalsIgnoreCase("true")){
				GV.SaveBooleanPreference("IsGCMRegistered", true);
			}
			
		}catch (IOException e) {
			Log.v("IOException",e.toString());
			apl.ErrorLog("ServerRegister IOex "+e.toString());
		}catch (XmlPullParserException ex) {
			Log.v("XmlPullParserException",ex.toString());
			apl.ErrorLog("ServerRegister Xmlex "+ex.toString());
		}
		
	}

}

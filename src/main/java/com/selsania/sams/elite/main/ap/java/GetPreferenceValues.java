/*
 * Wraps one private SharedPreferences store: key-name constants, typed save methods that commit at
 * once through a single shared editor, and getters that supply a default for each key. It also
 * holds small UI helpers: asset typefaces, a bold underlined span, a one-button info dialog, and a
 * list adapter that shows plain strings using the outer instance's context. The constructor opens
 * the store and the editor, so every method depends on an instance built with a valid Context.
 */
package com.selsania.sams.elite.main.ap.java;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selsania.sams.elite.main.ap.R;

public class GetPreferenceValues {

	/*Asign the Prefrence Values*/
	public final String PrefrenceName = "SAMSPreference"; 
	/**
	 * Key names inside the PrefrenceName file; pass these to the Save and Get methods so that
	 * reads and writes use the same key.
	 */
	public final String PersonCode = "PersonCode";
	public final String PassWord = "PassWord";
	public final String UserType = "UserType";
	public final String PersonName = "PersonName";
	public final String ServiceURL = "ServiceURL";
	public final String IsStaySignedIN = "IsStaySignedIN";
	public final String IsGCMRegistered = "IsGCMRegistered";
	public final String GCMDeviceKey = "GCMDeviceKey";
	public final String IsAppStartedFirst = "IsAppStartedFirst";
	public final String IsLoginSuccess = "IsLoginSuccess";
	public final String SavedRetrivedData = "SavedRetrivedData";
	public final String RetrivedDate = "RetrivedDate";
	public final String IsLighterVersion = "IsLighterVersion";
	public final String VibrationFeedback = "VibrationFeedback";

	Context _Context;
	SharedPreferences SAMS_Preferences;
	/**
	 * Created once in the constructor and reused by every Save method; each one commits straight
	 * after its own put, so the write is stored before the method returns.
	 */
	SharedPreferences.Editor SAMS_Editor;

	String SavedUrl = "http://attendance.example/ExampleAttendanceservice/ExampleAttendanceServices.svc";

	public GetPreferenceValues(Context context){
		this._Context = context;
		SAMS_Preferences = _Context.getSharedPreferences(PrefrenceName, Context.MODE_PRIVATE); 
		SAMS_Editor = SAMS_Preferences.edit();
	}

	public void SaveStringPreference(String sPrefName, String sValue){

		SAMS_Editor.putString(sPrefName, sValue);
		SAMS_Editor.commit();
	}

	public void SaveIntPreference(String sPrefName, int iValue){

		SAMS_Editor.putInt(sPrefName, iValue);
		SAMS_Editor.commit();
	}

	public void SaveBooleanPreference(String sPrefName, boolean bValue){

		SAMS_Editor.putBoolean(sPrefName, bValue);
		SAMS_Editor.commit();
	}

	public boolean GetBooleanValue(String sParameterName){

		return SAMS_Preferences.getBoolean(sParameterName, false);
	}
	/**
	 * Defaults to true when the key was never saved, so a fresh install reads as a first start
	 * until false is stored.
	 */
	public boolean IsAppStarted(){

		return SAMS_Preferences.getBoolean(IsAppStartedFirst, true);
	}

	public boolean GetAppMode(){

		return SAMS_Preferences.getBoolean(IsLighterVersion, false);
	}

	public String GetStringValue(String sParameterName){

		return SAMS_Preferences.getString(sParameterName, "");
	}

	public int GetIntValue(String sParameterName){

		return SAMS_Preferences.getInt(sParameterName, 0);
	}

	public String GetPersonCode(){

		// An unsaved code or name reads as "00000" rather than the empty string that
		// GetStringValue returns.
		return SAMS_Preferences.getString(PersonCode, "00000");
	}

	public String GetPersonName(){

		return SAMS_Preferences.getString(PersonName, "00000");
	}

	public String GetServiceURL(){

		// Falls back to SavedUrl until a ServiceURL value has been saved.
		return SAMS_Preferences.getString(ServiceURL, SavedUrl);
	}

	public  String ParseErrorDetails(Object result)
	{
		// Example: "anyType{ErrorMessage=Bad login; }" loses the prefix, then every "}", giving
		// "Bad login; ", and the split keeps "Bad login". Text with no ";" is returned whole, and
		// a null result throws at toString.
		String sResult = result.toString();
		sResult = sResult.replace("anyType{ErrorMessage=", "");
		sResult = sResult.replace("}", "");
		sResult = sResult.split("\\;")[0];

		return sResult;
	}

	public Typeface GetNormalTypeFace(Context mContext){
		// Each call loads a new Typeface from the asset file, so callers that need it more than
		// once should keep the returned object.
		return Typeface.createFromAsset(mContext.getAssets(), "font/Whitney-Book-Bas.otf");
	}
	
	public Typeface GetItalicTypeFace(Context mContext){
		return Typeface.createFromAsset(mContext.getAssets(), "font/Whitney-BookItal-Bas.otf");
	}
	
	public Typeface GetBoldlTypeFace(Context mContext){
		return Typeface.createFromAsset(mContext.getAssets(), "font/Whitney-Semibold-Bas.otf");
	}

	public SpannableString GetSpanString(String string){

		SpannableString spanString = new SpannableString(string);
		// Both spans cover the whole text, from 0 to its length, with flags set to 0.
		spanString.setSpan(new UnderlineSpan(), 0, spanString.length(), 0);
		spanString.setSpan(new StyleSpan(Typeface.BOLD), 0, spanString.length(), 0);

		return spanString;
	}

	public void ShowInfoDialog(Activity _SelectedActivity, String sMsg){

		AlertDialog.Builder builder = new AlertDialog.Builder(_SelectedActivity);
		builder.setTitle("Info")
		.setMessage(sMsg)
		.setNegativeButton("OK", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int id) {

				dialog.cancel();
			}
		});

		AlertDialog alert = builder.create();
		alert.show();
	}

	/**
	 * An inner, non-static class, so getView can reach the outer _Context to get its inflater.
	 */
	public class GetNoRecordsAdapter extends BaseAdapter{

		String[] items = null;
		public GetNoRecordsAdapter(Context context, int textViewResourceId, String[] items) {

			this.items = items;
		}

		public int getCount() {

			// The row count is the array length; a null array throws here.
			return items.length;
		}

		public Object getItem(int arg0) {

			return null;
		}

		public long getItemId(int arg0) {

			return 0;
		}

		public View getView(int position, View convertView, ViewGroup parent) {

			View v = convertView;

			// Reuses a recycled row when one is given and otherwise inflates R.layout.list, then
			// sets R.id.post to the string at this position.
			if (v == null) {
				LayoutInflater inflater = (LayoutInflater)_Context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = inflater.inflate(R.layout.list, null);
			}

			TextView post = (TextView) v.findViewById(R.id.post);
			post.setText(items[position]);

			return v;
		}
	}
}

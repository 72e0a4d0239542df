/*
 * Holds one pending leave application as strings, plus a selected flag, for the approval list.
 * LeaveApprovals builds one per parsed record and its adapter binds the getters to a row. The
 * row's check box writes back through setSelected, and the approve button reads the flag through
 * isSelected.
 */
package com.selsania.sams.elite.main.ap;

public class LeaveSG
{
		/**
		 * The adapter reads this field directly when binding, and the row listeners change it only
		 * through setSelected.
		 */
		boolean selected = false;
    	String Application_No;
    	String From_Date;
    	String No_Of_Days;
    	String Person_Code;
    	String Person_Name;
    	String Reson;
    	String To_Date;
    	
    	
    	String Leave_Type;
    	public String getEmail_Id() {
			return Email_Id;
		}

		public void setEmail_Id(String email_Id) {
			Email_Id = email_Id;
		}

		String Email_Id;
    	
    	
    	
    	String Mobile_No;
		
		public String getMobile_No() {
			return Mobile_No;
		}

		public void setMobile_No(String mobile_No) {
			Mobile_No = mobile_No;
		}

		public String getLeave_Type() {
			return Leave_Type;
		}

		public void setLeave_Type(String leave_Type) {
			Leave_Type = leave_Type;
		}

		/**
		 * Argument order differs from field order: selected comes eighth, before leave type, email
		 * and mobile, so positional calls must follow this signature.
		 */
		public LeaveSG(String application_No,String from_Date, String no_Of_Days, String person_Code,
				String person_Name, String reson, String to_Date, boolean selected
				,String leave_Type,String email_id,String mobile_no) {
			Application_No= application_No;
			From_Date= from_Date;
			No_Of_Days= no_Of_Days;
			Person_Code= person_Code;
			Person_Name= person_Name;
			Reson= reson;
			To_Date= to_Date;
			
			Leave_Type = leave_Type;
			Email_Id = email_id;
			Mobile_No = mobile_no;
			this.selected = selected;
		}

		public String getApplication_No() {
			return Application_No;
		}

		public void setApplication_No(String application_No) {
			Application_No = application_No;
		}

		public String getFrom_Date() {
			return From_Date;
		}

		public void setFrom_Date(String from_Date) {
			From_Date = from_Date;
		}

		public String getNo_Of_Days() {
			return No_Of_Days;
		}

		public void setNo_Of_Days(String no_Of_Days) {
			No_Of_Days = no_Of_Days;
		}

		public String getPerson_Code() {
			return Person_Code;
		}

		public void setPerson_Code(String person_Code) {
			Person_Code = person_Code;
		}

		public String getPerson_Name() {
			return Person_Name;
		}

		public void setPerson_Name(String person_Name) {
			Person_Name = person_Name;
		}

		public String getReson() {
			return Reson;
		}

		public void setReson(String reson) {
			Reson = reson;
		}

		public String getTo_Date() {
			return To_Date;
		}

		public void setTo_Date(String to_Date) {
			To_Date = to_Date;
		}

		public boolean isSelected() {
			return selected;
		}

		public void setSelected(boolean selected) {
			this.selected = selected;
		}
    	
	
}

/*
 * Holds one task record as plain strings and returns them through getters, with no setters,
 * parsing or checks. The nine-argument constructor fills only the first nine fields and leaves the
 * other twenty-six null. The thirty-five-argument constructor fills all of them. Every parameter
 * is a String, so arguments passed in the wrong order still compile and end up stored under the
 * wrong field.
 */
package com.selsania.sams.elite.main.ap.java;

public class TaskSearchSG {
	/**
	 * These first nine fields are set by both constructors, and they are the only ones the short
	 * constructor sets.
	 */
	String TaskRecId;
	String TaskDescription;
	String AccountName;
	String PriorityStatus;
	String PercentageCompleted;
	String NameOfAssignedBy;
	String EndDateTime;
	String NoOfTaskCollaborators;
	String CollaboratorsName;
	
	/**
	 * These twenty-six fields stay null when the short constructor is used, so their getters
	 * return null for such objects.
	 */
	String AccountRecId;
	String ProjectRecId;
	String SubProjectRecId;
	String Priority;
	String TaskStatusCode;
	String AssignedBy;
	String AssignedTo;
	String AcceptedOn;
	String Comments;
	String AcceptanceStatusCode;
	String TaskTypeCode;
	String ReferenceNumber;
	String StartDateTime;
	String HoursWorked;
	String ActionUserId;
	String isConfidential;
	String isCommentConfidential;
	/**
	 * The fields are package-private, so code in this package can still change them after
	 * construction even though the class has no setters.
	 */
	String Password;
	String CollaboratorsPersonAndConfiguration;
	String IsSubTask;
	String MainTaskRecId;
	String IsAutoUpdateMainTaskStatus;
	String Weightage;
	String GoogleTaskId;
	String GmailId;
	String GmailListId;
	
	/**
	 * The M prefix on each parameter keeps it apart from the field it fills.
	 */
	public TaskSearchSG(String MTaskRecId, String MTaskDescription, String MAccountName,
			String MPriorityStatus, String MPercentageCompleted,
			String MNameOfAssignedBy, String MEndDateTime, String MNoTaskCollaborators,
			String MCollaboratorsName)
	{
		
		
		this.TaskRecId = MTaskRecId;           
		this.TaskDescription = MTaskDescription;        
		this.AccountName = MAccountName;               
		this.PriorityStatus = MPriorityStatus;     
		this.PercentageCompleted = MPercentageCompleted;
		this.NameOfAssignedBy = MNameOfAssignedBy; 
		this.EndDateTime = MEndDateTime;
		this. NoOfTaskCollaborators = MNoTaskCollaborators;
		this.CollaboratorsName = MCollaboratorsName;           
	}
	
	/**
	 * Arguments bind by position: the first nine follow the short constructor, and the rest follow
	 * the field order from AccountRecId to GmailListId.
	 */
	public TaskSearchSG(String MTaskRecId, String MTaskDescription, String MAccountName,
			String MPriorityStatus, String MPercentageCompleted,
			String MNameOfAssignedBy, String MEndDateTime, String MNoTaskCollaborators,
			String MCollaboratorsName,
			String AccountRecId,String ProjectRecId,String SubProjectRecId,
			String Priority,String TaskStatusCode,String AssignedBy,String AssignedTo,
			String AcceptedOn,String Comments,String AcceptanceStatusCode,String TaskTypeCode,
			String ReferenceNumber,String StartDateTime,String HoursWorked,String ActionUserId,
			String isConfidential,String isCommentConfidential,String Password,
			String CollaboratorsPersonAndConfiguration,String IsSubTask,String MainTaskRecId,
			String IsAutoUpdateMainTaskStatus,String Weightage,String GoogleTaskId,
			String GmailId,String GmailListId)
	{
		
		
		this.TaskRecId = MTaskRecId;           
		this.TaskDescription = MTaskDescription;        
		this.AccountName = MAccountName;               
		this.PriorityStatus = MPriorityStatus;     
		this.PercentageCompleted = MPercentageCompleted;
		this.NameOfAssignedBy = MNameOfAssignedBy; 
		this.EndDateTime = MEndDateTime;
		this. NoOfTaskCollaborators = MNoTaskCollaborators;
		this.CollaboratorsName = MCollaboratorsName;
		// From here on, the parameter names equal the field names, so the this. prefix is
		// required; without it each line would assign the parameter to itself and the field would
		// stay null.
		this.AccountRecId=AccountRecId;
		this.ProjectRecId=ProjectRecId;
		this.SubProjectRecId=SubProjectRecId;
		this.Priority=Priority;
		this.TaskStatusCode=TaskStatusCode;
		this.AssignedBy=AssignedBy;
		this.AssignedTo=AssignedTo;
		this.AcceptedOn=AcceptedOn;
		this.Comments=Comments;
		this.AcceptanceStatusCode=AcceptanceStatusCode;
		this.TaskTypeCode=TaskTypeCode;
		this.ReferenceNumber=ReferenceNumber;
		this.StartDateTime=StartDateTime;
		this.HoursWorked=HoursWorked;
		this.ActionUserId=ActionUserId;
		this.isConfidential=isConfidential;
		this.isCommentConfidential=isCommentConfidential;
		this.Password=Password;
		this.CollaboratorsPersonAndConfiguration=CollaboratorsPersonAndConfiguration;
		this.IsSubTask=IsSubTask;
		this.MainTaskRecId=MainTaskRecId;
		this.IsAutoUpdateMainTaskStatus=IsAutoUpdateMainTaskStatus;
		this.Weightage=Weightage;
		this.GoogleTaskId=GoogleTaskId;
		this.GmailId=GmailId;
		this.GmailListId=GmailListId;
				
				
	}
	
	
	/**
	 * Each getter returns the stored reference as it is, null included, with no copying or
	 * conversion.
	 */
	public String getTaskRecId() {
		return TaskRecId;
	}

	public String getTaskDescription() {
		return TaskDescription;
	}

	public String getAccountName() {
		return AccountName;
	}

	public String getPriorityStatus() {
		return PriorityStatus;
	}

	/**
	 * Returned as the text that was passed in; turning it into a number is left to the caller.
	 */
	public String getPercentageCompleted() {
		return PercentageCompleted;
	}
    
	public String getNameOfAssignedBy() {
		return NameOfAssignedBy;
	}

	public String getEndDateTime() {
		return EndDateTime;
	}

	public String getNoOfTaskCollaborators() {
		return NoOfTaskCollaborators;
	}

	public String getCollaboratorsName() {
		return CollaboratorsName;
	}

		public String getAccountRecId() {
			return AccountRecId;
		}

		public String getProjectRecId() {
			return ProjectRecId;
		}

		public String getSubProjectRecId() {
			return SubProjectRecId;
		}

		public String getPriority() {
			return Priority;
		}

		public String getTaskStatusCode() {
			return TaskStatusCode;
		}
		
		
		public String getAssignedBy() {
			return AssignedBy;
		}
		
		public String getAssignedTo() {
			return AssignedTo;
		}

		public String getAcceptedOn() {
			return AcceptedOn;
		}

		public String getComments() {
			return Comments;
		}

		public String getAcceptanceStatusCode() {
			return AcceptanceStatusCode;
		}

		public String getTaskTypeCode() {
			return TaskTypeCode;
		}

		public String getReferenceNumber() {
			return ReferenceNumber;
		}

		public String getStartDateTime() {
			return StartDateTime;
		}

		public String getHoursWorked() {
			return HoursWorked;
		}

		public String getActionUserId() {
			return ActionUserId;
		}

		/**
		 * The field name starts with a lowercase i while the getter reads getIsConfidential;
		 * isCommentConfidential follows the same pattern.
		 */
		public String getIsConfidential() {
			return isConfidential;
		}

		public String getIsCommentConfidential() {
			return isCommentConfidential;
		}

		/**
		 * Stored and returned like any other field, with no masking or change.
		 */
		public String getPassword() {
			return Password;
		}

		public String getCollaboratorsPersonAndConfiguration() {
			return CollaboratorsPersonAndConfiguration;
		}

		public String getIsSubTask() {
			return IsSubTask;
		}

		public String getMainTaskRecId() {
			return MainTaskRecId;
		}

		public String getIsAutoUpdateMainTaskStatus() {
			return IsAutoUpdateMainTaskStatus;
		}

		public String getWeightage() {
			return Weightage;
		}

		public String getGoogleTaskId() {
			return GoogleTaskId;
		}

		public String getGmailId() {
			return GmailId;
		}

		/**
		 * The getters follow the field order, which also matches the long constructor's parameter
		 * order, so the three can be checked side by side when a field is added.
		 */
		public String getGmailListId() {
			return GmailListId;
		}
	
	
}

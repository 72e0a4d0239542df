// Stand-in attendance service: the leave application, lists, cancellation and approval methods.
package attendance;

import static attendance.AttendanceServer.arg;
import static attendance.AttendanceServer.fields;
import static attendance.AttendanceServer.record;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class LeaveMethods {
    /** Dates of the own-leave lists: the screens show their first five characters (day/month). */
    static final DateTimeFormatter LIST_DATE = DateTimeFormatter.ofPattern("dd/MM/yyyy");

    public static void register(Map<String, Method> m, Data d) {
        m.put("GetApplicableLeaves", p -> applicable(d, d.person(arg(p, "PersonCode"))));
        m.put("ApplyLeave_Soap", p -> message(apply(d, p, null)));
        m.put("ApplyLeave_SoapV2", p -> {
            Data.Person e = d.person(arg(p, "EmpCode")), by = d.person(arg(p, "AppliedBy"));
            if (e != null && (by == null || !e.reportsTo.equalsIgnoreCase(by.code)))
                return message(e.code + " does not report to " + arg(p, "AppliedBy"));
            return message(apply(d, p, by == null ? null : by.code));
        });
        // the user, then those who report to the user
        m.put("GetReportingToEmployees", p -> {
            Data.Person u = d.person(arg(p, "UserName"));
            if (u == null) return "";
            StringBuilder b = new StringBuilder(record("ReportingToDetails", "PersonCode", u.code, "PersonName", u.name));
            for (Data.Person t : d.team(u.code)) b.append(record("ReportingToDetails", "PersonCode", t.code, "PersonName", t.name));
            return b.toString();
        });
        m.put("GetMyLeavePending_SOAP", p -> list(d, p, "PersonLeaveDetails", Data.PENDING));
        m.put("GetMyLeaveApproved_SOAP", p -> list(d, p, "EmployeeLeaveDetails", Data.APPROVED, Data.CANCEL_REQUESTED));
        m.put("GetMyLeaveRejected_SOAP", p -> list(d, p, "EmployeeLeaveDetails", Data.REJECTED));
        m.put("GetMyLeaveBalance_SOAP", p -> {
            Data.Person u = d.person(arg(p, "EmpCode"));
            if (u == null) return "";
            StringBuilder b = new StringBuilder();
            for (Data.LeaveType t : d.leaveTypes.values()) {
                b.append(record("EmployeeLeaveBalance", "Balance", Data.number(d.balance(u.code, t.id)), "LeaveName", t.name, "LeaveShortName", t.shortName));
            }
            return b.toString();
        });
        m.put("LeaveCancellationRequest", p -> message(cancel(d, arg(p, "ApplicationNo"), null, "")));
        m.put("LeaveCancellationRequestApprovalStatus", p -> message(cancel(d, arg(p, "ApplicationNo"), d.person(arg(p, "ApprovalUserId")), arg(p, "ApprovalComments"))));
        m.put("GetPendingLeaveApprovals_V2", p -> {
            StringBuilder b = new StringBuilder();
            for (Data.LeaveApp a : d.pendingApprovals(arg(p, "PersonCode"))) {
                Data.Person e = d.persons.get(a.person);
                b.append(record("LeaveDetails_V2", "ApplicationNo", a.no, "Email", e.email, "FromDate", Data.date(a.from),
                        "LeaveType", d.leaveTypes.get(a.typeId).shortName, "Mobile", e.mobile, "NoOfDays", Data.number(a.days()),
                        "PersonCode", e.code, "PersonName", e.name, "Reason", text(a.reason), "ToDate", Data.date(a.to)));
            }
            return b.toString();
        });
        m.put("ApproveRejectLeaves_Soap", p -> message(approve(d, arg(p, "ApplicationNo"), d.person(arg(p, "PersonCode")),
                arg(p, "LeaveApprovalType"), arg(p, "Description"))));
    }

    /** An answer whose first (and only) field is ErrorMessage, as every caller parses it. */
    static String message(String text) { return fields("ErrorMessage", text(text)); }

    /** Free text as the app's parsers can take it: none of ; { } = (they split on them). */
    static String text(String s) { return s.replaceAll("[;{}=]", " ").trim(); }

    /** The leave types the person still has a balance of. */
    static String applicable(Data d, Data.Person u) {
        if (u == null) return "";
        StringBuilder b = new StringBuilder();
        for (Data.LeaveType t : d.leaveTypes.values()) {
            if (d.balance(u.code, t.id) > 0) b.append(record("ApplicableLeaves", "LeaveRecId", t.id, "LeaveShortName", t.shortName));
        }
        return b.toString();
    }

    /** Stores the application of EmpCode (made by appliedBy, or by EmpCode when null) when the data allows it; the answer says what happened. */
    static String apply(Data d, Map<String, String> p, String appliedBy) {
        Data.Person e = d.person(arg(p, "EmpCode"));
        Data.LeaveType type = d.leaveTypes.get(arg(p, "LeaveRecId"));
        LocalDate from = Data.parseDate(p.get("FromDate")), to = Data.parseDate(p.get("ToDate"));
        if (e == null) return "Unknown employee code " + arg(p, "EmpCode");
        if (type == null) return "Unknown leave type " + arg(p, "LeaveRecId");
        if (from == null || to == null) return "Invalid dates " + arg(p, "FromDate") + " to " + arg(p, "ToDate");
        if (from.isAfter(to)) return "From date " + Data.date(from) + " is after To date " + Data.date(to);
        List<String> codes = new ArrayList<>();
        for (String c : arg(p, "LeaveDayStatuses").split(",")) {
            if (!c.trim().isEmpty()) codes.add(c.trim());
        }
        long days = to.toEpochDay() - from.toEpochDay() + 1;
        if (codes.size() != days) return codes.size() + " day status(es) for " + days + " day(s) from " + Data.date(from) + " to " + Data.date(to);
        for (String c : codes) {
            if (!c.equals(Data.FULL) && !c.equals(Data.FIRST_HALF) && !c.equals(Data.SECOND_HALF)) return "Unknown day status " + c;
        }
        for (Data.LeaveApp a : d.leavesOf(e.code, Data.PENDING, Data.APPROVED, Data.CANCEL_REQUESTED)) {
            if (!a.from.isAfter(to) && !a.to.isBefore(from))
                return "Leave already applied from " + Data.date(a.from) + " to " + Data.date(a.to) + " (application " + a.no + ")";
        }
        double asked = 0, balance = d.balance(e.code, type.id);
        for (String c : codes) asked += c.equals(Data.FULL) ? 1 : 0.5;
        if (asked > balance) return "Insufficient " + type.shortName + " balance: " + Data.number(balance) + " day(s) left";
        Data.LeaveApp a = d.newLeave(e.code, appliedBy == null ? e.code : appliedBy, type.id, from, to, codes, arg(p, "Reason"));
        return "Leave applied successfully. Application No " + a.no;
    }

    /** The person's applications in those states, newest first, at most nNumberRecord of them. */
    static String list(Data d, Map<String, String> p, String recordName, String... statuses) {
        Data.Person u = d.person(arg(p, "EmpCode"));
        if (u == null) return "";
        int max;
        try {
            max = Integer.parseInt(arg(p, "nNumberRecord"));
        } catch (NumberFormatException e) {
            max = Integer.MAX_VALUE;
        }
        StringBuilder b = new StringBuilder();
        for (Data.LeaveApp a : d.leavesOf(u.code, statuses)) {
            if (max-- <= 0) break;
            Data.LeaveType t = d.leaveTypes.get(a.typeId);
            // A pending application has no approval date yet: its ApprovalOn is empty.
            b.append(record(recordName, "ApplicationDate", a.appliedOn.format(LIST_DATE), "ApplicationNo", a.no, "AppliedBy", a.appliedBy,
                    "AppliedOn", a.appliedOn.format(LIST_DATE), "ApprovalBy", a.actionBy, "ApprovalComments", text(a.comment),
                    "ApprovalOn", a.actionOn == null ? "" : a.actionOn.format(LIST_DATE), "EmployeeCode", u.code, "EmployeeName", u.name,
                    "FromDate", a.from.format(LIST_DATE), "LeaveDescription", text(a.reason), "LeaveName", t.name,
                    "LeaveShortName", t.shortName, "NoOfDays", Data.number(a.days()), "Status", a.status, "ToDate", a.to.format(LIST_DATE)));
        }
        return b.toString();
    }

    /** A pending application is withdrawn; an approved one is cancelled and its days go back to the balance. */
    static String cancel(Data d, String no, Data.Person by, String comment) {
        Data.LeaveApp a = no.isEmpty() ? null : d.leave(no);
        if (a == null) return "No leave application " + no;
        if (!Data.PENDING.equals(a.status) && !a.inForce()) return "Leave application " + a.no + " is already " + a.status.toLowerCase();
        boolean pending = Data.PENDING.equals(a.status);
        a.status = Data.CANCELLED;
        a.actionOn = d.today;
        a.actionBy = by == null ? a.person : by.code;
        if (!comment.isEmpty()) a.comment = comment;
        if (pending) return "Leave application " + a.no + " withdrawn";
        return "Leave application " + a.no + " cancelled, " + Data.number(a.days()) + " day(s) back to the "
                + d.leaveTypes.get(a.typeId).shortName + " balance";
    }

    /** The approver (the applicant's manager) approves or rejects a pending application. */
    static String approve(Data d, String no, Data.Person by, String type, String comment) {
        Data.LeaveApp a = no.isEmpty() ? null : d.leave(no);
        if (a == null) return "No leave application " + no;
        Data.Person e = d.persons.get(a.person);
        if (by == null || !e.reportsTo.equalsIgnoreCase(by.code)) return "Leave application " + a.no + " is not for your approval";
        if (!Data.PENDING.equals(a.status)) return "Leave application " + a.no + " is already " + a.status.toLowerCase();
        if (!type.equals("approve") && !type.equals("reject")) return "Unknown approval type " + type;
        a.status = type.equals("approve") ? Data.APPROVED : Data.REJECTED;
        a.actionOn = d.today;
        a.actionBy = by.code;
        a.comment = comment;
        return "Leave application " + a.no + " of " + e.name + (type.equals("approve") ? " approved" : " rejected");
    }
}

// Stand-in attendance service: the home screens' methods (dashboards, widget figures, light-version tiles, celebrations, last punches).
package attendance;

import static attendance.AttendanceServer.arg;
import static attendance.AttendanceServer.el;
import static attendance.AttendanceServer.esc;
import static attendance.AttendanceServer.fields;
import static attendance.AttendanceServer.json;
import static attendance.AttendanceServer.record;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class HomeMethods {
    static final DateTimeFormatter DAY_MONTH = DateTimeFormatter.ofPattern("dd-MMM", Locale.ENGLISH);

    public static void register(Map<String, Method> m, Data d) {
        m.put("GetMyDashBoard_SOAP_v2", p -> own(d, d.person(arg(p, "EmpCode")), true));
        m.put("GetMyDashBoard_SOAP", p -> own(d, d.person(arg(p, "EmpCode")), false));
        m.put("GetMyTeamDashBoard_SOAP_v2", p -> team(d, d.person(arg(p, "EmpCode")), true));
        m.put("GetMyTeamDashBoard_SOAP", p -> team(d, d.person(arg(p, "EmpCode")), false));
        m.put("GetMainMenu", p -> menu(d, d.person(arg(p, "PersonCode"))));
        m.put("GetEmployeeCelebrationDay_SOAP", p -> celebrations(d, d.person(arg(p, "EmpCode"))));
        m.put("GetLastPunchDetails", p -> lastPunches(d, d.person(arg(p, "PersonCode"))));
    }

    /** The person's own figures in the app's order; VersonCode only in the _v2 form. Unknown person: empty. */
    static String own(Data d, Data.Person u, boolean v2) {
        if (u == null) return "";
        Data.Punch last = d.lastPunch(u.code);
        String s = fields(
                "LastPunch", last == null ? "No punch" : Data.date(last.time.toLocalDate()) + " " + Data.time(last.time.toLocalTime()) + (last.in ? " IN" : " OUT"),
                "LeaveAppPendingCount", d.leavesOf(u.code, Data.PENDING).size(),
                "LeaveAppRejectedCount", d.leavesOf(u.code, Data.REJECTED).size(),
                "ManualPunchPendingCount", 0,   // the data holds no manual punches (the app hides their rows)
                "ManualPunchRejectedCount", 0,
                "SelfAlertCount", selfAlerts(d, u.code),
                "Today", todayText(d, u.code),
                "TotalAbsentCount", d.yearlyAbsentDays(u.code).size(),
                "Yesterday", yesterdayText(d, u.code));
        return v2 ? s + el("VersonCode", d.versionCode) : s;
    }

    /** Late arrivals and early leavings of the last 7 days before today. */
    static int selfAlerts(Data d, String code) {
        LocalDate from = d.today.minusDays(7), to = d.today.minusDays(1);
        return d.lateDays(code, from, to).size() + d.earlyDays(code, from, to).size();
    }

    static String todayText(Data d, String code) {
        Data.Day t = d.day(code, d.today);
        if (t != null && t.in != null) return "In " + Data.time(t.in);
        return d.leaveOn(code, d.today) != null ? "On Leave" : "Not punched in";
    }

    static String yesterdayText(Data d, String code) {
        Data.Day y = d.day(code, d.today.minusDays(1));
        if (y != null && y.out != null) return "Out " + Data.time(y.out);
        if (y != null && y.in != null) return "No out punch";
        return statusWord(d, code, d.today.minusDays(1));
    }

    static String statusWord(Data d, String code, LocalDate date) {
        switch (d.status(code, date)) {
            case "P": return d.day(code, date).lateMinutes() > 0 ? "Present (Late)" : "Present";
            case "AB": return "Absent";
            case "LV": return "On Leave";
            case "WO": return "Weekly Off";
            default: return "No data";
        }
    }

    /** The manager's own figures nested in OwnDashBoard, between the team's, in the app's order. */
    static String team(Data d, Data.Person u, boolean v2) {
        if (u == null) return "";
        Data.TeamDay c = d.teamDay(u.code, d.today);
        return fields("AbsentEmployeeCount", c.absent, "LeatCommingEmployeeCount", c.late, "OnLeaveEmployeeCount", c.leave)
                + "<OwnDashBoard>" + own(d, u, v2) + "</OwnDashBoard>"
                + fields("PendingLeaveApprovalCount", d.pendingApprovals(u.code).size(),
                "PendingManualPunchApprovalCount", 0,
                "TeamAlertCount", c.absent + c.late,
                "TodayStrength", "Present " + c.present + " of " + c.size,
                "YoursTeamAbsentMessage", "of your Team Member(s) are Absent Today");
    }

    /** The light-version tiles as JSON text: 7 rows for an employee, 10 for a manager, in the app's order. */
    static String menu(Data d, Data.Person u) {
        if (u == null) return esc("[]");
        String code = u.code;
        LocalDate today = d.today, yesterday = today.minusDays(1);
        Data.Day t = d.day(code, today), y = d.day(code, yesterday);
        List<String> balance = new ArrayList<>();
        for (Data.LeaveType lt : d.leaveTypes.values()) balance.add(lt.shortName + ":" + Data.number(d.balance(code, lt.id)));
        int unapplied = 0;
        for (Data.Day x : d.extraDays(code, today.minusDays(30), today)) {
            boolean applied = false;
            for (Data.ExtraApp e : d.extrasOn(code, x.date)) applied |= !Data.REJECTED.equals(e.status) && !Data.CANCELLED.equals(e.status);
            if (!applied) unapplied++;
        }
        String[] todayIn = {"Today In", "Today In " + (t != null && t.in != null ? Data.time(t.in) : "--:--")};
        String[] yesterdayOut = {"Yesterday Out", "Yesterday Out " + (y != null && y.out != null ? Data.time(y.out) : "--:--")};
        String[] attendance = {"My Attendance", "Yesterday " + statusWord(d, code, yesterday)};
        String[] applyLeave = {"Apply Leave", d.absentDays(code, today.minusDays(15), today).size() + " Absent Day(s) in the last 15 days"};
        String[] leaveBalance = {"Leave Balance", String.join(",", balance)};
        String[] cancelLeave = {"Cancel Leave", d.leavesOf(code, Data.PENDING).size() + " Pending Application(s)"};
        String[] otApply = {"CO/OT Application", "Apply CO/OT (" + unapplied + " day(s) with extra hours)"};
        List<String[]> rows = new ArrayList<>();
        if (!u.isManager()) {
            Collections.addAll(rows, todayIn, yesterdayOut, attendance, applyLeave, leaveBalance, cancelLeave, otApply);
        } else {
            String[] myTeam = {"My Team", d.teamDay(code, today).absent + " Team Member(s) Absent Today"};
            String[] approve = {"Approve Leave", d.pendingApprovals(code).size() + " Application(s) to Approve"};
            String[] otApprove = {"CO/OT Approval", "Approve CO/OT ("
                    + (d.pendingExtras(code, true).size() + d.pendingExtras(code, false).size()) + " Pending)"};
            Collections.addAll(rows, todayIn, yesterdayOut, attendance, myTeam, applyLeave, approve, leaveBalance, cancelLeave, otApply, otApprove);
        }
        StringBuilder b = new StringBuilder("[");
        for (String[] r : rows) {
            if (b.length() > 1) b.append(',');
            b.append("{\"MenuName\":").append(json(r[0])).append(",\"MenuText\":").append(json(r[1])).append('}');
        }
        return esc(b.append(']').toString());
    }

    static String celebrations(Data d, Data.Person u) {
        if (u == null) return "";
        StringBuilder b = new StringBuilder();
        for (Data.Celebration c : d.celebrations(u.code)) {
            b.append(record("EmployeeCelebrationDay", "Date", c.date.format(DAY_MONTH), "EmployeeCode", c.person.code,
                    "EmployeeName", c.person.name, "Event", c.event));
        }
        return b.toString();
    }

    /** Each team member's last punch; for one without a team, their own. */
    static String lastPunches(Data d, Data.Person u) {
        if (u == null) return "";
        List<Data.Person> people = d.team(u.code);
        if (people.isEmpty()) people = Collections.singletonList(u);
        StringBuilder b = new StringBuilder();
        for (Data.Person p : people) {
            Data.Punch last = d.lastPunch(p.code);
            if (last != null) b.append(punchRecord(last));
        }
        return b.toString();
    }

    /** One PunchDetails record (DateTime, INOUT, Location, PersonCode, PersonName, ReaderName), no field empty. */
    static String punchRecord(Data.Punch p) {
        return record("PunchDetails", "DateTime", Data.date(p.time.toLocalDate()) + " " + Data.time(p.time.toLocalTime()),
                "INOUT", p.in ? "IN" : "OUT", "Location", p.location(), "PersonCode", p.person.code,
                "PersonName", p.person.name, "ReaderName", p.reader());
    }
}

// Stand-in attendance service: the own attendance reports methods.
package attendance;

import static attendance.AttendanceServer.arg;
import static attendance.AttendanceServer.record;

import java.time.LocalDate;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class AttendanceMethods {
    static final int LAST_PUNCHES = 10;

    public static void register(Map<String, Method> m, Data d) {
        m.put("GetMyAttendanceDetails_SOAP", p -> {
            Data.Person u = d.person(arg(p, "EmpCode"));
            LocalDate[] r = range(p, d, "nNumberLastDay");
            return u == null ? "" : attendance(d, d.days(u.code, r[0], r[1]));
        });
        m.put("GetMyAbsentDetails_SOAP", p -> {
            Data.Person u = d.person(arg(p, "EmpCode"));
            LocalDate[] r = range(p, d, "nDaysData");
            return u == null ? "" : attendance(d, d.absentDays(u.code, r[0], r[1]));
        });
        m.put("GetMyYearlyAbsentDetails_SOAP", p -> {
            Data.Person u = d.person(arg(p, "EmpCode"));
            return u == null ? "" : attendance(d, d.yearlyAbsentDays(u.code));
        });
        m.put("GetMyLateEarlyAttendanceDetails_SOAP", p -> {
            Data.Person u = d.person(arg(p, "EmpCode"));
            LocalDate[] r = range(p, d, "nDaysData");
            return u == null ? "" : attendance(d, lateEarly(d.days(u.code, r[0], r[1]), arg(p, "Late"), arg(p, "Early")));
        });
        m.put("GetEmpLastPunch_SOAP", p -> {
            Data.Person u = d.person(arg(p, "UserId"));
            if (u == null) return "";
            StringBuilder b = new StringBuilder();
            List<Data.Punch> punches = d.punches(u.code);
            for (Data.Punch x : punches.subList(0, Math.min(LAST_PUNCHES, punches.size()))) b.append(HomeMethods.punchRecord(x));
            return b.toString();
        });
        // nDaysData days before today and today, newest first (the chart puts the first record rightmost)
        m.put("GetMyAttendanceBriefInformation_SOAP", p -> {
            Data.Person u = d.person(arg(p, "EmpCode"));
            if (u == null) return "";
            StringBuilder b = new StringBuilder();
            for (int k = 0; k <= count(p, "nDaysData", 6); k++) {
                LocalDate date = d.today.minusDays(k);
                Data.Day x = d.day(u.code, date);
                b.append(record("AttendanceBriefInfo", "Date", date.format(HomeMethods.DAY_MONTH),
                        "EarlyBy", decimal(x == null ? 0 : x.earlyMinutes()), "ExtraHours", decimal(x == null ? 0 : x.extraMinutes()),
                        "LateBy", decimal(x == null ? 0 : x.lateMinutes()), "WorkedHours", decimal(x == null ? 0 : x.workedMinutes())));
            }
            return b.toString();
        });
    }

    /**
     * FromDate..ToDate (either order); with neither given, the last n days up to today, n from the named count
     * (1 when missing). A date that does not parse is refused.
     */
    static LocalDate[] range(Map<String, String> p, Data d, String countName) {
        String from = arg(p, "FromDate"), to = arg(p, "ToDate");
        if (from.isEmpty() && to.isEmpty()) return new LocalDate[] {d.today.minusDays(Math.max(1, count(p, countName, 1)) - 1), d.today};
        LocalDate f = Data.parseDate(from), t = Data.parseDate(to);
        if (f == null || t == null) throw new AttendanceServer.Fault("soap:Client", "Not a date range: " + from + " to " + to);
        return f.isAfter(t) ? new LocalDate[] {t, f} : new LocalDate[] {f, t};
    }

    static int count(Map<String, String> p, String name, int missing) {
        String v = arg(p, name);
        return v.isEmpty() ? missing : Math.abs(Integer.parseInt(v));
    }

    /** The days late (Late "1") or early leaving (Early "1"). */
    static List<Data.Day> lateEarly(List<Data.Day> days, String late, String early) {
        days.removeIf(x -> !("1".equals(late) && x.lateMinutes() > 0 || "1".equals(early) && x.earlyMinutes() > 0));
        return days;
    }

    /** EmployeeAttendanceDetails records, one per day. */
    static String attendance(Data d, List<Data.Day> days) {
        StringBuilder b = new StringBuilder();
        for (Data.Day x : days) b.append(attendance(d, x));
        return b.toString();
    }

    /** One EmployeeAttendanceDetails record: its 17 fields in the app's order; no punch gives an empty time. */
    static String attendance(Data d, Data.Day x) {
        String code = x.person.code;
        return record("EmployeeAttendanceDetails", "AbsentStatus", d.status(code, x.date), "ActualINTime", Data.time(x.in),
                "ActualOUTTime", Data.time(x.out), "ApplyLeave", applyLeave(d, x), "AttendanceDate", Data.date(x.date),
                "EarlyBy", Data.hours(x.earlyMinutes()), "EmployeeCode", code, "EmployeeName", x.person.name,
                "EmployeeRecId", code, "ExpectedINTime", Data.time(x.person.shiftStart),
                "ExpectedOUTTime", Data.time(x.person.shiftEnd), "ExtraHours", Data.hours(x.extraMinutes()),
                "FHStatus", d.halfStatus(code, x.date, true), "LateBy", Data.hours(x.lateMinutes()),
                "SHStatus", d.halfStatus(code, x.date, false),
                "ShiftShortName", Data.time(x.person.shiftStart) + "-" + Data.time(x.person.shiftEnd),
                "WorkedHours", Data.hours(x.workedMinutes()));
    }

    /** For an absent day: "Pending" while a leave for it waits for approval, else "Apply Now"; "" otherwise. */
    static String applyLeave(Data d, Data.Day x) {
        if (!d.absent(x.person.code, x.date)) return "";
        for (Data.LeaveApp a : d.leaves) {
            if (a.person.equals(x.person.code) && Data.PENDING.equals(a.status) && a.covers(x.date)) return "Pending";
        }
        return "Apply Now";
    }

    /** One EmployeeLeaveDetails record: its 16 fields in the app's order. */
    static String leave(Data d, Data.LeaveApp a) {
        Data.Person p = d.persons.get(a.person);
        Data.LeaveType t = d.leaveTypes.get(a.typeId);
        return record("EmployeeLeaveDetails", "ApplicationDate", Data.date(a.appliedOn), "ApplicationNo", a.no,
                "AppliedBy", a.appliedBy, "AppliedOn", Data.date(a.appliedOn), "ApprovalBy", a.actionBy,
                "ApprovalComments", a.comment, "ApprovalOn", a.actionOn == null ? "" : Data.date(a.actionOn),
                "EmployeeCode", p.code, "EmployeeName", p.name, "FromDate", Data.date(a.from), "LeaveDescription", a.reason,
                "LeaveName", t.name, "LeaveShortName", t.shortName, "NoOfDays", Data.number(a.days()), "Status", a.status,
                "ToDate", Data.date(a.to));
    }

    /** Minutes as decimal hours, e.g. 90 as 1.50 (the chart reads numbers). */
    static String decimal(int minutes) { return String.format(Locale.ROOT, "%.2f", minutes / 60.0); }
}

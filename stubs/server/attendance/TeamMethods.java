// Stand-in attendance service: the manager's team lists and charts methods.
package attendance;

import static attendance.AttendanceServer.arg;
import static attendance.AttendanceServer.record;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

public class TeamMethods {
    public static void register(Map<String, Method> m, Data d) {
        m.put("GetMyTeamAbsentDetails_SOAP", p -> {
            Data.Person u = d.person(arg(p, "EmpCode"));
            LocalDate[] r = AttendanceMethods.range(p, d, "nDaysData");
            return u == null ? "" : AttendanceMethods.attendance(d, teamDays(d, u, r, x -> d.absent(x.person.code, x.date)));
        });
        m.put("GetMyTeamLateEarlyAttendanceDetails_SOAP", p -> {
            Data.Person u = d.person(arg(p, "EmpCode"));
            LocalDate[] r = AttendanceMethods.range(p, d, "nDaysData");
            return u == null ? "" : AttendanceMethods.attendance(d,
                    AttendanceMethods.lateEarly(teamDays(d, u, r, x -> true), arg(p, "Late"), arg(p, "Early")));
        });
        m.put("GetMyTeamAttendanceDetails_SOAP", p -> {
            Data.Person u = d.person(arg(p, "EmpCode"));
            LocalDate[] r = AttendanceMethods.range(p, d, "nNumberLastDay");
            return u == null ? "" : AttendanceMethods.attendance(d, teamDays(d, u, r, x -> true));
        });
        m.put("GetTeamLastPunchDetails_SOAP", p -> HomeMethods.lastPunches(d, d.person(arg(p, "UserId"))));
        // the team's leave in force on a day of the range; with no dates, today
        m.put("GetMyTeamLeaveDetails_SOAP", p -> {
            Data.Person u = d.person(arg(p, "EmpCode"));
            LocalDate[] r = AttendanceMethods.range(p, d, "");
            if (u == null) return "";
            StringBuilder b = new StringBuilder();
            for (Data.LeaveApp a : d.leaves) {
                if (a.inForce() && d.persons.get(a.person).reportsTo.equalsIgnoreCase(u.code) && !a.from.isAfter(r[1]) && !a.to.isBefore(r[0]))
                    b.append(AttendanceMethods.leave(d, a));
            }
            return b.toString();
        });
        // one record a day for the last nNumberLastDay days, oldest first
        m.put("GetMyTeamLeaveStrength_SOAP", p -> {
            Data.Person u = d.person(arg(p, "EmpCode"));
            LocalDate[] r = AttendanceMethods.range(p, d, "nNumberLastDay");
            if (u == null) return "";
            StringBuilder b = new StringBuilder();
            for (LocalDate date = r[0]; !date.isAfter(r[1]); date = date.plusDays(1)) {
                Data.TeamDay c = d.teamDay(u.code, date);
                b.append(record("EmployeeTeamStrength", "Absent", c.absent, "AttendanceDate", date.format(HomeMethods.DAY_MONTH),
                        "EarlyGoing", c.early, "LateComing", c.late, "Leave", c.leave, "Strength", c.present, "TotalStrength", c.size));
            }
            return b.toString();
        });
    }

    /** The team's days in the range that pass the test, by date and then in team order. */
    static List<Data.Day> teamDays(Data d, Data.Person u, LocalDate[] r, Predicate<Data.Day> which) {
        List<Data.Day> list = new ArrayList<>();
        for (Data.Person t : d.team(u.code)) for (Data.Day x : d.days(t.code, r[0], r[1])) if (which.test(x)) list.add(x);
        list.sort(Comparator.comparing((Data.Day x) -> x.date));
        return list;
    }
}

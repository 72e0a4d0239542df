// Stand-in attendance service: the leave application, lists, cancellation and approval methods.
package attendance;

import static attendance.AttendanceServer.arg;
import static attendance.AttendanceServer.record;

import java.util.Map;

public class LeaveMethods {
    public static void register(Map<String, Method> m, Data d) {
        // the user and those who report to the user
        m.put("GetReportingToEmployees", p -> {
            Data.Person u = d.person(arg(p, "UserName"));
            if (u == null) return "";
            StringBuilder b = new StringBuilder(record("ReportingToDetails", "PersonCode", u.code, "PersonName", u.name));
            for (Data.Person t : d.team(u.code)) b.append(record("ReportingToDetails", "PersonCode", t.code, "PersonName", t.name));
            return b.toString();
        });
    }
}

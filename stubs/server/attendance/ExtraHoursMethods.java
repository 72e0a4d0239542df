// Stand-in attendance service: the comp-off and overtime methods.
package attendance;

import static attendance.AttendanceServer.arg;
import static attendance.AttendanceServer.esc;
import static attendance.AttendanceServer.fields;
import static attendance.AttendanceServer.json;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Map;

public class ExtraHoursMethods {
    public static void register(Map<String, Method> m, Data d) {
        m.put("GetExtraHoursDetails_New", p -> extraDays(d, d.person(arg(p, "PersonCodes")), arg(p, "FromDate"), arg(p, "ToDate")));
        m.put("ApplyCompOffOrOT", p -> apply(d, p));
        m.put("GetCOorOTApplicationsForApproval", p -> pending(d, d.person(arg(p, "UserId")), !"OT".equalsIgnoreCase(arg(p, "ReportType"))));
        m.put("SaveCOorOTApprovalStatus", p -> decide(d, p));
    }

    /** The person's days from..to with extra hours, as JSON text: the day, CO/OT eligibility and the hours per application status. */
    static String extraDays(Data d, Data.Person u, String fromText, String toText) {
        LocalDate from = Data.parseDate(fromText), to = Data.parseDate(toText);
        if (from == null || to == null) throw new AttendanceServer.Fault("soap:Client", "Invalid date range " + fromText + " to " + toText);
        StringBuilder b = new StringBuilder("[");
        if (u != null) {
            for (Data.Day day : d.extraDays(u.code, from, to)) {
                int pending = 0, approved = 0, rejected = 0;
                for (Data.ExtraApp e : d.extrasOn(u.code, day.date)) {
                    if (Data.PENDING.equals(e.status)) pending += e.minutes;
                    else if (Data.APPROVED.equals(e.status)) approved += e.minutes;
                    else if (Data.REJECTED.equals(e.status)) rejected += e.minutes;
                }
                String allowed = String.valueOf(pending + approved == 0);
                if (b.length() > 1) b.append(',');
                b.append(object("AbsentStatus", d.status(u.code, day.date), "ActualINTime", Data.time(day.in),
                        "ActualOUTTime", Data.time(day.out), "AppliedExtraHours", Data.hours(pending + approved),
                        "ApprovedExtraHours", Data.hours(approved), "AttendanceDate", Data.date(day.date),
                        "ExpectedINTime", Data.time(u.shiftStart), "ExpectedOUTTime", Data.time(u.shiftEnd),
                        "ExtraHours", Data.hours(day.extraMinutes()), "FHStatus", d.halfStatus(u.code, day.date, true),
                        "IsCOAllowed", allowed, "IsEncashAllowed", allowed, "PendingExtraHrs", Data.hours(pending),
                        "PersonCode", u.code, "PersonName", u.name, "RejectedExtraHours", Data.hours(rejected),
                        "SHStatus", d.halfStatus(u.code, day.date, false),
                        "ShiftShortName", Data.time(u.shiftStart) + "-" + Data.time(u.shiftEnd),
                        "WorkedHours", Data.hours(day.workedMinutes())));
            }
        }
        return esc(b.append(']').toString());
    }

    /** Stores a pending comp-off (IsCO true) or overtime application for the hours applied, up to the day's extra hours. */
    static String apply(Data d, Map<String, String> p) {
        Data.Person u = d.person(arg(p, "PersonCode"));
        LocalDate date = Data.parseDate(arg(p, "AttendanceDate"));
        Data.Day day = u == null || date == null ? null : d.day(u.code, date);
        if (day == null || day.extraMinutes() == 0) return fail("No extra hours on " + arg(p, "AttendanceDate"));
        for (Data.ExtraApp e : d.extrasOn(u.code, date)) {
            if (Data.PENDING.equals(e.status) || Data.APPROVED.equals(e.status)) return fail("Extra hours of " + Data.date(date) + " are already applied");
        }
        int minutes = minutes(arg(p, "AppliedExtraHours"));
        if (minutes <= 0 || minutes > day.extraMinutes()) {
            return fail("Applied hours " + arg(p, "AppliedExtraHours") + " do not fit the extra hours " + Data.hours(day.extraMinutes()) + " of " + Data.date(date));
        }
        boolean co = Boolean.parseBoolean(arg(p, "IsCO"));
        Data.ExtraApp e = d.newExtra(u.code, date, co, arg(p, "Reason"));
        e.minutes = minutes;
        return fields("ErrorMessage", (co ? "Comp-off" : "Overtime") + " applied for " + Data.date(date), "IsSuccess", "true");
    }

    /** The manager's team's pending comp-off (co) or overtime applications, as JSON text. */
    static String pending(Data d, Data.Person u, boolean co) {
        StringBuilder b = new StringBuilder("[");
        if (u != null) {
            for (Data.ExtraApp e : d.pendingExtras(u.code, co)) {
                Data.Person a = d.persons.get(e.person);
                Data.Day day = d.day(a.code, e.date);
                if (b.length() > 1) b.append(',');
                b.append(object("AllowApproval", "true", "AppliedOn", Data.date(e.appliedOn), "AttendanceDate", Data.date(e.date),
                        "COOTRecId", e.no, "ExtraHours", Data.hours(e.minutes), "PersonCode", a.code, "PersonName", a.name,
                        "Reason", e.reason, "WorkedHours", Data.hours(day == null ? 0 : day.workedMinutes()),
                        "AttendanceDataRecId", a.code + e.date.format(DateTimeFormatter.BASIC_ISO_DATE)));
            }
        }
        return esc(b.append(']').toString());
    }

    /** Approves (up to the hours applied) or rejects one pending application, with the approver's comment. */
    static String decide(Data d, Map<String, String> p) {
        Data.ExtraApp e = d.extra(arg(p, "COOTRecId"));
        if (e == null) return fail("No application " + arg(p, "COOTRecId"));
        if (!Data.PENDING.equals(e.status)) return fail("Application " + e.no + " is already " + e.status);
        String status = arg(p, "ApprovalStatus");
        if (status.equalsIgnoreCase("approve")) {
            int minutes = minutes(arg(p, "ApprovedExtraHours"));
            if (minutes > 0 && minutes < e.minutes) e.minutes = minutes;
            e.status = Data.APPROVED;
        } else if (status.equalsIgnoreCase("reject")) {
            e.status = Data.REJECTED;
        } else {
            return fail("Unknown approval status " + status);
        }
        e.comment = arg(p, "ApprovalComments");
        e.actionBy = arg(p, "UserId");
        e.actionOn = d.today;
        return fields("ErrorMessage", (e.co ? "Comp-off" : "Overtime") + " of " + d.persons.get(e.person).name + " "
                + e.status.toLowerCase(), "IsSuccess", "true");
    }

    static String fail(String message) { return fields("ErrorMessage", message, "IsSuccess", "false"); }

    /** HH:mm as minutes; -1 when it is not such a time. */
    static int minutes(String hhmm) {
        String[] f = hhmm.split(":");
        try {
            return f.length == 2 ? Integer.parseInt(f[0].trim()) * 60 + Integer.parseInt(f[1].trim()) : -1;
        } catch (NumberFormatException ex) {
            return -1;
        }
    }

    /** One JSON object of string values from name, value, ... */
    static String object(String... nameValues) {
        StringBuilder b = new StringBuilder("{");
        for (int i = 0; i < nameValues.length; i += 2) {
            if (i > 0) b.append(',');
            b.append(json(nameValues[i])).append(':').append(json(nameValues[i + 1]));
        }
        return b.append('}').toString();
    }
}

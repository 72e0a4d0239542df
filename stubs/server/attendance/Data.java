// Stand-in attendance service: its one data model, loaded from seed.txt, with attendance made from the seed; all state in memory.
package attendance;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.time.DayOfWeek;
import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeFormatterBuilder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.function.Predicate;

public class Data {
    public static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("dd-MMM-yyyy", Locale.ENGLISH);
    public static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("HH:mm");
    public static final int DAYS = 60;         // attendance is made for this many days before today
    public static final int COMING_DAYS = 60;  // celebrations up to this many days from today
    public static final String FULL = "91001", FIRST_HALF = "91002", SECOND_HALF = "91003";
    public static final String PENDING = "Pending", APPROVED = "Approved", REJECTED = "Rejected",
            CANCELLED = "Cancelled", CANCEL_REQUESTED = "CancelRequested";

    public static class Person {
        public String code, name, password, type, email, mobile, reportsTo, today;
        public LocalDate dob, doj;
        public LocalTime shiftStart, shiftEnd;

        public boolean isManager() { return type.contains("Manager"); }
    }

    public static class LeaveType {
        public String id, shortName, name;
        public double yearly;
    }

    /** A leave application; dayCodes holds one day status (FULL, FIRST_HALF, SECOND_HALF) per day from..to. */
    public static class LeaveApp {
        public String no, person, appliedBy, typeId, reason, status, comment = "", actionBy = "";
        public LocalDate from, to, appliedOn, actionOn;
        public List<String> dayCodes = new ArrayList<>();

        public boolean covers(LocalDate d) { return !d.isBefore(from) && !d.isAfter(to); }

        public String dayCode(LocalDate d) {
            int i = (int) (d.toEpochDay() - from.toEpochDay());
            return i < dayCodes.size() ? dayCodes.get(i) : FULL;
        }

        public double days() {
            double n = 0;
            for (String c : dayCodes) n += FULL.equals(c) ? 1 : 0.5;
            return n;
        }

        /** Approved leave, and approved leave whose cancellation is only asked for, is in force. */
        public boolean inForce() { return APPROVED.equals(status) || CANCEL_REQUESTED.equals(status); }
    }

    /** A comp-off (co) or overtime application for the extra minutes worked on one day. */
    public static class ExtraApp {
        public String no, person, reason, status, comment = "", actionBy = "";
        public LocalDate date, appliedOn, actionOn;
        public int minutes;
        public boolean co;
    }

    public static class Device {
        public String key, person, mac;
    }

    /** One person's attendance day; in/out are null when there is no such punch. */
    public static class Day {
        public final Person person;
        public final LocalDate date;
        public boolean weeklyOff;
        public LocalTime in, out;

        Day(Person person, LocalDate date) { this.person = person; this.date = date; }

        public int lateMinutes() { return in != null && in.isAfter(person.shiftStart) ? minutes(person.shiftStart, in) : 0; }

        public int earlyMinutes() { return out != null && out.isBefore(person.shiftEnd) ? minutes(out, person.shiftEnd) : 0; }

        public int workedMinutes() { return in != null && out != null ? minutes(in, out) : 0; }

        /** Minutes worked after the shift's end; under half an hour does not count. */
        public int extraMinutes() {
            int m = out != null && out.isAfter(person.shiftEnd) ? minutes(person.shiftEnd, out) : 0;
            return m >= 30 ? m : 0;
        }
    }

    public static class Punch {
        public LocalDateTime time;
        public boolean in;
        public Person person;
        public String reader() { return in ? "Main Gate In" : "Main Gate Out"; }
        public String location() { return "Head Office"; }
    }

    public static class Celebration {
        public LocalDate date;
        public Person person;
        public String event;
    }

    public final LocalDate today;
    /** The VersonCode the dashboards answer; the app offers an update when it is above its own versionCode (35). */
    public int versionCode = 35;
    public final Map<String, Person> persons = new LinkedHashMap<>();
    public final Map<String, LeaveType> leaveTypes = new LinkedHashMap<>();
    public final List<LeaveApp> leaves = new ArrayList<>();
    public final List<ExtraApp> extras = new ArrayList<>();
    public final List<Device> devices = new ArrayList<>();
    private final Map<String, Map<LocalDate, Day>> days = new HashMap<>();
    private int nextNo = 1001;
    private final Random random = new Random();

    public Data() { this(LocalDate.now()); }

    public Data(LocalDate today) {
        this.today = today;
        List<String[]> extraLines = new ArrayList<>();
        for (String line : seedLines()) {
            String[] f = line.split("\\|", -1);
            switch (f[0]) {
                case "person": {
                    Person p = new Person();
                    p.code = f[1]; p.name = f[2]; p.password = f[3]; p.type = f[4]; p.email = f[5]; p.mobile = f[6];
                    p.dob = LocalDate.parse(f[7]); p.doj = LocalDate.parse(f[8]); p.reportsTo = f[9];
                    p.shiftStart = LocalTime.parse(f[10]); p.shiftEnd = LocalTime.parse(f[11]); p.today = f[12];
                    persons.put(p.code, p);
                    break;
                }
                case "leavetype": {
                    LeaveType t = new LeaveType();
                    t.id = f[1]; t.shortName = f[2]; t.name = f[3]; t.yearly = Double.parseDouble(f[4]);
                    leaveTypes.put(t.id, t);
                    break;
                }
                case "leave": {
                    LocalDate from = today.plusDays(Integer.parseInt(f[4])), to = today.plusDays(Integer.parseInt(f[5]));
                    List<String> codes = new ArrayList<>();
                    for (LocalDate d = from; !d.isAfter(to); d = d.plusDays(1)) codes.add(f[6]);
                    LeaveApp a = newLeave(f[1], f[2], f[3], from, to, codes, f[7]);
                    a.status = f[8];
                    a.comment = f[9];
                    a.appliedOn = today.plusDays(Integer.parseInt(f[10]));
                    if (!PENDING.equals(a.status)) {
                        a.actionOn = a.appliedOn.plusDays(1).isAfter(today) ? today : a.appliedOn.plusDays(1);
                        a.actionBy = persons.get(a.person).reportsTo;
                    }
                    break;
                }
                case "extra":
                    extraLines.add(f);
                    break;
                default:
                    throw new IllegalArgumentException("Unknown seed line: " + line);
            }
        }
        makeAttendance();
        for (String[] f : extraLines) {
            ExtraApp e = newExtra(f[1], today.plusDays(Integer.parseInt(f[2])), Boolean.parseBoolean(f[3]), f[4]);
            e.status = f[5];
            e.comment = f[6];
        }
    }

    private static List<String> seedLines() {
        List<String> lines = new ArrayList<>();
        try (InputStream in = Data.class.getResourceAsStream("/attendance/seed.txt")) {
            if (in == null) throw new IOException("not on the classpath");
            BufferedReader r = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
            for (String line; (line = r.readLine()) != null; ) {
                if (!line.trim().isEmpty() && !line.startsWith("#")) lines.add(line.trim());
            }
        } catch (IOException e) {
            throw new IllegalStateException("Cannot read the seed attendance/seed.txt", e);
        }
        return lines;
    }

    /*
     * Attendance for the DAYS days before today and for today, the same for the same seed and date:
     * Sundays are weekly off; yesterday is a present day; the other days of the last week hold one absent,
     * one late, one early-leaving and one extra-hours day (on working days, in an order turned by the person's
     * place in the seed); older days draw one of those kinds from a hash of person code and date; days of a
     * seeded approved leave have no punches; today has only the in punch the seed's "today" asks for.
     */
    private void makeAttendance() {
        String[] kinds = {"A", "L", "E", "X"};
        int index = 0;
        for (Person p : persons.values()) {
            String[] lastWeek = new String[8];
            lastWeek[1] = "P";
            int n = 0;
            for (int k = 2; k <= 7; k++) {
                if (today.minusDays(k).getDayOfWeek() != DayOfWeek.SUNDAY && n < kinds.length) lastWeek[k] = kinds[(n++ + index) % kinds.length];
            }
            Map<LocalDate, Day> map = new HashMap<>();
            for (int k = DAYS; k >= 0; k--) {
                LocalDate date = today.minusDays(k);
                boolean sunday = date.getDayOfWeek() == DayOfWeek.SUNDAY;
                int h = hash(p.code + "|" + date);
                String kind;
                if (k == 0) kind = "LATE".equals(p.today) ? "L" : "ABSENT".equals(p.today) ? "A" : "P";
                else if (seededLeaveOn(p.code, date)) kind = "A";
                else if (k <= 7) kind = lastWeek[k] != null ? lastWeek[k] : sunday ? "W" : "P";
                else if (sunday) kind = "W";
                else {
                    int r = (h / 1000) % 100;
                    kind = r < 8 ? "A" : r < 20 ? "L" : r < 30 ? "E" : r < 42 ? "X" : "P";
                }
                Day d = new Day(p, date);
                int m1 = h % 10, m2 = (h / 10) % 100;
                switch (kind) {
                    case "W": d.weeklyOff = true; break;
                    case "A": break;
                    case "L": d.in = p.shiftStart.plusMinutes(15 + m2 % 45); d.out = p.shiftEnd.plusMinutes(m1); break;
                    case "E": d.in = p.shiftStart.minusMinutes(m1); d.out = p.shiftEnd.minusMinutes(20 + m2 % 60); break;
                    case "X": d.in = p.shiftStart.minusMinutes(m1); d.out = p.shiftEnd.plusMinutes(60 + m2); break;
                    default: d.in = p.shiftStart.minusMinutes(m1); d.out = p.shiftEnd.plusMinutes(m2 % 10); break;
                }
                if (k == 0) d.out = null;
                map.put(date, d);
            }
            days.put(p.code, map);
            index++;
        }
    }

    private boolean seededLeaveOn(String code, LocalDate date) {
        for (LeaveApp a : leaves) if (a.person.equals(code) && a.inForce() && a.covers(date)) return true;
        return false;
    }

    private static int hash(String s) {
        long x = s.hashCode() * 2654435761L;
        return (int) Math.floorMod(x ^ (x >>> 16), 1_000_000_007L);
    }

    static int minutes(LocalTime a, LocalTime b) { return (int) Duration.between(a, b).toMinutes(); }

    // ---- people ----

    /** The person with that code (any case, surrounding spaces ignored), or null. */
    public Person person(String code) {
        if (code == null) return null;
        for (Person p : persons.values()) if (p.code.equalsIgnoreCase(code.trim())) return p;
        return null;
    }

    public Person personByEmail(String email) {
        for (Person p : persons.values()) if (p.email.equalsIgnoreCase(email.trim())) return p;
        return null;
    }

    /** Those who report to the manager, in seed order. */
    public List<Person> team(String managerCode) {
        List<Person> list = new ArrayList<>();
        for (Person p : persons.values()) if (p.reportsTo.equalsIgnoreCase(managerCode)) list.add(p);
        return list;
    }

    public String newPassword(Person p) {
        p.password = "pw" + (1000 + random.nextInt(9000));
        return p.password;
    }

    public Device registerDevice(String key, String personCode, String mac) {
        for (Device d : devices) {
            if (d.key.equals(key)) { d.person = personCode; d.mac = mac; return d; }
        }
        Device d = new Device();
        d.key = key; d.person = personCode; d.mac = mac;
        devices.add(d);
        return d;
    }

    // ---- attendance ----

    /** The person's day, or null outside the DAYS days before today and today. */
    public Day day(String code, LocalDate date) {
        Map<LocalDate, Day> map = days.get(code);
        return map == null ? null : map.get(date);
    }

    /** The person's days from..to (either order) that the data holds, oldest first. */
    public List<Day> days(String code, LocalDate from, LocalDate to) {
        if (from.isAfter(to)) { LocalDate t = from; from = to; to = t; }
        List<Day> list = new ArrayList<>();
        for (LocalDate d = from; !d.isAfter(to); d = d.plusDays(1)) {
            Day day = day(code, d);
            if (day != null) list.add(day);
        }
        return list;
    }

    /** The approved leave (in force) covering that date, or null. */
    public LeaveApp leaveOn(String code, LocalDate date) {
        for (LeaveApp a : leaves) if (a.person.equals(code) && a.inForce() && a.covers(date)) return a;
        return null;
    }

    /** Status of one half of the day: P present, WO weekly off, LV on leave, AB absent, "" no data. */
    public String halfStatus(String code, LocalDate date, boolean firstHalf) {
        Day d = day(code, date);
        if (d == null) return "";
        if (d.in != null) return "P";
        if (d.weeklyOff) return "WO";
        LeaveApp a = leaveOn(code, date);
        if (a != null) {
            String c = a.dayCode(date);
            if (FULL.equals(c) || c.equals(firstHalf ? FIRST_HALF : SECOND_HALF)) return "LV";
        }
        return "AB";
    }

    /** Status of the day: P, WO, LV (fully covered by leave), AB (some half absent), "" no data. */
    public String status(String code, LocalDate date) {
        String fh = halfStatus(code, date, true), sh = halfStatus(code, date, false);
        return fh.equals("AB") || sh.equals("AB") ? "AB" : fh;
    }

    public boolean absent(String code, LocalDate date) { return status(code, date).equals("AB"); }

    /** Absent days from..to (either order), leave-covered days excluded, oldest first. */
    public List<Day> absentDays(String code, LocalDate from, LocalDate to) {
        return days(code, from, to, d -> absent(code, d.date));
    }

    /** This year's absent days up to today (what TotalAbsentCount and the yearly absent list show). */
    public List<Day> yearlyAbsentDays(String code) { return absentDays(code, today.withDayOfYear(1), today); }

    public List<Day> lateDays(String code, LocalDate from, LocalDate to) { return days(code, from, to, d -> d.lateMinutes() > 0); }

    public List<Day> earlyDays(String code, LocalDate from, LocalDate to) { return days(code, from, to, d -> d.earlyMinutes() > 0); }

    public List<Day> extraDays(String code, LocalDate from, LocalDate to) { return days(code, from, to, d -> d.extraMinutes() > 0); }

    /** The days from..to (either order) that pass the test, oldest first. */
    private List<Day> days(String code, LocalDate from, LocalDate to, Predicate<Day> which) {
        List<Day> list = new ArrayList<>();
        for (Day d : days(code, from, to)) if (which.test(d)) list.add(d);
        return list;
    }

    /** A manager's team on one day: how many are present, absent, late, early and on leave, of how many. */
    public static class TeamDay {
        public int present, absent, late, early, leave, size;
    }

    public TeamDay teamDay(String manager, LocalDate date) {
        TeamDay c = new TeamDay();
        for (Person t : team(manager)) {
            Day x = day(t.code, date);
            c.size++;
            if (absent(t.code, date)) c.absent++;
            if (x != null && x.in != null) c.present++;
            if (x != null && x.lateMinutes() > 0) c.late++;
            if (x != null && x.earlyMinutes() > 0) c.early++;
            if (leaveOn(t.code, date) != null) c.leave++;
        }
        return c;
    }

    /** The person's punches, newest first. */
    public List<Punch> punches(String code) {
        List<Punch> list = new ArrayList<>();
        for (Day d : days(code, today.minusDays(DAYS), today)) {
            if (d.in != null) list.add(punch(d, d.in, true));
            if (d.out != null) list.add(punch(d, d.out, false));
        }
        Collections.reverse(list);
        return list;
    }

    private static Punch punch(Day d, LocalTime t, boolean in) {
        Punch p = new Punch();
        p.time = d.date.atTime(t); p.in = in; p.person = d.person;
        return p;
    }

    public Punch lastPunch(String code) {
        List<Punch> list = punches(code);
        return list.isEmpty() ? null : list.get(0);
    }

    // ---- leave ----

    /** Stores a new pending application and gives it the next ApplicationNo. */
    public LeaveApp newLeave(String person, String appliedBy, String typeId, LocalDate from, LocalDate to, List<String> dayCodes, String reason) {
        LeaveApp a = new LeaveApp();
        a.no = String.valueOf(nextNo++);
        a.person = person; a.appliedBy = appliedBy; a.typeId = typeId; a.from = from; a.to = to;
        a.dayCodes = new ArrayList<>(dayCodes); a.reason = reason; a.status = PENDING; a.appliedOn = today;
        leaves.add(a);
        return a;
    }

    public LeaveApp leave(String no) {
        for (LeaveApp a : leaves) if (a.no.equals(no.trim())) return a;
        return null;
    }

    /** The person's applications in one of the statuses, newest first. */
    public List<LeaveApp> leavesOf(String code, String... statuses) {
        List<LeaveApp> list = new ArrayList<>();
        for (LeaveApp a : leaves) {
            if (a.person.equals(code)) for (String s : statuses) if (a.status.equals(s)) list.add(a);
        }
        list.sort(Comparator.comparing((LeaveApp a) -> a.from).reversed());
        return list;
    }

    /** Pending applications of the manager's team, oldest first. */
    public List<LeaveApp> pendingApprovals(String managerCode) {
        List<LeaveApp> list = new ArrayList<>();
        for (LeaveApp a : leaves) {
            Person p = persons.get(a.person);
            if (PENDING.equals(a.status) && p.reportsTo.equalsIgnoreCase(managerCode)) list.add(a);
        }
        return list;
    }

    /** Days of leave of that type in force for the person. */
    public double usedDays(String code, String typeId) {
        double n = 0;
        for (LeaveApp a : leaves) if (a.person.equals(code) && a.typeId.equals(typeId) && a.inForce()) n += a.days();
        return n;
    }

    /** Yearly entitlement less the approved days (the app's labels say nothing of pending days). */
    public double balance(String code, String typeId) { return leaveTypes.get(typeId).yearly - usedDays(code, typeId); }

    // ---- comp-off / overtime ----

    /** Stores a new pending application for the extra minutes worked that day. */
    public ExtraApp newExtra(String person, LocalDate date, boolean co, String reason) {
        ExtraApp e = new ExtraApp();
        e.no = String.valueOf(nextNo++);
        Day d = day(person, date);
        e.person = person; e.date = date; e.minutes = d == null ? 0 : d.extraMinutes(); e.co = co; e.reason = reason;
        e.status = PENDING; e.appliedOn = today;
        extras.add(e);
        return e;
    }

    public ExtraApp extra(String no) {
        for (ExtraApp e : extras) if (e.no.equals(no.trim())) return e;
        return null;
    }

    /** The person's applications for that day. */
    public List<ExtraApp> extrasOn(String code, LocalDate date) {
        List<ExtraApp> list = new ArrayList<>();
        for (ExtraApp e : extras) if (e.person.equals(code) && e.date.equals(date)) list.add(e);
        return list;
    }

    /** Pending comp-off (co) or overtime applications of the manager's team. */
    public List<ExtraApp> pendingExtras(String managerCode, boolean co) {
        List<ExtraApp> list = new ArrayList<>();
        for (ExtraApp e : extras) {
            if (PENDING.equals(e.status) && e.co == co && persons.get(e.person).reportsTo.equalsIgnoreCase(managerCode)) list.add(e);
        }
        return list;
    }

    // ---- celebrations ----

    /**
     * Birthdays and work anniversaries from today up to COMING_DAYS ahead, soonest first: of the manager's
     * team, or for one without a team, of the colleagues with the same manager and that manager.
     */
    public List<Celebration> celebrations(String code) {
        Person me = person(code);
        List<Person> people = team(me.code);
        if (people.isEmpty() && !me.reportsTo.isEmpty()) {
            for (Person p : team(me.reportsTo)) if (p != me) people.add(p);
            if (persons.containsKey(me.reportsTo)) people.add(persons.get(me.reportsTo));
        }
        List<Celebration> list = new ArrayList<>();
        for (Person p : people) {
            add(list, p, p.dob, "Birthday");
            if (p.doj.getYear() < today.getYear()) add(list, p, p.doj, "Work Anniversary");
        }
        list.sort(Comparator.comparing((Celebration c) -> c.date));
        return list;
    }

    private void add(List<Celebration> list, Person p, LocalDate date, String event) {
        LocalDate next = date.withYear(today.getYear());
        if (next.isBefore(today)) next = date.withYear(today.getYear() + 1);
        if (next.isAfter(today.plusDays(COMING_DAYS))) return;
        Celebration c = new Celebration();
        c.date = next; c.person = p; c.event = event;
        list.add(c);
    }

    // ---- formats ----

    private static final DateTimeFormatter[] READ = {
            new DateTimeFormatterBuilder().parseCaseInsensitive().appendPattern("d-MMM-yyyy").toFormatter(Locale.ENGLISH),
            DateTimeFormatter.ofPattern("yyyy-MM-dd"),
            DateTimeFormatter.ofPattern("M-d-yyyy")};

    /** A date as the app sends it ("5-Mar-2024 ", "05-Mar-2024", "3-5-2024" month first, ...), or null. */
    public static LocalDate parseDate(String s) {
        if (s == null) return null;
        for (DateTimeFormatter f : READ) {
            try {
                return LocalDate.parse(s.trim(), f);
            } catch (RuntimeException e) {
                // try the next form
            }
        }
        return null;
    }

    public static String date(LocalDate d) { return d.format(DATE); }

    public static String time(LocalTime t) { return t == null ? "" : t.format(TIME); }

    /** Minutes as HH:mm. */
    public static String hours(int minutes) { return String.format("%02d:%02d", minutes / 60, minutes % 60); }

    /** A day count without a needless ".0". */
    public static String number(double n) { return n == Math.rint(n) ? String.valueOf((long) n) : String.valueOf(n); }
}

// Stand-in attendance service: the login screen's methods (Login, password reset, device registration).
package attendance;

import static attendance.AttendanceServer.arg;
import static attendance.AttendanceServer.esc;
import static attendance.AttendanceServer.fields;

import java.time.LocalDate;
import java.util.Map;

public class LoginMethods {
    public static void register(Map<String, Method> m, Data d) {
        m.put("Login", p -> {
            Data.Person u = d.person(arg(p, "UserName"));
            String password = p.get("Password") == null ? "" : p.get("Password");
            if (u == null || !u.password.equals(password)) return fields("Authorized", "false");
            return fields("Authorized", "true", "UserID", u.code, "UserName", u.name, "LoggedInUserType", u.type);
        });

        // VerificationType 0 user id, 1 mobile number, 2 date of birth (the app writes "M-D-YYYY "); a text result
        m.put("GetPasswordVerificationAndReset_SOAP", p -> {
            String email = arg(p, "Email"), type = arg(p, "VerificationType"), value = arg(p, "VerificationValue");
            Data.Person u = email.isEmpty() ? null : d.personByEmail(email);
            if (u == null) return esc("No employee is registered with the e-mail " + email);
            String what;
            boolean match;
            switch (type) {
                case "0":
                    what = "User ID";
                    match = value.equalsIgnoreCase(u.code);
                    break;
                case "1":
                    what = "Mobile Number";
                    match = lastTen(value).length() == 10 && lastTen(value).equals(lastTen(u.mobile));
                    break;
                case "2":
                    what = "Date Of Birth";
                    LocalDate dob = Data.parseDate(value);
                    match = u.dob.equals(dob);
                    break;
                default:
                    return esc("Unknown verification type " + type);
            }
            if (value.isEmpty()) return esc("Enter the " + what);
            if (!match) return esc("The " + what + " does not match the e-mail " + email);
            return esc("Your password has been reset. New password: " + d.newPassword(u));
        });

        m.put("RegisterDeviceWithMACAddress", p -> {
            String key = arg(p, "DeviceKey"), code = arg(p, "PersonCode");
            Data.Person u = d.person(code);
            if (key.isEmpty()) return fields("ErrorMessage", "No device key given", "IsSuccess", "false");
            if (u == null) return fields("ErrorMessage", "Unknown person code " + code, "IsSuccess", "false");
            d.registerDevice(key, u.code, arg(p, "MACAddress"));
            return fields("ErrorMessage", "Device registered for " + u.code, "IsSuccess", "true");
        });
    }

    private static String lastTen(String phone) {
        String digits = phone.replaceAll("\\D", "");
        return digits.length() > 10 ? digits.substring(digits.length() - 10) : digits;
    }
}

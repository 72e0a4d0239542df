// Stand-in attendance service: the own attendance reports methods.
package attendance;

import java.util.Map;

public class AttendanceMethods {
    public static void register(Map<String, Method> m, Data d) {
    }
}

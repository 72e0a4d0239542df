// Stand-in attendance service: the leave application, lists, cancellation and approval methods.
package attendance;

import java.util.Map;

public class LeaveMethods {
    public static void register(Map<String, Method> m, Data d) {
    }
}

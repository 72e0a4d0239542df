// Stand-in attendance service: the manager's team lists and charts methods.
package attendance;

import java.util.Map;

public class TeamMethods {
    public static void register(Map<String, Method> m, Data d) {
    }
}

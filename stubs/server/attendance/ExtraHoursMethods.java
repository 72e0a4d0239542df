// Stand-in attendance service: the comp-off and overtime methods.
package attendance;

import java.util.Map;

public class ExtraHoursMethods {
    public static void register(Map<String, Method> m, Data d) {
    }
}

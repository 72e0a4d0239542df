// Stand-in attendance service: the handler of one SOAP method.
package attendance;

import java.util.Map;

public interface Method {
    /**
     * Answers one call. p holds the request's properties (local name -> text). The answer is the inner XML of
     * {Method}Result: leaf and record elements (AttendanceServer.fields / record), or escaped text for a text
     * result (AttendanceServer.esc); "" gives an empty Result, which the app reads as anyType{}.
     */
    String answer(Map<String, String> p);
}

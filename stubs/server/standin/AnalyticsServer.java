/*
 * A blank report fails with code 1.
 */
package standin;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import static standin.StandInServers.*;

/**
 * Analytics collector stand-in: GET reports keep their query string, POST reports their body.
 */
class AnalyticsServer {

    static final String PATH = "/trace/ocean";
    static final List<String> REPORTS = new CopyOnWriteArrayList<>();

    static Map<String, Route> routes() {
        Map<String, Route> r = new HashMap<>();
        r.put(PATH, (q, in) -> {
            String report = "GET".equals(q.method) ? q.query : q.body;
            if (report == null || report.trim().isEmpty()) throw new Fail(1, "empty report");
            REPORTS.add(report);
            return ok(null);
        });
        return r;
    }
}

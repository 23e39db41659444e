package com.example.standin;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Replacement for the GATA collection server: keeps and prints each report POSTed to
 * /gata/TYPE, answers {"code":0}, and for startup also the collect switch (setting
 * standin.gataCollect, default 1).
 */
public class GATACollector {

    public record Report(String type, String body) {
    }

    private final List<Report> reports = new ArrayList<>();
    private final int collect = Integer.getInteger("standin.gataCollect", 1);

    void handle(HttpExchange ex) throws IOException {
        String type = ex.getRequestURI().getPath().substring("/gata/".length());
        String body = SdkServers.body(ex);
        System.out.println("GATA " + type + " " + body);
        synchronized (this) {
            reports.add(new Report(type, body));
            notifyAll();
        }
        SdkServers.send(ex, 200, "startup".equals(type) ? "{\"code\":0,\"collect\":" + collect + "}" : "{\"code\":0}");
    }

    /** A copy of every report kept since the start. */
    public synchronized List<Report> reports() {
        return new ArrayList<>(reports);
    }

    /** The first kept report of the type, waiting for one up to timeoutMs; null if none came. */
    public synchronized Report await(String type, long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            for (Report r : reports) {
                if (r.type().equals(type)) {
                    return r;
                }
            }
            long left = end - System.currentTimeMillis();
            if (left <= 0) {
                return null;
            }
            wait(left);
        }
    }
}

package com.lanbelor.translog.log.msg;

import java.util.ArrayDeque;
import java.util.Deque;

/**
 * Writes the log to standard output. Each line is indented by one step per open part.
 */
public class STLSysOut implements STL {

    private record Part(String name, long start) {
    }

    private final Deque<Part> parts = new ArrayDeque<>();

    @Override
    public void startPart(Class<?> clazz, String partName) {
        Part part = new Part(clazz.getSimpleName() + "." + partName, System.currentTimeMillis());
        System.out.println(indent() + "Start " + part.name());
        parts.push(part);
    }

    @Override
    public void stopActPart() {
        // Without an open part there is nothing to close.
        Part part = parts.poll();
        if (part != null) {
            System.out.println(indent() + "Stop " + part.name() + " took: " + (System.currentTimeMillis() - part.start()) + "ms");
        }
    }

    @Override
    public void debug(String message) {
        System.out.println(indent() + "DEBUG " + message);
    }

    private String indent() {
        return "  ".repeat(parts.size());
    }
}

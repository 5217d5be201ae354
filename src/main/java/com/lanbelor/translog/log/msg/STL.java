package com.lanbelor.translog.log.msg;

/**
 * A log that groups its messages into named parts. Parts nest: stopActPart closes the part that
 * was started last and is still open.
 */
public interface STL {

    /**
     * Opens a new part.
     * @param clazz The class the part belongs to.
     * @param partName The name of the part.
     */
    void startPart(Class<?> clazz, String partName);

    /**
     * Closes the part that was started last and is still open.
     */
    void stopActPart();

    /**
     * Logs a debug message in the current part.
     * @param message The message to log.
     */
    void debug(String message);
}

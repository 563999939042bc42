package mellevex.util;

/**
 * Trace output. Each line goes to standard error, so that standard output stays for results.
 */
public class Helper {
    public static void DEBUG(String where, String message) {
        DEBUG(where + ": " + message);
    }

    public static void DEBUG(String message) {
        System.err.println("DEBUG " + message);
    }
}

package mellevex.imsession;

/**
 * The environment the daemon runs in.
 */
public class IMEnvBase {
    /** The value of the environment variable name, or null when it is not set. */
    public static String getEnv(String name) {
        return System.getenv(name);
    }
}

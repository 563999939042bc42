package mellevex.util;

import java.util.Properties;

/**
 * The properties read from a config file.
 */
public class IMProperties extends Properties {
}

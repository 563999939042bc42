package mellevex.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * Reads one properties file from two places. Each file that exists is read, and a key that stands
 * in both takes the first path's value.
 */
public class DualPropsConfigReader {
    private  String m_firstPath;
    private  String m_secondPath;

    public DualPropsConfigReader(String firstPath, String secondPath) {
        m_firstPath = firstPath;
        m_secondPath = secondPath;
    }

    public IMProperties getProperties() throws IOException {
        IMProperties props = new IMProperties();
        // The second file is read first, so that the first one's values overwrite its keys.
        boolean secondRead = load(props, m_secondPath);
        boolean firstRead = load(props, m_firstPath);
        if (!firstRead && !secondRead) {
            throw new IOException("No config file at " + m_firstPath + " or " + m_secondPath);
        }
        return props;
    }

    private static boolean load(IMProperties props, String path) throws IOException {
        File file = new File(path);
        if (!file.isFile()) {
            return false;
        }
        Helper.DEBUG("DualPropsConfigReader", "reading " + path);
        FileInputStream in = new FileInputStream(file);
        try {
            props.load(in);
        } finally {
            in.close();
        }
        return true;
    }
}

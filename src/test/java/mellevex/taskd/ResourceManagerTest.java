/*
 * Tests the shared static resource tree. Each test writes a properties file into the folder named
 * by CONF or TASKD_HOME, loads it by bare file name through initFromFile, then checks lookups that
 * lookup renders as "name=limit" text, deepest level first. write must come before initFromFile,
 * since loading reads the file from disk.
 */
package mellevex.taskd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintStream;
import java.util.List;

import org.junit.Test;

/**
 * The tree is static and shared, so each test uses its own file name and resource names.
 * Surefire points CONF and TASKD_HOME at two folders under target/.
 */
public class ResourceManagerTest {

    private static void write(String envName, String fileName, String text) throws IOException {
        // The variable must be set: an unset one makes getenv return null, and the File
        // constructor then throws NullPointerException.
        File dir = new File(System.getenv(envName));
        dir.mkdirs();
        FileWriter out = new FileWriter(new File(dir, fileName));
        out.write(text);
        out.close();
    }

    /** The levels as "name=limit" separated by spaces, deepest first, or null. */
    private static String lookup(String resource) throws Throwable {
        List<ResourceThreadObject> levels = ResourceManager.getResourceThreadObjects(resource);
        if (levels == null) {
            return null;
        }
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < levels.size(); ++i) {
            // The ternary puts a space before every entry but the first, so two levels give
            // "ld.a=3 ld=6".
            text.append(i == 0 ? "" : " ").append(levels.get(i).getName() + "=" + levels.get(i).getMaxThreadNum());
        }
        return text.toString();
    }

    @Test
    public void loadKeepsOnlyRealEntries() throws Throwable {
        // The test expects only ld and ld.a to reach the tree; the negative limit, the non-numeric
        // one and DeviceDefault are all expected to be left out.
        write("CONF", "load.properties", "ld=6\nld.a=3\nld.*=2\nDeviceDefault=5\nld.off=-1\nld.bad=many\n");
        ResourceManager.initFromFile("load.properties");

        assertEquals("ld.a=3 ld=6", lookup("ld.a"));
        assertNull(lookup("ld.off"));
        assertNull(lookup("ld.bad"));
        assertNull(lookup("DeviceDefault"));
    }

    @Test
    public void loadReadsBothPlacesAndConfWins() throws Throwable {
        write("TASKD_HOME", "home.properties", "hm=4\n");
        write("CONF", "both.properties", "bt=1\n");
        // both.properties sits in both folders, so bt has two values while bt.h appears only under
        // TASKD_HOME.
        write("TASKD_HOME", "both.properties", "bt=2\nbt.h=6\n");
        ResourceManager.initFromFile("home.properties");
        ResourceManager.initFromFile("both.properties");

        assertEquals("hm=4", lookup("hm"));
        assertEquals("bt=1", lookup("bt"));
        // bt.h still loads from TASKD_HOME, while its parent keeps the CONF value 1.
        assertEquals("bt.h=6 bt=1", lookup("bt.h"));
    }

    @Test(expected = IOException.class)
    public void loadOfAFileInNeitherPlaceThrows() throws Throwable {
        ResourceManager.initFromFile("missing.properties");
    }

    @Test
    public void dottedLookupAppliesTheNearestDefault() throws Throwable {
        write("CONF", "dotted.properties", "*=1\na.*=4\na=10\na.b.c=5\nq.r=2\n");
        ResourceManager.initFromFile("dotted.properties");

        // a.b is not listed but exists as a prefix of a.b.c, so it takes a.*=4; a.x is no such
        // prefix, so it is expected to be absent.
        assertEquals("a.b=4 a=10", lookup("a.b"));
        assertEquals("q=1", lookup("q"));
        assertNull(lookup("a.x"));
    }

    @Test
    public void colonLookupStartsAtTheShallowestMatch() throws Throwable {
        write("CONF", "colon.properties", "srv=8\nsrv.*=3\nsrv.x.b.c=2\n");
        ResourceManager.initFromFile("colon.properties");

        // The part after the colon, b.c, is matched below srv at srv.x.b.c; srv.x and srv.x.b are
        // unlisted and get srv.*=3.
        assertEquals("srv.x.b.c=2 srv.x.b=3 srv.x=3 srv=8", lookup("srv:b.c"));
        assertNull(lookup("srv:nob.c"));
    }

    @Test
    public void colonLookupRejectsAnEmptyPart() throws Throwable {
        String[] resources = {"srv:", ":b"};
        for (int i = 0; i < resources.length; ++i) {
            try {
                ResourceManager.getResourceThreadObjects(resources[i]);
                fail("no Throwable for " + resources[i]);
            } catch (AssertionError e) {
                throw e;
            } catch (Throwable expected) {
                assertTrue(expected.getMessage().contains(resources[i]));
            }
        }
    }

    @Test
    public void traceGoesToStandardErrorWithTheTreeDump() throws Throwable {
        write("CONF", "trace.properties", "tr.a=7\n");
        PrintStream err = System.err;
        PrintStream out = System.out;
        ByteArrayOutputStream errText = new ByteArrayOutputStream();
        ByteArrayOutputStream outText = new ByteArrayOutputStream();
        // Both streams are swapped and then restored in finally, so later tests print normally
        // even if loading throws.
        System.setErr(new PrintStream(errText, true));
        System.setOut(new PrintStream(outText, true));
        try {
            ResourceManager.initFromFile("trace.properties");
        } finally {
            System.setErr(err);
            System.setOut(out);
        }

        assertTrue(errText.toString().contains("resource: 'tr.a', maxNum: 7"));
        assertTrue(errText.toString().contains("Name: tr"));
        // Nothing may reach standard output.
        assertEquals("", outText.toString());
    }
}

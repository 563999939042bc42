/*
 * Keeps one static tree of named resources with thread limits: initFromFile loads limits from a
 * properties file into the tree, and getResourceThreadObjects resolves a resource name against it
 * and returns one entry per node on the path, each with a full dotted name and an effective thread
 * limit. Keys are dotted paths, and a last segment '*' sets the default inherited by descendants
 * instead of the node's own limit. Lookups pass isCreate false, so a name resolves only to nodes
 * built by initFromFile or to the root.
 */
package mellevex.taskd;

import mellevex.imsession.IMEnvBase;
import mellevex.util.DualPropsConfigReader;
import mellevex.util.Helper;
import mellevex.util.IMProperties;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

public class ResourceManager {
    public static final int THREADNUM_UNDEFINED = -1;
    public static final String DEVICE_DEFAULT_RESOURCE = "DeviceDefault";

    /**
     * The root has an empty name and is never listed in results, but its default, set by a
     * top-level '*' key, still fills entries whose limit is undefined.
     */
    private static ResourceObject m_resourceRoot = new ResourceObject("");
    
    public static void initFromFile(String fileName) throws Throwable {
        DualPropsConfigReader resourcesCfg = new DualPropsConfigReader(
            IMEnvBase.getEnv("CONF") + "/" + fileName,
            IMEnvBase.getEnv("TASKD_HOME") + "/" + fileName
        );
        IMProperties resourceProps = resourcesCfg.getProperties();
        Enumeration<?> resources = resourceProps.keys();
        while (resources.hasMoreElements()) {
            String resource = (String)resources.nextElement();
            if (DEVICE_DEFAULT_RESOURCE.equals(resource)) {
                continue;
            }
            String maxNumStr = resourceProps.getProperty(resource);
            int maxNum = 0;
            try {
                maxNum = Integer.parseInt(maxNumStr);
                Helper.DEBUG("NewTaskd.ResourceManager.initFromFile", "resource: '" + resource + "', maxNum: " + maxNum);
                // A value of -1 means undefined, so such a key adds no node; e.g. 'db.read=5'
                // creates db and read and sets read's limit to 5, while 'db.*=3' sets only db's
                // default.
                if (maxNum != THREADNUM_UNDEFINED) {
                    m_resourceRoot.createOrSetResource(resource, maxNum, true, true);
                }
            } catch (Throwable th) {
                Helper.DEBUG("NewTaskd.ResourceManager.initFromFile", "Cannot parse max num in config file: " + maxNumStr);
            }
        }
        m_resourceRoot.debugPrint();
    }

    public static List<ResourceThreadObject> getResourceThreadObjects(String resource) throws Throwable{
        ResourceObject resObj = null;

        // Without ':' the whole dotted name is resolved from the root.
        int delimPos = resource.indexOf(':');
        if (delimPos == -1) {
            Helper.DEBUG("NewTaskd", "delimPos == -1");
            resObj = m_resourceRoot.createOrSetResource(resource, 0, false, false);
            Helper.DEBUG("NewTaskd", "resObj found");
        } else {
            String prefix = resource.substring(0, delimPos);
            String postfix = resource.substring(delimPos + 1);
            if ("".equals(prefix) || "".equals(postfix)) {
                throw new Throwable("Invalid empty pre- or postfix at: " + resource);
            }

            // A node reached through child matching is marked old before it is returned, so isNew
            // holds here only when the trimmed prefix is '' or '*' and resolves to the root
            // itself.
            ResourceObject prefixObj = m_resourceRoot.createOrSetResource(prefix, 0, false, false);
            if (prefixObj != null) {
                if (prefixObj.isNew()) {
                    resObj = prefixObj.createOrSetResource(postfix, 0, false, false);
                } else {
                    int pointPos = postfix.indexOf(".");
                    String postfixFirstPart = null; String postfixOtherPart = null;

                    if (pointPos == -1) {
                        postfixFirstPart = postfix;
                        postfixOtherPart = "";
                    } else {
                        postfixFirstPart = postfix.substring(0, pointPos);
                        postfixOtherPart = postfix.substring(pointPos + 1);
                    }

                    // The first postfix segment is searched at any depth below the prefix,
                    // shallowest first, and the rest is resolved under the match, e.g.
                    // 'svc:read.x' can reach svc.db.read.x; with no match the full postfix is
                    // resolved directly under the prefix.
                    ResourceObject firstPartObj = prefixObj.levelOrderFind(postfixFirstPart);
                    if (firstPartObj != null) {
                        resObj = firstPartObj.createOrSetResource(postfixOtherPart, 0, false, false);
                    } else {
                        resObj = prefixObj.createOrSetResource(postfix, 0, false, false);
                    }
                }
            }
        }

        // Any unresolved segment gives null rather than an empty list.
        if (resObj == null) {
            Helper.DEBUG("No resObj for res:" + resource);
            return null;
        }

        List<ResourceThreadObject> rtObjects = new ArrayList<ResourceThreadObject>();

        String name;
        int maxThread;
        int defMaxThread;
        // Walks from the resolved node up to the root, so the list holds the deepest node first;
        // e.g. root(def 2) > db(max 4) > read(max -1): read adds ('read',-1), db renames it
        // 'db.read' and adds ('db',4), root fills db.read with 2, giving [db.read:2, db:4].
        while (resObj != null) {
            name = resObj.getName();
            maxThread = resObj.getMaxThreadNum();
            defMaxThread = resObj.getDefMaxThreadNum();

            for (int i = 0; i < rtObjects.size(); ++i) {
                ResourceThreadObject rtObj = rtObjects.get(i);

                if (resObj != m_resourceRoot) {
                    // prefix the ancestor's name to build the full dotted name
                    rtObj.setName(name+"."+rtObj.getName());
                }
                
                // A node's default is applied before its own entry is added, so it reaches only
                // descendants, and the nearest ancestor with a default wins because later
                // ancestors find the limit already set.
                if (defMaxThread != THREADNUM_UNDEFINED) {
                    if (rtObj.getMaxThreadNum() == THREADNUM_UNDEFINED) {
                        rtObj.setMaxThreadNum(defMaxThread);
                    }
                }
            }

            if (resObj != m_resourceRoot) {
                rtObjects.add(new ResourceThreadObject(name, maxThread));
            }

            resObj = resObj.getParent();
        }

        return rtObjects;
    }
}

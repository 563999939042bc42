import mellevex.taskd.ResourceManager;
import mellevex.taskd.ResourceThreadObject;

import java.util.List;

/**
 * Loads a resource-limits file (first argument) and prints the levels and limits along each
 * resource path given after it, deepest first, or "unknown" when the path is not in the tree.
 */
public class ResourceLimits {
    public static void main(String[] args) throws Throwable {
        ResourceManager.initFromFile(args[0]);
        for (int i = 1; i < args.length; ++i) {
            List<ResourceThreadObject> levels = ResourceManager.getResourceThreadObjects(args[i]);
            StringBuilder line = new StringBuilder(args[i] + ":");
            if (levels == null) {
                line.append(" unknown");
            } else {
                for (int j = 0; j < levels.size(); ++j) {
                    line.append(" " + levels.get(j).getName() + "=" + levels.get(j).getMaxThreadNum());
                }
            }
            System.out.println(line);
        }
    }
}

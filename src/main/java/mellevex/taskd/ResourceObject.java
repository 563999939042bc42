/*
 * Node of a name tree holding its own thread limit, a default for descendants, a parent link and
 * an ordered child list. createOrSetResource walks a dotted path one segment per level, optionally
 * creating missing children and storing a limit at the last segment; levelOrderFind searches
 * descendants breadth-first, and debugPrint logs the subtree.
 */
package mellevex.taskd;

import mellevex.util.Helper;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

class ResourceObject {
    private  String m_name;
    private  int m_maxThreadNum;
    /**
     * Set through a '*' path segment; ResourceManager copies it into descendants' entries whose
     * limit is undefined.
     */
    private  int m_defMaxThreadNum;
    /**
     * True until the node is matched as an existing child during a path walk; the root is never a
     * child, so it stays true.
     */
    private boolean m_new;
    private  ResourceObject m_parent;
    private  List<ResourceObject> m_children;

    ResourceObject(String name) {
        m_name = name;
        m_maxThreadNum = ResourceManager.THREADNUM_UNDEFINED;
        m_defMaxThreadNum = ResourceManager.THREADNUM_UNDEFINED;
        m_new = true;
        m_parent = null;
        m_children = new ArrayList<ResourceObject>();
    }

    public String getName() {
        return m_name;
    }

    public void setName(String mName) {
        m_name = mName;
    }

    public int getMaxThreadNum() {
        return m_maxThreadNum;
    }

    public void setMaxThreadNum(int mMaxThreadNum) {
        m_maxThreadNum = mMaxThreadNum;
    }

    public int getDefMaxThreadNum() {
        return m_defMaxThreadNum;
    }

    public void setDefMaxThreadNum(int mDefMaxThreadNum) {
        m_defMaxThreadNum = mDefMaxThreadNum;
    }

    public ResourceObject getParent() {
        return m_parent;
    }

    public void setParent(ResourceObject mParent) {
        m_parent = mParent;
    }

    public List<ResourceObject> getChildren() {
        return m_children;
    }

    public void setChildren(List<ResourceObject> mChildren) {
        m_children = mChildren;
    }

    public boolean isNew() {
        return m_new;
    }

    public void setOld() {
        m_new = false;
    }

    //appends a new child everytime!
    public ResourceObject addChild(String name) {
        //do not check if one already exists
        ResourceObject child = new ResourceObject(name);
        m_children.add(child);
        child.setParent(this);
        return child;
    }

    public ResourceObject createOrSetResource(String resource, int maxNum, boolean isSet, boolean isCreate) {
        // Only the first '.' splits, so 'a.b.c' takes 'a' here and recurses on 'b.c', and each
        // segment is trimmed at its own level.
        resource = resource.trim();
        
        int pointPos = resource.indexOf('.');
        String resPart = "";
        String otherPart = "";

        if (pointPos == -1) {
            // '*' and '' both end the walk at this node, '' also being reached after the last
            // segment: '*' stores maxNum as the default and '' as the node's own limit, while with
            // isSet false both just return the node.
            if ("*".equals(resource)) {
                if (isSet) {
                    setDefMaxThreadNum(maxNum);
                }
                return this;
            }
            else if ("".equals(resource)) {
                if (isSet) {
                    setMaxThreadNum(maxNum);
                }
                return this;
            }
            else {
                resPart = resource;
                otherPart = "";
            }
        } else {
            resPart = resource.substring(0, pointPos);
            otherPart = resource.substring(pointPos + 1);
        }

        // The first child with an equal name wins, and it is marked old even when isSet is false.
        for (int i = 0; i < m_children.size(); ++i) {
            ResourceObject child = m_children.get(i);
            if (resPart.equals(child.getName())) {
                child.setOld();
                return child.createOrSetResource(otherPart, maxNum, isSet, isCreate);
            }
        }
        // With isCreate the missing segment is added and the walk continues into it, so 'a.b' on
        // an empty tree builds both nodes; without it any missing segment returns null.
        if (isCreate) {
            ResourceObject child = addChild(resPart);
            return child.createOrSetResource(otherPart, maxNum, isSet, isCreate);
        } else {
            return null;
        }
    }

    public ResourceObject levelOrderFind(String name) {
        ResourceObject foundCandidate;

        LinkedList<ResourceObject> queue = new LinkedList<ResourceObject>();
        queue.add(this);
        while (queue.size() > 0) {
            foundCandidate = queue.poll();
            // The start node is skipped so only strict descendants match; level order returns the
            // shallowest match, with earlier children first on ties.
            if (foundCandidate != this && name.equals(foundCandidate.getName())) {
                return foundCandidate;
            }
            queue.addAll(foundCandidate.getChildren());
        }
        return null;
    }

    public void debugPrint() {
        Helper.DEBUG("ResourceObject", "Name: " + m_name);
        Helper.DEBUG("ResourceObject", "maxThreadNum: " + m_maxThreadNum);
        Helper.DEBUG("ResourceObject", "defThreadNum: " + m_defMaxThreadNum);

        // Recursion logs the subtree in pre-order, each node before its children.
        for (int i = 0; i < m_children.size(); ++i) {
            m_children.get(i).debugPrint();
        }
    }
}

package mellevex.taskd;

/**
 * One level of a looked-up resource path: its full dotted name and its thread limit.
 */
public class ResourceThreadObject {
    private  String m_name;
    private  int m_maxThreadNum;

    public ResourceThreadObject(String name, int maxThreadNum) {
        m_name = name;
        m_maxThreadNum = maxThreadNum;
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
}

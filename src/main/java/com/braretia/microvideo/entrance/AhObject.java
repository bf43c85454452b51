/*
 * Base for timeline objects: a string-keyed map that holds any object, where setting a key again
 * replaces the earlier value. It also stores and returns a long internal value.
 */
package com.braretia.microvideo.entrance;

import java.util.HashMap;

public class AhObject {
    protected long m_internalObject = 0;
    private HashMap<String, Object> m_attachmentMap = new HashMap<>();

    public void setAttachment(String key, Object object) {
        m_attachmentMap.put(key, object);
    }

    public Object getAttachment(String key) {
        return m_attachmentMap.get(key);
    }

    protected void setInternalObject(long internalobject) {
        m_internalObject = internalobject;
    }

    protected long getInternalObject() {
        return m_internalObject;
    }

    /**
     * Drops every entry, whatever key prefix it used.
     */
    protected void clearMapData() {
        m_attachmentMap.clear();
    }
}

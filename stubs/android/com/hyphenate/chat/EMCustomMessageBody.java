// Stand-in for the Hyphenate IM SDK (native-only, can't run here): the body of a custom message: an
// event name and string parameters.
package com.hyphenate.chat;

import java.util.LinkedHashMap;
import java.util.Map;

public class EMCustomMessageBody extends EMMessageBody {
    private final String mEvent;
    private Map<String, String> mParams;

    public EMCustomMessageBody(String event) {
        mEvent = event;
    }

    public String event() {
        return mEvent;
    }

    public void setParams(Map<String, String> params) {
        mParams = params == null ? null : new LinkedHashMap<String, String>(params);
    }

    public Map<String, String> getParams() {
        return mParams;
    }

    @Override
    public String toString() {
        return "custom:" + mEvent + " " + mParams;
    }
}

// Stand-in for the Hyphenate IM SDK (native-only, can't run here): one page of a history fetch and
// the cursor (id of the oldest message) to continue from. No caller reads it.
package com.hyphenate.chat;

import java.util.List;

public class EMCursorResult<T> {
    final List<T> data;
    final String cursor;

    EMCursorResult(List<T> data, String cursor) {
        this.data = data;
        this.cursor = cursor;
    }
}

// Stand-in for the Hyphenate IM SDK (native-only, can't run here): the checked exception of the
// synchronous calls (e.g. ackMessageRead when nobody is logged in).
package com.hyphenate.exceptions;

public class HyphenateException extends Exception {
    public HyphenateException(int errorCode, String description) {
        super(description + " (" + errorCode + ")");
    }
}

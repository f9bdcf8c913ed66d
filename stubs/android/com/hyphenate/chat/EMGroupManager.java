// Stand-in for the Hyphenate IM SDK (native-only, can't run here): groups. The stand-in has no group
// API (nothing creates or joins groups), so there are never groups to load.
package com.hyphenate.chat;

public class EMGroupManager {
    EMGroupManager() {
    }

    /** Loads the joined groups into memory; with no groups in the stand-in there is nothing to load. */
    public void loadAllGroups() {
    }
}

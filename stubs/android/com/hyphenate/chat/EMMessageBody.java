// Stand-in for the Hyphenate IM SDK (native-only, can't run here): the common type of message bodies.
package com.hyphenate.chat;

public abstract class EMMessageBody {
}

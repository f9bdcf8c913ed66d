// Stand-in for the Hyphenate IM SDK (native-only, can't run here): the body of a location message
// (no caller reads it, so it stays package-private).
package com.hyphenate.chat;

class EMLocationMessageBody extends EMMessageBody {
    final double latitude;
    final double longitude;
    final String address;

    EMLocationMessageBody(double latitude, double longitude, String address) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.address = address;
    }

    @Override
    public String toString() {
        return "location:" + address + " lat:" + latitude + " lng:" + longitude;
    }
}

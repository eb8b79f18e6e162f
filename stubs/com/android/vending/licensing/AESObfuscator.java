// Stand-in for the outside Android Market licensing library's obfuscator of stored answers. The
// stand-in stores no answers.
package com.android.vending.licensing;

public class AESObfuscator {
    public AESObfuscator(byte[] salt, String packageName, String deviceId) {
    }
}

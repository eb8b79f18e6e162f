// Stand-in for the outside Android Market licensing library's policy. The stand-in keeps no
// answers, so there is nothing it could allow on.
package com.android.vending.licensing;

import android.content.Context;

public class ServerManagedPolicy {
    public ServerManagedPolicy(Context context, AESObfuscator obfuscator) {
    }
}

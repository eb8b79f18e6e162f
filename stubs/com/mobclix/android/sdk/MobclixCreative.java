// Stand-in for the outside Mobclix SDK: one ad creative, the view it belongs to, the image loads
// queued for it, and the handler that each finished load signals.
package com.mobclix.android.sdk;

import android.os.Handler;
import android.view.View;

import java.util.Stack;

class MobclixCreative {
    View adView;
    final Stack<Thread> asyncThreads = new Stack<Thread>();
    Handler handler;
}

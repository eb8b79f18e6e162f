// Stand-in for the outside AdMob SDK (ProGuard name f): banner sizes in dp, which give the size
// of the stand-in's placeholder box.
package com.google.ads;

public final class f {
    /** Banner. */
    public static final f a = new f(320, 50);
    /** Medium rectangle. */
    public static final f b = new f(300, 250);
    /** IAB banner. */
    public static final f c = new f(468, 60);
    /** Leaderboard. */
    public static final f d = new f(728, 90);

    final int width;
    final int height;

    private f(int width, int height) {
        this.width = width;
        this.height = height;
    }
}

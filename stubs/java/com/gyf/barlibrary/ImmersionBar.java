// Stand-in for ImmersionBar (com.gyf.barlibrary, barlibrary 2.x), which no registry serves. Written from this
// project's callers only: with(Activity).init() and destroy() are accepted and leave the status bar as the
// theme draws it.
package com.gyf.barlibrary;

import android.app.Activity;

public class ImmersionBar {
    private ImmersionBar() {
    }

    public static ImmersionBar with(Activity activity) {
        return new ImmersionBar();
    }

    public void init() {
    }

    public void destroy() {
    }
}

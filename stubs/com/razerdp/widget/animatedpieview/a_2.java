// Stand-in for AnimatedPieView's config (obfuscated name com.razerdp.widget.animatedpieview.a_2), which no registry serves:
// it keeps the slices; the other setters' meanings are hidden by the obfuscated names, so they are taken and not used
// (the view draws a plain pie filling its size, with no animation).
package com.razerdp.widget.animatedpieview;

import android.animation.TimeInterpolator;

import com.razerdp.widget.animatedpieview.b.c;

import java.util.ArrayList;
import java.util.List;

public class a_2 {

    final List<c> slices = new ArrayList<>();

    public a_2 a(c slice, boolean unused) {
        slices.add(slice);
        return this;
    }

    public a_2 a(float v) { return this; }
    public a_2 a(boolean v) { return this; }
    public a_2 a(TimeInterpolator v) { return this; }
    public a_2 b(float v) { return this; }
    public a_2 b(boolean v) { return this; }
    public a_2 c(float v) { return this; }
    public a_2 d(float v) { return this; }
    public a_2 d(boolean v) { return this; }
    public a_2 e(float v) { return this; }
    public a_2 e(boolean v) { return this; }
    public a_2 f(float v) { return this; }
    public a_2 f(boolean v) { return this; }
    public a_2 g(float v) { return this; }
    public a_2 h(float v) { return this; }
}

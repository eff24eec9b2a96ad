// Stand-in for AnimatedPieView (com.razerdp.widget.animatedpieview, obfuscated names as the callers use them), which no
// registry serves: one slice of the pie, its value and colour (the callers give no text).
package com.razerdp.widget.animatedpieview.b;

public class c {

    public final double value;
    public final int color;

    public c(double value, int color, String desc) {
        this.value = value;
        this.color = color;
    }
}

// Stand-in for SVGAPlayer's SVGAParser (com.opensource.svgaplayer), an animation renderer: plain.
package com.opensource.svgaplayer;

import android.content.Context;

public class SVGAParser {
    public SVGAParser(Context context) {
    }
}

// Stand-in for SVGAPlayer's SVGAVideoEntity: the animation file read, kept as it was read.
package com.opensource.svgaplayer;

public class SVGAVideoEntity {
    private final String name;
    private final byte[] data;

    public SVGAVideoEntity(String name, byte[] data) {
        this.name = name;
        this.data = data;
    }

    public String getName() {
        return name;
    }

    public byte[] getData() {
        return data;
    }
}

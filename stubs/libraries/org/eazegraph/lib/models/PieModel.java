// Stand-in for the EazeGraph chart library's PieModel: one slice of a PieChart (label, value, colour).
package org.eazegraph.lib.models;

public class PieModel {

    // Kept as given; this stand-in's chart draws no legend.
    private final String legendLabel;
    private final float value;
    private final int color;

    public PieModel(String legendLabel, float value, int color) {
        this.legendLabel = legendLabel;
        this.value = value;
        this.color = color;
    }

    public float getValue() {
        return value;
    }

    public int getColor() {
        return color;
    }
}

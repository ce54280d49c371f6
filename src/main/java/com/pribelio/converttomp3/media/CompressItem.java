package com.pribelio.converttomp3.media;

/**
 * One resolution choice of the multi compress screen: the target height, the size reduction in
 * percent, the estimated size in bytes of all videos at that height, and whether it is chosen.
 */
public class CompressItem {
    private final int resolution;
    private final double percent;
    private final double compressedSize;
    public boolean selected;

    public CompressItem(int resolution, double reduce, double estimateSize, boolean selected) {
        this.resolution = resolution;
        this.percent = reduce;
        this.compressedSize = estimateSize;
        this.selected = selected;
    }

    public int getResolution() {
        return resolution;
    }

    public double getPercent() {
        return percent;
    }

    public double getCompressedSize() {
        return compressedSize;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}

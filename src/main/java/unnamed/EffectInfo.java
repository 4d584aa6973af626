package unnamed;

/**
 * One battle effect: an image under /images/effect/ cut into frames side by side, and how long
 * each frame shows, in ms.
 */
public final class EffectInfo {
    public String image;
    public int mode;
    public int layer;
    /**
     * frames must be above 0, and durations needs at least frames entries.
     */
    public int frames;
    public int[] durations;

    public EffectInfo(String image, int mode, int layer, int frames, int[] durations) {
        this.image = image;
        this.mode = mode;
        this.layer = layer;
        this.frames = frames;
        this.durations = durations;
    }
}

package unnamed;

/**
 * A subtitle or closed-caption track as the player lists it: its display name and its index in
 * the player's text track list.
 */
public class VideoPlayerSubtitle {
    private final String name;
    private final int index;
    private final boolean closedCaption;

    public VideoPlayerSubtitle(String name, int index, boolean closedCaption) {
        this.name = name;
        this.index = index;
        this.closedCaption = closedCaption;
    }

    public String getName() {
        return name;
    }

    public boolean isClosedCaption() {
        return closedCaption;
    }

    @Override
    public String toString() {
        return name + " #" + index + (closedCaption ? " (CC)" : "");
    }
}

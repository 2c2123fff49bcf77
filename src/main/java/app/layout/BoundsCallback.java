package app.layout;

/** The bounds-check callback of one axis of a CustomLayoutManager: 0 horizontal, 1 vertical. */
public final class BoundsCallback {
    public final CustomLayoutManager manager;
    public final int axis;

    public BoundsCallback(CustomLayoutManager manager, int axis) {
        this.manager = manager;
        this.axis = axis;
    }
}

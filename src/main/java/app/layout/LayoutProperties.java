package app.layout;

/** Layout settings read from XML by CustomLayoutManager.obtainProperties. */
public final class LayoutProperties {
    public int orientation;
    public int spanCount;
    public boolean reverseLayout;
    public boolean stackFromEnd;

    public LayoutProperties(int orientation) {
        this.orientation = orientation;
    }
}

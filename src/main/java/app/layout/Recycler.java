package app.layout;

import java.util.ArrayList;

/** Keeps detached child views for reuse. */
public final class Recycler {
    public final ArrayList scrapViews = new ArrayList();
}

package app.layout;

/** The layout pass's state, handed to the scroll computations. */
public final class State {
}

package gps;

/** Target of TaskRunner's default kind, which only touches it. */
public final class Holder {
}

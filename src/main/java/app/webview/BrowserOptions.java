/*
 * Immutable value recording whether a browser view shows its title, with value-based equals,
 * hashCode and toString.
 */
package app.webview;

public final class BrowserOptions {
    public final boolean showTitle;

    public BrowserOptions(boolean showTitle) {
        this.showTitle = showTitle;
    }

    public boolean equals(Object obj) {
        // Requires an exact class match, so subclass instances are never equal; two instances are
        // equal when their showTitle values match.
        if (obj != null && obj.getClass().equals(BrowserOptions.class)) {
            if (this == obj) {
                return true;
            }
            return java.util.Objects.equals(Boolean.valueOf(this.showTitle), Boolean.valueOf(((BrowserOptions) obj).showTitle));
        }
        return false;
    }

    public int hashCode() {
        return ((BrowserOptions.class.hashCode() * 31) + java.util.Objects.hashCode(this.showTitle));
    }

    public String toString() {
        return "BrowserOptions(showTitle=" + this.showTitle + ')';
    }
}

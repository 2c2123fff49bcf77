package app.accessibility;

import android.view.accessibility.AccessibilityNodeInfo;

/** The accessibility action that the platform has from API 36.1 on, by its id. */
public final class Api36Actions {
    public static AccessibilityNodeInfo.AccessibilityAction create() {
        return new AccessibilityNodeInfo.AccessibilityAction(16908383, null);
    }
}

/*
 * Defines wrappers that pair a platform AccessibilityNodeInfo.AccessibilityAction with an integer
 * action id, and builds a fixed set of them once in the static initializer. Older actions are
 * given only their legacy AccessibilityNodeInfo int id, and the constructor makes the platform
 * action from it. Newer actions pass the platform constant when the running SDK is high enough,
 * and null otherwise. Equality and hashing depend only on the wrapped action, and toString turns
 * the id into a readable name.
 */
package app.accessibility;

import android.os.Build;
import android.view.accessibility.AccessibilityNodeInfo;

import commands.ActionArguments;

import compat.Api34Actions;

import versions.SdkVersions;

/**
 * Wraps a platform {@link AccessibilityNodeInfo.AccessibilityAction} together with its action id.
 */
public final class AccessibilityActionCompat {

    /**
     * Four of the instances built in the static block are kept in these public constants so that
     * other code can refer to them directly.
     */
    public static final AccessibilityActionCompat ACTION_SCROLL_FORWARD;

    public static final AccessibilityActionCompat ACTION_SCROLL_BACKWARD;

    public static final AccessibilityActionCompat ACTION_SCROLL_UP;

    public static final AccessibilityActionCompat ACTION_SCROLL_DOWN;

    /**
     * Never null once constructed: it is either the platform constant passed in or an
     * AccessibilityAction built from id. It is typed Object, so toString has to cast it.
     */
    public final Object action;
    /**
     * The id that was passed to the constructor; toString looks up its name from this value.
     */
    public final int id;

    static {
        // Actions known by their AccessibilityNodeInfo id.
        new AccessibilityActionCompat(null, AccessibilityNodeInfo.ACTION_FOCUS, null);
        new AccessibilityActionCompat(null, AccessibilityNodeInfo.ACTION_CLEAR_FOCUS, null);
        new AccessibilityActionCompat(null, AccessibilityNodeInfo.ACTION_SELECT, null);
        new AccessibilityActionCompat(null, AccessibilityNodeInfo.ACTION_CLEAR_SELECTION, null);
        new AccessibilityActionCompat(null, AccessibilityNodeInfo.ACTION_CLICK, null);
        new AccessibilityActionCompat(null, AccessibilityNodeInfo.ACTION_LONG_CLICK, null);
        new AccessibilityActionCompat(null, AccessibilityNodeInfo.ACTION_ACCESSIBILITY_FOCUS, null);
        new AccessibilityActionCompat(null, AccessibilityNodeInfo.ACTION_CLEAR_ACCESSIBILITY_FOCUS, null);
        // The second argument is an ActionArguments subclass naming the arguments type the action
        // takes; the actions before this one take none.
        new AccessibilityActionCompat(null, AccessibilityNodeInfo.ACTION_NEXT_AT_MOVEMENT_GRANULARITY,
                ViewNavigationCommand.class);
        new AccessibilityActionCompat(null, AccessibilityNodeInfo.ACTION_PREVIOUS_AT_MOVEMENT_GRANULARITY,
                ViewNavigationCommand.class);
        new AccessibilityActionCompat(null, AccessibilityNodeInfo.ACTION_NEXT_HTML_ELEMENT,
                ViewHtmlElementCommand.class);
        new AccessibilityActionCompat(null, AccessibilityNodeInfo.ACTION_PREVIOUS_HTML_ELEMENT,
                ViewHtmlElementCommand.class);
        // Passing a null action with a legacy int id means the constructor builds
        // AccessibilityAction(ACTION_SCROLL_FORWARD, null).
        ACTION_SCROLL_FORWARD = new AccessibilityActionCompat(null, AccessibilityNodeInfo.ACTION_SCROLL_FORWARD, null);
        ACTION_SCROLL_BACKWARD = new AccessibilityActionCompat(null, AccessibilityNodeInfo.ACTION_SCROLL_BACKWARD, null);
        new AccessibilityActionCompat(null, AccessibilityNodeInfo.ACTION_COPY, null);
        new AccessibilityActionCompat(null, AccessibilityNodeInfo.ACTION_PASTE, null);
        new AccessibilityActionCompat(null, AccessibilityNodeInfo.ACTION_CUT, null);
        new AccessibilityActionCompat(null, AccessibilityNodeInfo.ACTION_SET_SELECTION,
                ViewSelectionCommand.class);
        new AccessibilityActionCompat(null, AccessibilityNodeInfo.ACTION_EXPAND, null);
        new AccessibilityActionCompat(null, AccessibilityNodeInfo.ACTION_COLLAPSE, null);
        new AccessibilityActionCompat(null, AccessibilityNodeInfo.ACTION_DISMISS, null);
        new AccessibilityActionCompat(null, AccessibilityNodeInfo.ACTION_SET_TEXT,
                ViewSetTextCommand.class);
        // From here on, the ids are android.R.id values, and the platform constant is passed when
        // it exists.
        new AccessibilityActionCompat(AccessibilityNodeInfo.AccessibilityAction.ACTION_SHOW_ON_SCREEN,
                android.R.id.accessibilityActionShowOnScreen, null);
        new AccessibilityActionCompat(AccessibilityNodeInfo.AccessibilityAction.ACTION_SCROLL_TO_POSITION,
                android.R.id.accessibilityActionScrollToPosition, ViewScrollToCommand.class);
        ACTION_SCROLL_UP = new AccessibilityActionCompat(AccessibilityNodeInfo.AccessibilityAction.ACTION_SCROLL_UP,
                android.R.id.accessibilityActionScrollUp, null);
        new AccessibilityActionCompat(AccessibilityNodeInfo.AccessibilityAction.ACTION_SCROLL_LEFT,
                android.R.id.accessibilityActionScrollLeft, null);
        ACTION_SCROLL_DOWN = new AccessibilityActionCompat(AccessibilityNodeInfo.AccessibilityAction.ACTION_SCROLL_DOWN,
                android.R.id.accessibilityActionScrollDown, null);
        new AccessibilityActionCompat(AccessibilityNodeInfo.AccessibilityAction.ACTION_SCROLL_RIGHT,
                android.R.id.accessibilityActionScrollRight, null);
        // The newer constants are read only when SDK_INT is high enough. For example, on SDK 28
        // PAGE_UP gets null here, so the constructor builds new
        // AccessibilityAction(android.R.id.accessibilityActionPageUp, null) instead.
        int sdk = Build.VERSION.SDK_INT;
        new AccessibilityActionCompat(sdk >= 29 ? AccessibilityNodeInfo.AccessibilityAction.ACTION_PAGE_UP : null,
                android.R.id.accessibilityActionPageUp, null);
        new AccessibilityActionCompat(sdk >= 29 ? AccessibilityNodeInfo.AccessibilityAction.ACTION_PAGE_DOWN : null,
                android.R.id.accessibilityActionPageDown, null);
        new AccessibilityActionCompat(sdk >= 29 ? AccessibilityNodeInfo.AccessibilityAction.ACTION_PAGE_LEFT : null,
                android.R.id.accessibilityActionPageLeft, null);
        new AccessibilityActionCompat(sdk >= 29 ? AccessibilityNodeInfo.AccessibilityAction.ACTION_PAGE_RIGHT : null,
                android.R.id.accessibilityActionPageRight, null);
        new AccessibilityActionCompat(AccessibilityNodeInfo.AccessibilityAction.ACTION_CONTEXT_CLICK,
                android.R.id.accessibilityActionContextClick, null);
        new AccessibilityActionCompat(AccessibilityNodeInfo.AccessibilityAction.ACTION_SET_PROGRESS,
                android.R.id.accessibilityActionSetProgress, ViewProgressCommand.class);
        new AccessibilityActionCompat(sdk >= 26 ? AccessibilityNodeInfo.AccessibilityAction.ACTION_MOVE_WINDOW : null,
                android.R.id.accessibilityActionMoveWindow, ViewMoveWindowCommand.class);
        new AccessibilityActionCompat(sdk >= 28 ? AccessibilityNodeInfo.AccessibilityAction.ACTION_SHOW_TOOLTIP : null,
                android.R.id.accessibilityActionShowTooltip, null);
        new AccessibilityActionCompat(sdk >= 28 ? AccessibilityNodeInfo.AccessibilityAction.ACTION_HIDE_TOOLTIP : null,
                android.R.id.accessibilityActionHideTooltip, null);
        new AccessibilityActionCompat(sdk >= 30 ? AccessibilityNodeInfo.AccessibilityAction.ACTION_PRESS_AND_HOLD : null,
                android.R.id.accessibilityActionPressAndHold, null);
        new AccessibilityActionCompat(sdk >= 30 ? AccessibilityNodeInfo.AccessibilityAction.ACTION_IME_ENTER : null,
                android.R.id.accessibilityActionImeEnter, null);
        new AccessibilityActionCompat(sdk >= 32 ? AccessibilityNodeInfo.AccessibilityAction.ACTION_DRAG_START : null,
                android.R.id.accessibilityActionDragStart, null);
        new AccessibilityActionCompat(sdk >= 32 ? AccessibilityNodeInfo.AccessibilityAction.ACTION_DRAG_DROP : null,
                android.R.id.accessibilityActionDragDrop, null);
        new AccessibilityActionCompat(sdk >= 32 ? AccessibilityNodeInfo.AccessibilityAction.ACTION_DRAG_CANCEL : null,
                android.R.id.accessibilityActionDragCancel, null);
        new AccessibilityActionCompat(
                sdk >= 33 ? AccessibilityNodeInfo.AccessibilityAction.ACTION_SHOW_TEXT_SUGGESTIONS : null,
                android.R.id.accessibilityActionShowTextSuggestions, null);
        // Api34Actions is called only on SDK 34 or later; below that, the action is built from the
        // id.
        new AccessibilityActionCompat(sdk >= 34 ? Api34Actions.scrollInDirection() : null,
                android.R.id.accessibilityActionScrollInDirection, null);
        // The last action needs both sdk >= 36 and SdkVersions.value of at least 3600001. For
        // example, on SDK 36 a value of 3600000 yields null, and the constructor then builds an
        // action from the raw id.
        int versionValue = SdkVersions.value;
        // Available from SDK 36.1 (full version 3600001) on.
        new AccessibilityActionCompat(
                sdk >= 36 && (sdk < 36 ? sdk * 100000 : versionValue) >= 3600001
                        ? Api36Actions.create() : null,
                16908383, null);
    }

    /**
     * Creates a new AccessibilityActionCompat.
     *
     * @param action         An Android API AccessibilityNodeInfo#AccessibilityAction,
     *                       or null to build a new one for the id.
     * @param id             The action ID.
     * @param argumentsClass The arguments type of the action, or null.
     */
    public AccessibilityActionCompat(Object action, int id, Class<? extends ActionArguments> argumentsClass) {
        // The constructor does not store argumentsClass.
        this.id = id;
        // On a null action, a label-less AccessibilityAction is created from id, so action is
        // never null afterwards.
        if (action == null) {
            // No platform action given: create one with this id and no label.
            this.action = new AccessibilityNodeInfo.AccessibilityAction(id, null);
        } else {
            this.action = action;
        }
    }

    /**
     * @see Object#equals(Object)
     */
    @Override
    public boolean equals(Object object) {
        // Null or foreign types are never equal to this instance.
        if (object == null) {
            return false;
        }

        if (!(object instanceof AccessibilityActionCompat)) {
            return false;
        }

        // Only the wrapped actions are compared; id takes no part in the comparison.
        Object other = ((AccessibilityActionCompat) object).action;
        if (action == null) {
            if (other != null) {
                return false;
            }
        } else if (!action.equals(other)) {
            return false;
        }

        return true;
    }

    /**
     * @see Object#hashCode()
     */
    @Override
    public int hashCode() {
        // Uses the action alone, matching equals, so equal wrappers hash alike.
        return action != null ? action.hashCode() : 0;
    }

    /**
     * @see Object#toString()
     */
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("AccessibilityActionCompat: ");
        // The name comes from the id. When the lookup yields "ACTION_UNKNOWN" and the action has a
        // label, the label is shown instead, for example "AccessibilityActionCompat: " followed by
        // the label text.
        String name = NodeInfoActions.symbolicName(id);
        // Unknown actions are shown by their label, when they have one.
        if (name.equals("ACTION_UNKNOWN")
                && ((AccessibilityNodeInfo.AccessibilityAction) action).getLabel() != null) {
            name = ((AccessibilityNodeInfo.AccessibilityAction) action).getLabel().toString();
        }
        builder.append(name);
        return builder.toString();
    }
}

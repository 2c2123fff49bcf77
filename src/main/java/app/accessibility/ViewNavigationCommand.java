package app.accessibility;

/** Arguments type of the next/previous-at-movement-granularity actions. */
public abstract class ViewNavigationCommand extends commands.ActionArguments {
}

package app.accessibility;

/** Arguments type of the scroll-to-position action. */
public abstract class ViewScrollToCommand extends commands.ActionArguments {
}

package app.accessibility;

/** Arguments type of the set-text action. */
public abstract class ViewSetTextCommand extends commands.ActionArguments {
}

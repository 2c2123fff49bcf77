package app.accessibility;

/** Arguments type of the set-selection action. */
public abstract class ViewSelectionCommand extends commands.ActionArguments {
}

package app.accessibility;

/** Arguments type of the set-progress action. */
public abstract class ViewProgressCommand extends commands.ActionArguments {
}

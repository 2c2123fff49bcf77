package app.accessibility;

/** Arguments type of the move-window action. */
public abstract class ViewMoveWindowCommand extends commands.ActionArguments {
}

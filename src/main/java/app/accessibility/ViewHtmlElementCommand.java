package app.accessibility;

/** Arguments type of the next/previous-HTML-element actions. */
public abstract class ViewHtmlElementCommand extends commands.ActionArguments {
}

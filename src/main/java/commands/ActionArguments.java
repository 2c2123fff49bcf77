package commands;

/** Base of the argument types that accessibility actions take. */
public abstract class ActionArguments {
}

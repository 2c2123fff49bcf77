package app.tasks;

/** Hands an error to the result that a mode-0 ChannelResult wraps, on the main looper. */
public final class ErrorPost implements Runnable {
    public final ChannelResult owner;
    public final String errorCode;
    public final String errorMessage;
    public final Object errorDetails;
    public final int kind;

    public ErrorPost(ChannelResult owner, String errorCode, String errorMessage, Object errorDetails, int kind) {
        this.owner = owner;
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
        this.errorDetails = errorDetails;
        this.kind = kind;
    }

    @Override
    public void run() {
        ((ChannelResult) owner.handler).error(errorCode, errorMessage, errorDetails);
    }
}

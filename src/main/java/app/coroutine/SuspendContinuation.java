/*
 * Holds the resume state for one suspending call on SuspendOwner. invokeSuspend stores the result,
 * sets the sign bit of label, and re-enters owner.execute with this continuation as its second
 * argument.
 */
package app.coroutine;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class SuspendContinuation extends ContinuationImpl {
    public final SuspendOwner owner;
    public int label;
    public Object result;

    public SuspendContinuation(SuspendOwner owner, Continuation continuation) {
        super(continuation);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.label = this.label | Integer.MIN_VALUE;
        return this.owner.execute(null, this);
    }
}

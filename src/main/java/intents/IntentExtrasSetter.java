package intents;

import android.content.Intent;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/** Kind 1 puts value as a string extra under key on the Intent it is given. */
public final class IntentExtrasSetter implements Function1<Object, Object> {
    public final Object key;
    public final Object value;
    public final int kind;

    public IntentExtrasSetter(Object key, Object value, int kind) {
        this.key = key;
        this.value = value;
        this.kind = kind;
    }

    @Override
    public Object invoke(Object intent) {
        ((Intent) intent).putExtra((String) key, (String) value);
        return Unit.INSTANCE;
    }
}

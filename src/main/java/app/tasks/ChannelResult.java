/*
 * The two fields change meaning with the mode. In mode 0, sink is a main-looper Handler and
 * handler is the wrapped ChannelResult, as built by the copy constructor. In mode 1, sink is a
 * RestorationChannel and handler holds the byte[] to store. For any other mode, sink is an
 * IncomingMethodCallHandler whose codec builds the envelope, and handler is the BinaryReply that
 * receives it.
 */
package app.tasks;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import dispatch.PostedTask;

import kotlin.jvm.internal.Intrinsics;

import io.flutter.embedding.engine.systemchannels.RestorationChannel;
import io.flutter.plugin.common.BinaryMessenger.BinaryReply;
import io.flutter.plugin.common.MethodChannel.IncomingMethodCallHandler;
import io.flutter.plugin.common.MethodChannel.Result;

import java.nio.ByteBuffer;

/**
 * Reply adapter that behaves by mode. Mode 0 reposts each reply onto the wrapped result on the
 * main looper, mode 1 handles restoration data, and any other value encodes the reply with the
 * channel's codec and hands it to the BinaryReply.
 */
public final class ChannelResult
implements Result {
    public final Object handler;
    public final int mode;
    public final Object sink;

    /**
     * Has no body.
     */
    private final void release() {
    }

    public ChannelResult(Object sink, Object handler, int mode) {
        this.mode = mode;
        this.sink = sink;
        this.handler = handler;
    }

    public ChannelResult(ChannelResult result) {
        this.mode = 0;
        this.handler = result;
        // Wrapping in mode 0 lets replies made on any thread reach the wrapped result on the main
        // thread.
        this.sink = new Handler(Looper.getMainLooper());
    }

    @Override
    public final void error(String errorCode, String errorMessage, Object errorDetails) {
        switch (this.mode) {
            default: {
                ByteBuffer envelope = ((IncomingMethodCallHandler) this.sink).channel.codec.encodeErrorEnvelope(errorCode, errorMessage, errorDetails);
                ((BinaryReply) this.handler).reply(envelope);
                return;
            }
            case 1: {
                // In mode 1 a failure is only logged; restoration data is left unchanged.
                Log.e("RestorationChannel", "Error " + errorCode + " while sending restoration data to framework: " + errorMessage);
                return;
            }
            case 0: 
        }
        // In mode 0, errorCode must be non-null, and this is checked on the calling thread before
        // the error is posted.
        Intrinsics.checkNotNullParameter(errorCode, "errorCode");
        ((Handler) this.sink).post(new ErrorPost(this, errorCode, errorMessage, errorDetails, 0));
    }

    @Override
    public final void notImplemented() {
        switch (this.mode) {
            default: {
                ((BinaryReply) this.handler).reply(null);
                return;
            }
            case 1: {
                // In mode 1 there is nothing to record.
                return;
            }
            case 0: 
        }
        ((Handler) this.sink).post(new TaskRunner(this, 0));
    }

    @Override
    public final void success(Object object) {
        switch (this.mode) {
            default: {
                ByteBuffer envelope = ((IncomingMethodCallHandler) this.sink).channel.codec.encodeSuccessEnvelope(object);
                ((BinaryReply) this.handler).reply(envelope);
                return;
            }
            case 1: {
                ((RestorationChannel) this.sink).restorationData = (byte[]) this.handler;
                return;
            }
            case 0: 
        }
        ((Handler) this.sink).post(new PostedTask(this, object, 3));
    }
}

/*
 * Gathers static helpers under overloaded single-letter names: Android logging wrappers, and
 * helpers for coroutines, Result values and coroutine context elements. Some logging methods write
 * only when i.m() returns true, under a fixed or a given tag. Others skip that check and instead
 * route to JNIBridge.nativeLog whenever the flag c.q is set. The coroutine helpers convert between
 * Result.Failure and CompletedExceptionally, start or run blocks, cancel a scope's Job and pass
 * exceptions to a context's handler. The class holds no fields, and each method works only on its
 * arguments and those static flags.
 */
package com.uc.crashsdk.a;

import android.util.Log;

import com.uc.crashsdk.JNIBridge;
import com.uc.crashsdk.i;

import java.util.concurrent.CancellationException;

import kotlin.ExceptionsKt;
import kotlin.PublishedApi;
import kotlin.Result;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

import kotlinx.coroutines.CoroutineExceptionHandler;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.DisposableHandle;
import kotlinx.coroutines.InternalCoroutinesApi;
import kotlinx.coroutines.Job;
import kotlinx.coroutines.CompletedExceptionally;
import kotlinx.coroutines.JobSupportKt;
import kotlinx.coroutines.CoroutineExceptionHandlerImplKt;
import kotlinx.coroutines.DispatchedContinuation;
import kotlinx.coroutines.DispatchedContinuationKt;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class a {
    /**
     * Logs at debug level under the fixed tag crashsdk, and only when i.m() returns true;
     * otherwise the message is dropped.
     */
    public static void a(String msg) {
        if (i.m()) {
            Log.d("crashsdk", msg);
        }
    }

    @NotNull
    public static final String b(@NotNull Object target) {
        return Integer.toHexString(System.identityHashCode(target));
    }

    /**
     * Warning-level log that, unlike a(String) and b(String), does not check i.m().
     */
    public static void c(String tag, String msg) {
        // When c.q is set, output goes to the native log instead, at the same level.
        if (com.uc.crashsdk.c.q) {
            JNIBridge.nativeLog(Log.WARN, tag, msg);
            return;
        }
        Log.w(tag, msg);
    }

    @Nullable
    public static final <T> Object d(@NotNull Object result) {
        // A failed Result becomes a CompletedExceptionally holding its exception; a success value is returned as is.
        Throwable e = result instanceof Result.Failure ? ((Result.Failure) result).exception : null;
        // The false second argument leaves the exception marked as not yet handled.
        return e != null ? new CompletedExceptionally(e, false) : result;
    }

    @NotNull
    public static final String a(@NotNull Continuation<?> continuation) {
        String description;
        // DispatchedContinuation instances use their own toString. Others get "text@hex", and if toString throws, the
        // class name is used in place of the text.
        if (continuation instanceof DispatchedContinuation) {
            description = continuation.toString();
        } else {
            Object result;
            try {
                // For example, a continuation whose toString is Foo and whose identity hash is 255
                // gives Foo@ff.
                result = continuation + "@" + b(continuation);
            } catch (Throwable e) {
                // a(Throwable) wraps the caught exception in a Result.Failure, and the next step
                // checks for that class to choose the class-name form.
                result = a(e);
            }
            description = (String) (result instanceof Result.Failure ? continuation.getClass().getName() + "@" + b(continuation) : result);
        }
        return description;
    }

    /**
     * Warning-level twin of a(String), with the same crashsdk tag and the same i.m() check.
     */
    public static void b(String msg) {
        if (i.m()) {
            Log.w("crashsdk", msg);
        }
    }

    /**
     * Error-level counterpart of c(tag, msg): it goes to the native log at ERROR when c.q is set,
     * and it has no i.m() check.
     */
    public static void d(String tag, String msg) {
        if (com.uc.crashsdk.c.q) {
            JNIBridge.nativeLog(Log.ERROR, tag, msg);
            return;
        }
        Log.e(tag, msg);
    }

    @NotNull
    public static CoroutineContext b(@NotNull CoroutineContext.Element element, @NotNull CoroutineContext.Key<?> key) {
        return Intrinsics.areEqual(element.getKey(), key) ? EmptyCoroutineContext.INSTANCE : element;
    }

    @NotNull
    public static final <T> Object a(@Nullable Object state, @NotNull Continuation<? super T> continuation) {
        Object result;
        // The reverse of d(Object): a CompletedExceptionally state becomes a failed Result with its exception, and any
        // other state becomes a success.
        if (state instanceof CompletedExceptionally) {
            result = a(((CompletedExceptionally) state).cause);
        } else {
            result = state;
        }
        return result;
    }

    /**
     * Info-level variant of the same routing, again without the i.m() check.
     */
    public static void b(String tag, String msg) {
        if (com.uc.crashsdk.c.q) {
            JNIBridge.nativeLog(Log.INFO, tag, msg);
            return;
        }
        Log.i(tag, msg);
    }

    @PublishedApi
    public static final void c(@NotNull Object result) {
        try {
            if (result instanceof Result.Failure) {
                throw ((Result.Failure) result).exception;
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    @NotNull
    public static final String a(@NotNull Object target) {
        return target.getClass().getSimpleName();
    }

    @InternalCoroutinesApi
    public static final void a(@NotNull CoroutineContext context, @NotNull Throwable exception) {
        try {
            // A handler in the context takes the exception. With no handler, or if the handler
            // throws, handleCoroutineExceptionImpl gets it. A different exception thrown by the handler is wrapped, and the
            // original is added as suppressed.
            CoroutineExceptionHandler handler = context.get(CoroutineExceptionHandler.Key);
            if (handler != null) {
                handler.handleException(context, exception);
                return;
            }
        } catch (Throwable cause) {
            // When the handler throws the very same exception, it is passed on unwrapped rather
            // than ending up as both the cause and a suppressed exception of a wrapper.
            if (exception != cause) {
                RuntimeException wrapped = new RuntimeException("Exception while trying to handle coroutine exception", cause);
                ExceptionsKt.addSuppressed(wrapped, exception);
                exception = wrapped;
            }
            CoroutineExceptionHandlerImplKt.handleCoroutineExceptionImpl(context, exception);
            return;
        }
        CoroutineExceptionHandlerImplKt.handleCoroutineExceptionImpl(context, exception);
    }

    /**
     * Creates a coroutine from block with receiver that completes into completion, then resumes it
     * through the context's interceptor with cancellation checks. If creating or starting it
     * throws, completion receives a failed Result with that exception instead.
     */
    public static final <R, T> void a(@NotNull Function2<? super R, ? super Continuation<? super T>, ? extends Object> block,
            R receiver, @NotNull Continuation<? super T> completion) {
        try {
            Continuation intercepted = IntrinsicsKt.intercepted(IntrinsicsKt.createCoroutineUnintercepted(block, receiver, completion));
            DispatchedContinuationKt.resumeCancellableWith(intercepted, Unit.INSTANCE);
        } catch (Throwable e) {
            completion.resumeWith(a(e));
        }
    }

    /**
     * Info log under the caller's tag, which does check i.m(), unlike b(tag, msg).
     */
    public static void a(String tag, String msg) {
        if (i.m()) {
            Log.i(tag, msg);
        }
    }

    @Nullable
    public static <E extends CoroutineContext.Element> E a(@NotNull CoroutineContext.Element element,
            @NotNull CoroutineContext.Key<E> key) {
        return !Intrinsics.areEqual(element.getKey(), key) ? null : (E) element;
    }

    /**
     * Error log that checks i.m(); a null throwable logs the message alone.
     */
    public static void a(String tag, String msg, Throwable e) {
        if (i.m()) {
            if (e == null) {
                Log.e(tag, msg);
                return;
            }
            Log.e(tag, msg, e);
        }
    }

    /**
     * Folds a one-element context: the operation runs once, on initial and this element, and its
     * result is returned.
     */
    public static <R> R a(@NotNull CoroutineContext.Element element, R initial,
            @NotNull Function2<? super R, ? super CoroutineContext.Element, ? extends R> operation) {
        return operation.invoke(initial, element);
    }

    @Nullable
    public static final <T, R> Object a(@NotNull kotlinx.coroutines.internal.ScopeCoroutine<? super T> coroutine, R receiver,
            @NotNull Function2<? super R, ? super Continuation<? super T>, ? extends Object> block) {
        try {
            coroutine.initParentJob$kotlinx_coroutines_core();
            Object result;
            try {
                // A throwing block becomes a CompletedExceptionally, so makeCompletingOnce receives it as a failure state
                // rather than it escaping.
                result = block.invoke(receiver, coroutine);
            } catch (Throwable e) {
                result = new CompletedExceptionally(e, false);
            }
            Object returned = CoroutineSingletons.COROUTINE_SUSPENDED;
            // A suspended block returns COROUTINE_SUSPENDED unchanged. Otherwise COMPLETING_WAITING_CHILDREN
            // means still suspended, a CompletedExceptionally state rethrows its exception, and any other
            // state is unwrapped through unboxState.
            if (result != returned) {
                Object state = coroutine.makeCompletingOnce$kotlinx_coroutines_core(result);
                if (state == JobSupportKt.COMPLETING_WAITING_CHILDREN) {
                    returned = CoroutineSingletons.COROUTINE_SUSPENDED;
                } else {
                    if (state instanceof CompletedExceptionally) {
                        throw ((CompletedExceptionally) state).cause;
                    }
                    returned = JobSupportKt.unboxState(state);
                }
            }
            return returned;
        } catch (Throwable thrown) {
            // Any exception, including the rethrown cause, leaves through rethrow unchanged,
            // checked or not.
            throw rethrow(thrown);
        }
    }

    @PublishedApi
    @NotNull
    public static final Object a(@NotNull Throwable exception) {
        return new Result.Failure(exception);
    }

    /**
     * A scope counts as active when its Job is active; a scope with no Job always counts as
     * active.
     */
    public static final boolean a(@NotNull CoroutineScope scope) {
        Job job = scope.getCoroutineContext().get(Job.Key);
        return job != null ? job.isActive() : true;
    }

    // bit 1 of mask means the cause argument was omitted
    public static void a(CoroutineScope scope, CancellationException cause, int mask) {
        // When bit 1 is set, any passed cause is discarded, so mask 1 always cancels with a null
        // cause.
        if ((mask & 1) != 0) {
            cause = null;
        }
        Job job = scope.getCoroutineContext().get(Job.Key);
        // A scope without a Job cannot be cancelled, so this throws IllegalStateException naming
        // the scope.
        if (job == null) {
            throw new IllegalStateException("Scope cannot be cancelled because it does not have a job: " + scope);
        }
        job.cancel(cause);
    }

    // mask bits select default values for omitted arguments
    public static DisposableHandle a(Job job, boolean onCancelling, boolean invokeImmediately, Function1 handler, int mask, Object superMarker) {
        // Any non-null superMarker is refused with UnsupportedOperationException before the job is
        // touched.
        if (superMarker != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: invokeOnCompletion");
        }
        // Bit 1 forces onCancelling to false and bit 2 forces invokeImmediately to true; for
        // example, mask 3 ignores both passed flags, and mask 0 uses both.
        return job.invokeOnCompletion((mask & 1) != 0 ? false : onCancelling, (mask & 2) != 0 ? true : invokeImmediately, handler);
    }

    @NotNull
    public static CoroutineContext a(@NotNull CoroutineContext.Element element, @NotNull CoroutineContext context) {
        return CoroutineContext.DefaultImpls.plus(element, context);
    }

    // throws a checked exception without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}

/*
 * Shared RxJava error consumer, reached only through INSTANCE, that logs each error with its stack
 * trace under the ErrorLogConsumer tag.
 */
package com.evmetec.wxhfds.base;

import android.util.Log;

import io.reactivex.functions.Consumer;

public final class ErrorLogConsumer implements Consumer {
   public static final ErrorLogConsumer INSTANCE = new ErrorLogConsumer();

   private ErrorLogConsumer() {
   }

   // Errors are logged and otherwise ignored
   @Override
   public final void accept(Object error) {
      // Anything passed in must be a Throwable, or this cast throws ClassCastException.
      Throwable throwable = (Throwable) error;
      Log.e("ErrorLogConsumer", String.valueOf(throwable), throwable);
   }
}

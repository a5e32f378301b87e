/*
 * Forwards settings to an ExceptionHandlerImpl: the exception type is stored by its class name,
 * and each listener, given either as an instance or as a descriptor, becomes an event listener
 * reference.
 */
package ixrano.platform6.bpm.pvm.internal.builder;

import ixrano.platform6.bpm.api.listener.EventListener;
import ixrano.platform6.bpm.pvm.internal.model.ExceptionHandlerImpl;
import ixrano.platform6.bpm.pvm.internal.wire.Descriptor;

public class ExceptionHandlerBuilder {
    
    /**
     * Each method dereferences this handler, so it must be set before any of them runs.
     */
    protected ExceptionHandlerImpl exceptionHandler;

    protected void setExceptionClass(Class<? extends Throwable> exceptionType) {
      exceptionHandler.setExceptionClassName(exceptionType.getName());
    }

    protected void addListener(EventListener eventListener) {
      exceptionHandler.createEventListenerReference(eventListener);
    }

    protected void addListener(Descriptor descriptor) {
      exceptionHandler.createEventListenerReference(descriptor);
    }
}

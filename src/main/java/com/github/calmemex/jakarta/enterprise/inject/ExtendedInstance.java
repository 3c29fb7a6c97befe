package com.github.calmemex.jakarta.enterprise.inject;

import jakarta.enterprise.inject.Instance;
import jakarta.enterprise.inject.spi.Bean;
import jakarta.enterprise.util.TypeLiteral;

import java.lang.annotation.Annotation;

public interface ExtendedInstance<T> {

    /**
     * Returns ExtendedInstance rather than Instance, so narrowed selections still offer
     * getPseudoScopeClosingHandle.
     */
    ExtendedInstance<T> select(Annotation... qualifiers);

    <U extends T> ExtendedInstance<U> select(Class<U> subtype, Annotation... qualifiers);

    <U extends T> ExtendedInstance<U> select(TypeLiteral<U> subtype, Annotation... qualifiers);

    Handle<T> getPseudoScopeClosingHandle();

    Instance<T> getInstance();

    /**
     * Handle to an instance obtained through {@link ExtendedInstance#getPseudoScopeClosingHandle()}.
     *
     * @param <T> the bean type
     */
    interface Handle<T> extends AutoCloseable {

        /**
         * @return the instance
         */
        T get();

        /**
         * @return the corresponding <code>Bean</code>
         */
        Bean<T> getBean();

        void destroy();

        /**
         * Redeclared without AutoCloseable's throws Exception, so try-with-resources on a Handle
         * needs no catch for checked exceptions.
         */
        @Override
        void close();

    }
}

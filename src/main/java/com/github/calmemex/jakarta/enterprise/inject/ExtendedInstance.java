/*
 * Wraps a CDI Instance lookup so that each select returns a new ExtendedInstance whose getInstance
 * repeats that selection on the parent's Instance when called, rather than resolving it up front.
 * getPseudoScopeClosingHandle takes a handle from the resolved Instance and adapts it to an
 * AutoCloseable whose close destroys only beans outside a normal scope.
 */
package com.github.calmemex.jakarta.enterprise.inject;

import jakarta.enterprise.inject.Instance;
import jakarta.enterprise.inject.spi.Bean;
import jakarta.enterprise.inject.spi.CDI;
import jakarta.enterprise.util.TypeLiteral;

import java.lang.annotation.Annotation;

public interface ExtendedInstance<T> {

    /**
     * The lambda implements getInstance, so the selection is rerun on each call and never cached.
     */
    default ExtendedInstance<T> select(Annotation... qualifiers) {
        return () -> getInstance().select(qualifiers);
    }

    default <U extends T> ExtendedInstance<U> select(Class<U> subtype, Annotation... qualifiers) {
        return () -> getInstance().select(subtype, qualifiers);
    }

    default <U extends T> ExtendedInstance<U> select(TypeLiteral<U> subtype, Annotation... qualifiers) {
        return () -> getInstance().select(subtype, qualifiers);
    }

    default Handle<T> getPseudoScopeClosingHandle() {
        Instance.Handle<T> handle = getInstance().getHandle();
        return new Handle<T>() {
            public T get() {
                return handle.get();
            }

            public Bean<T> getBean() {
                return handle.getBean();
            }

            public void destroy() {
                handle.destroy();
            }

            public void close() {
                // Needs a running container through CDI.current(); normal-scoped beans are left to
                // their context, so only pseudo-scoped ones are destroyed.
                if (!CDI.current().getBeanManager().isNormalScope(getBean().getScope())) {
                    destroy();
                }
            }
        };
    }

    /**
     * The only abstract method, which makes the select lambdas possible.
     */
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

        /**
         * Destroys regardless of scope, unlike close.
         */
        void destroy();

        @Override
        void close();

    }
}

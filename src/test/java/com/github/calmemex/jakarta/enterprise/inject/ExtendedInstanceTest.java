/*
 * Runs a Weld-backed test that obtains closing handles for a dependent bean and a request-scoped
 * bean, then checks that the dependent bean's pre-destroy callback ran.
 */
package com.github.calmemex.jakarta.enterprise.inject;

import jakarta.annotation.PreDestroy;
import jakarta.enterprise.context.Dependent;
import jakarta.enterprise.context.RequestScoped;
import org.jboss.weld.junit4.WeldInitiator;
import org.junit.Rule;
import org.junit.Test;

public class ExtendedInstanceTest {

    /**
     * Static so the assertion can still read it after the bean instance is gone.
     */
    static boolean destroyed;

    @Dependent
    static class Pseudo {
        @PreDestroy
        void destroy() {
            destroyed = true;
        }
    }

    @RequestScoped
    static class Normal {
    }

    @Rule
    public WeldInitiator weld = WeldInitiator.of(Pseudo.class, Normal.class);

    @Test
    public void closeDestroysOnlyPseudoScoped() {
        ExtendedInstance<Object> instance = () -> weld;
        // Both handles close, in reverse order, before the assertion runs.
        try (var pseudo = instance.select(Pseudo.class).getPseudoScopeClosingHandle();
             var normal = instance.select(Normal.class).getPseudoScopeClosingHandle()) {
            pseudo.get();
            normal.get();
        }
        org.junit.Assert.assertTrue(destroyed);
    }
}

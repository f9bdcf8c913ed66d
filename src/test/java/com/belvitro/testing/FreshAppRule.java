package com.belvitro.testing;

import org.junit.Assume;
import org.junit.rules.ExternalResource;
import org.junit.rules.RuleChain;
import org.junit.rules.TestRule;

/** The rule of the tests that start each test on a fresh app with ObjectBox and a set-up of their own (a user logged in). */
public final class FreshAppRule {

    private FreshAppRule() {
    }

    /**
     * {@link TestBackend#freshApp()}, then before each test, where ObjectBox loads (the test is skipped elsewhere),
     * this set-up: it runs before the test class's own {@code @Before} methods.
     */
    public static TestRule freshAppThen(Runnable setUp) {
        return RuleChain.outerRule(TestBackend.freshApp()).around(new ExternalResource() {
            @Override
            protected void before() {
                Assume.assumeTrue(TestBackend.objectBoxLoads());
                setUp.run();
            }
        });
    }
}

/*
 * Tests that the shared EventDispatcher runs each listener added with addListener once per
 * dispatch, in the order added; a null entry adds no call and a repeated listener adds no second
 * call.
 */
package com.zero.xbzx.common.event2;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The start-up dispatcher calls every registered listener, in the order they were added. */
public class EventDispatcherTest {

    private final EventDispatcher dispatcher = EventDispatcher.getInstance();
    /**
     * JUnit makes a new instance for each test, so this list only records listeners added by the
     * running test, even though the singleton keeps earlier ones.
     */
    private final List<String> calls = new ArrayList<>();

    private Listener recording(String name) {
        return () -> calls.add(name);
    }

    @Test
    public void listenersRunInTheOrderTheyWereAdded() {
        dispatcher.addListener(recording("first"));
        // The expected list has no entry here, so the null must not break the order.
        dispatcher.addListener(null);
        dispatcher.addListener(recording("second"));
        dispatcher.addListener(recording("third"));

        dispatcher.dispatch();

        assertEquals(Arrays.asList("first", "second", "third"), calls);
    }

    @Test
    public void aListenerAddedTwiceRunsOncePerDispatch() {
        Listener once = recording("once");
        dispatcher.addListener(once);
        dispatcher.addListener(once);

        dispatcher.dispatch();

        assertEquals(1, calls.size());
    }
}

package com.lorrafen.chamy;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

/**
 * Records what the Unity player stand-in prints for UnitySendMessage while a test runs.
 */
public class UnityOutput implements AutoCloseable {
    private final PrintStream original = System.out;
    private final ByteArrayOutputStream recorded = new ByteArrayOutputStream();

    public UnityOutput() {
        System.setOut(new PrintStream(recorded, true));
    }

    public String text() {
        return recorded.toString();
    }

    @Override
    public void close() {
        System.setOut(original);
    }
}

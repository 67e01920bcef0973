package lib;

import java.util.Vector;

/**
 * The base of Static: every instance is built over the registry of class ids it is given.
 */
public class Stack {
    /**
     * The caller's Vector itself is kept, so changes the caller makes to it later show here too.
     */
    protected final Vector registry;

    public Stack(Vector registry) {
        this.registry = registry;
    }
}

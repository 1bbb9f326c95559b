package sensetime.senseme.com.effects.utils;

/**
 * Its fields are compile-time constants inlined where they are used, so a change needs those
 * classes rebuilt.
 */
public class SenseConfig {
    /** When true, the panel leaves the "isFirstLoad" flag set on every open. */
    public static final boolean KEEP_FIRST_LOAD = false;
}

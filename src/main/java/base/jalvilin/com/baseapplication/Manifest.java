/*
 * Holds one custom permission name as a constant, prefixed with the application id.
 */
package base.jalvilin.com.baseapplication;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE = "com.ixdavan.tjb.permission.JPUSH_MESSAGE";
    }
}

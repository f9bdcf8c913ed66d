package backend;

import com.belvitro.testing.TestBackend;

import java.lang.reflect.Field;

/** The store of the running backend stand-in (BackendServer keeps it private), for the *StandIn classes that read and set it up. */
final class StandInStore {

    private StandInStore() {
    }

    static Store store() {
        try {
            Field f = BackendServer.class.getDeclaredField("store");
            f.setAccessible(true);
            return (Store) f.get(TestBackend.server());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}

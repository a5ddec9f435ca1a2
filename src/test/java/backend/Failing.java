package backend;

/** For tests: one method of the backend stand-in answers with a server error (HTTP 500) while the steps run. */
public final class Failing {
    private Failing() {
    }

    public static void whileFailing(Backend backend, String method, Runnable steps) {
        Backend.Method real = backend.methods.put(method, request -> {
            throw new IllegalStateException("failing for a test");
        });
        try {
            steps.run();
        } finally {
            backend.methods.put(method, real);
        }
    }
}

package requests;

/**
 * The ad request of one load; built when the load runs.
 */
public class LoadRequest {
    public O0.g_2 build() {
        return new O0.g_2.a_2().g();
    }
}

// Stand-in for the ad SDK's listener that hears when initialization has completed.
package b.b.b.a.a.u;

public interface c {

    void a(Object initializationStatus);
}

// Stand-in for the ad SDK's ad request. Ads are a service that is not rebuilt here: the request
// carries nothing.
package b.b.b.a.a;

public class d {

    public d(a_2 builder, Object unused) {
    }

    /**
     * Stand-in for the ad request's builder.
     */
    public static class a_2 {
    }
}

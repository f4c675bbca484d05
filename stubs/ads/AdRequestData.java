/*
 * Stand-in for the ad service's request. The ad service is not rebuilt here; a request
 * carries nothing.
 */
package ads;

public class AdRequestData {

    public static class Builder {

        public AdRequestData build() {
            return new AdRequestData();
        }
    }
}

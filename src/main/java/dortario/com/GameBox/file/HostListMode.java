/*
 * Holds a single host string from JSON; with no setter, reflection such as Gson's fills it.
 */
package dortario.com.GameBox.file;

public class HostListMode {
    private String host;

    public String getHost() {
        return host;
    }
}

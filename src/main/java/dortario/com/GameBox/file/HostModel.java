/*
 * Holds a single host string from JSON, read through its only getter.
 */
package dortario.com.GameBox.file;

public class HostModel {
    private String host;

    public String getHost() {
        return host;
    }
}

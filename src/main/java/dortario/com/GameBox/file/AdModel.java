/*
 * Holds one ad entry read from JSON; only its image address is exposed.
 */
package dortario.com.GameBox.file;

public class AdModel {
    private String imageurl;

    public String getImageurl() {
        return imageurl;
    }
}

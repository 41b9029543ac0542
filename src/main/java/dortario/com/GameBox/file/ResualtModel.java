/*
 * Envelope of an API answer: a numeric status code and a params text.
 */
package dortario.com.GameBox.file;

public class ResualtModel {
    private int code;
    private String params;

    public int getCode() {
        return code;
    }

    public String getParams() {
        return params;
    }
}

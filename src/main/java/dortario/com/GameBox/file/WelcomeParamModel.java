/*
 * Welcome-screen answer: an action type and value that say what to open next, plus the ad list
 * kept as JSON text and parsed separately.
 */
package dortario.com.GameBox.file;

public class WelcomeParamModel {
    /**
     * Gson maps by field name, so these names must match the JSON keys exactly, capitals included.
     */
    private String Action_type;
    private String Action_value;
    /**
     * 广告列表，JSON 数组文本，元素为 AdModel
     */
    private String ads;

    public String getAction_type() {
        return Action_type;
    }

    public String getAction_value() {
        return Action_value;
    }

    public String getAds() {
        return ads;
    }
}

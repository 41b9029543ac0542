/*
 * Builds the form of an API call: setApi must come first, then getMap gives the name under the key
 * "api".
 */
package dortario.com.GameBox.file;

import java.util.HashMap;
import java.util.Map;

public class RequestModel {
    private String api;

    public void setApi(String api) {
        this.api = api;
    }

    /**
     * 表单参数：api 为接口名
     */
    public Map<String, String> getMap() {
        // A fresh map on every call, so callers can add entries without changing this model; an
        // unset api gives a null value.
        Map<String, String> map = new HashMap<>();
        map.put("api", api);
        return map;
    }
}

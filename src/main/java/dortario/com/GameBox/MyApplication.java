/*
 * Application subclass that holds the shared, Base64-encoded API base address.
 */
package dortario.com.GameBox;

import android.app.Application;

public class MyApplication extends Application {
    /**
     * API 基准地址：host:port 的 Base64，此处为本机 stubs/ApiServer 的第一个端口 127.0.0.1:8081
     */
    public static String baseApiUrl = "MTI3LjAuMC4xOjgwODE=";
}

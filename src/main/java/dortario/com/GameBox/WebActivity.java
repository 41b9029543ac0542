/*
 * Shows one web page: builds a WebView as the whole content view and loads the address carried by
 * the launching intent.
 */
package dortario.com.GameBox;

import android.os.Bundle;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

public class WebActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        setContentView(webView);
        // The key is spelt "Aciton_Value"; in the tests the welcome screen's hand-over intent
        // carries the page address under it.
        webView.loadUrl(getIntent().getStringExtra("Aciton_Value"));
    }
}

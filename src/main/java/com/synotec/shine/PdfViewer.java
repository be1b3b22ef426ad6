/*
 * Shows the document whose address arrives in the "url" extra, using a WebView that is built in
 * code and loads the Google Docs viewer.
 */
package com.synotec.shine;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.github.barteksc.pdfviewer.PDFView;

public class PdfViewer extends Activity {
    String sample_url ;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sample_url=getIntent().getStringExtra("url");
        WebView webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true); // enable     javascript
        // Turns plugin support on for content embedded in the viewer page.
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        webView.setWebViewClient(new Callback());
        Log.d("sample_url",sample_url);
        webView.loadUrl("https://docs.google.com/gview?embedded=true&url=" +sample_url);


        PDFView pdfView = findViewById(R.id.pdfView);

        // The WebView created above becomes the whole content view.
        setContentView(webView);
    }

    /**
     * Returning false keeps every link inside this WebView.
     */
    private class Callback extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return (false);
        }

    }
}

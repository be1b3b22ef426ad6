/*
 * Stand-in for the support library's AppCompatActivity (android.support.v7, not served where this
 * project builds): a plain Activity.
 */
package android.support.v7.app;

import android.app.Activity;

public class AppCompatActivity extends Activity {
}

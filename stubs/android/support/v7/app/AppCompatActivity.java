// Stand-in for the support library's AppCompatActivity (appcompat-v7), which no registry here
// serves: a plain framework Activity whose support action bar is the framework's action bar.
package android.support.v7.app;

import android.app.ActionBar;
import android.app.Activity;

public class AppCompatActivity extends Activity {

    public ActionBar getSupportActionBar() {
        // Returns the framework ActionBar, unlike the real method, which returns the support
        // library's ActionBar.
        return getActionBar();
    }
}

/*
 * Launcher activity that only swaps its theme before calling the superclass; it sets no content
 * view of its own.
 */
package com.quarelio.veoveo;

import android.app.Activity;
import android.os.Bundle;

public class MainActivity extends Activity {
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // Opens under the splash theme that the manifest gives it, then switches to the app's theme.
    setTheme(R.style.AppTheme);
    super.onCreate(savedInstanceState);
  }
}

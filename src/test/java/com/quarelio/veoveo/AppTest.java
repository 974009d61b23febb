/*
 * Checks, under Robolectric, that the built app's resources and manifest fit together: each
 * generated R constant resolves back to its own name, and the launcher intent opens MainActivity,
 * which leaves its splash theme for the app theme. It also checks that the launcher icons and an
 * edit text background inflate, and that the bundled fonts and images can be read.
 */
package com.quarelio.veoveo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AdaptiveIconDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.InsetDrawable;
import android.graphics.drawable.LayerDrawable;
import android.util.TypedValue;
import java.io.DataInputStream;
import java.lang.reflect.Field;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
  /**
   * Both fields come from the application Robolectric has set up for the current test.
   */
  private final Context context = RuntimeEnvironment.getApplication();
  private final Resources res = context.getResources();

  @Test
  public void everyConstantOfRNamesItsOwnResource() throws Exception {
    for (Class<?> type : R.class.getDeclaredClasses()) {
      for (Field f : type.getFields()) {
        // Style names use dots but R fields use underscores, so a field named Theme_X is expected
        // to resolve to "style/Theme.X".
        String name = type == R.style.class ? f.getName().replace('_', '.') : f.getName();
        String expected = "com.quarelio.veoveo:" + type.getSimpleName() + "/" + name;
        // getResourceName throws if the id is unknown, so a dangling constant fails here as well
        // as a misnamed one.
        assertEquals(expected, res.getResourceName(f.getInt(null)));
      }
    }
  }

  /** The README's start command: the launcher entry of the manifest starts MainActivity. */
  @Test
  public void launcherStartsMainActivity() throws Exception {
    Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
    assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
    // setup() runs the lifecycle through onCreate, so the theme switch in MainActivity has already
    // happened.
    MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
    assertEquals(context.getString(R.string.app_name), activity.getTitle().toString());

    TypedValue value = new TypedValue();
    activity.getTheme().resolveAttribute(android.R.attr.colorPrimary, value, true);
    assertEquals(context.getColor(R.color.colorPrimary), value.data);
    activity.getTheme().resolveAttribute(android.R.attr.windowBackground, value, true);
    assertNotEquals("switched from the splash theme", R.drawable.ic_launcher_background, value.resourceId);

    // Rebuilds the theme the manifest assigns to the activity, which is the splash theme
    // MainActivity replaces at runtime.
    Resources.Theme splash = res.newTheme();
    splash.applyStyle(context.getPackageManager()
        .getActivityInfo(activity.getComponentName(), 0).getThemeResource(), true);
    // The casts fail the test unless the splash background is a layer list with a color first and
    // a bitmap second.
    LayerDrawable background = (LayerDrawable) splash
        .obtainStyledAttributes(new int[] {android.R.attr.windowBackground}).getDrawable(0);
    assertEquals(context.getColor(R.color.splashscreen_background),
        ((ColorDrawable) background.getDrawable(0)).getColor());
    assertNotNull(((BitmapDrawable) background.getDrawable(1)).getBitmap());
  }

  @Test
  public void launcherIconsAndEditTextBackgroundInflate() {
    assertTrue(context.getDrawable(context.getApplicationInfo().icon) instanceof AdaptiveIconDrawable);
    assertTrue(context.getDrawable(R.mipmap.ic_launcher_round) instanceof AdaptiveIconDrawable);
    assertTrue(context.getDrawable(R.drawable.rn_edit_text_material) instanceof InsetDrawable);
  }

  @Test
  public void bundledFontsAreTrueTypeAndIconsDecode() throws Exception {
    for (Field f : R.raw.class.getFields()) {
      // Only raw resources whose names start with node_modules_ are treated as fonts.
      if (!f.getName().startsWith("node_modules_")) continue;
      try (DataInputStream in = new DataInputStream(res.openRawResource(f.getInt(null)))) {
        // readInt reads the first four bytes big-endian, where a font file keeps its format tag.
        int magic = in.readInt();
        assertTrue(f.getName(), magic == 0x00010000 || magic == 0x4f54544f); // or "OTTO"
      }
    }
    for (Field f : R.drawable.class.getFields()) {
      if (f.getName().startsWith("node_modules_")) {
        // decodeResource returns null for data it cannot decode, so an undecodable image fails
        // here with a NullPointerException.
        assertTrue(f.getName(), BitmapFactory.decodeResource(res, f.getInt(null)).getWidth() > 0);
      }
    }
  }
}

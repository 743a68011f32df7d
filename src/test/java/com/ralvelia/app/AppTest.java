/*
 * Robolectric tests that check the app's manifest, themes and bundled resources resolve to what
 * the generated R constants say. Every test reads through the shared Resources and package-name
 * fields. Each compares R ids with lookups by name, by theme attribute, or by reflection over R's
 * nested classes. The tests share no mutable state and need no order.
 */
package com.ralvelia.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.res.Resources;
import android.content.res.TypedArray;
import java.lang.reflect.Field;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
  /**
   * These initialisers run on each test instance, after the runner has set up the application, so
   * each test sees that environment's app.
   */
  private final Application app = RuntimeEnvironment.getApplication();
  private final Resources res = app.getResources();
  private final String pkg = app.getPackageName();

  @Test
  public void startsFromTheManifest() {
    ApplicationInfo info = app.getApplicationInfo();
    assertEquals("com.ralvelia.app", pkg);
    assertEquals(res.getString(R.string.app_name), info.loadLabel(app.getPackageManager()).toString());
    assertEquals(R.mipmap.ic_launcher, info.icon);
    assertEquals(R.style.AppTheme, info.theme);
  }

  @Test
  public void launcherIconsLoad() {
    for (int id : new int[] {R.mipmap.ic_launcher, R.mipmap.ic_launcher_round,
        R.mipmap.ic_launcher_foreground, R.drawable.ic_launcher_background}) {
      assertNotNull(res.getDrawable(id, null));
    }
  }

  @Test
  public void splashThemeGivesItsItemsAndAppThemes() {
    Resources.Theme theme = res.newTheme();
    theme.applyStyle(R.style.Theme_App_SplashScreen, true);
    // The returned values follow the order of this attribute array, so expected must list ids in
    // the same order; an unset attribute gives 0 from getResourceId and fails the comparison.
    TypedArray items = theme.obtainStyledAttributes(new int[] {android.R.attr.colorPrimary,
        android.R.attr.colorPrimaryDark, android.R.attr.editTextBackground,
        android.R.attr.windowSplashScreenBackground, android.R.attr.windowSplashScreenAnimatedIcon});
    int[] expected = {R.color.colorPrimary, R.color.colorPrimaryDark, R.drawable.rn_edit_text_material,
        R.color.splashscreen_background, R.drawable.splashscreen_logo};
    for (int i = 0; i < expected.length; i++) {
      assertEquals(expected[i], items.getResourceId(i, 0));
    }
  }

  @Test
  public void notificationIconAndColourLoad() {
    assertNotNull(res.getDrawable(R.drawable.notification_icon, null));
    // The literal carries a full 0xff alpha byte, matching the packed ARGB int that getColor
    // returns.
    assertEquals(0xff023c69, res.getColor(R.color.notification_icon_color, null));
  }

  @Test
  public void devServerIsFoundByName() {
    int ip = res.getIdentifier("react_native_dev_server_ip", "string", pkg);
    int port = res.getIdentifier("react_native_dev_server_port", "integer", pkg);
    assertEquals(R.string.react_native_dev_server_ip, ip);
    assertEquals(R.integer.react_native_dev_server_port, port);
    assertEquals("localhost", res.getString(ip));
    assertEquals(8081, res.getInteger(port));
  }

  @Test
  public void bundledImagesAndFontsLoadByName() throws Exception {
    for (Field field : R.drawable.class.getFields()) {
      String name = field.getName();
      // Only drawables from bundled assets, node_modules, or the edit-text background are checked;
      // every other drawable field is skipped.
      if (name.startsWith("assets_") || name.startsWith("node_modules_") || name.equals("rn_edit_text_material")) {
        int id = res.getIdentifier(name, "drawable", pkg);
        assertEquals(name, field.getInt(null), id);
        assertNotNull(name, res.getDrawable(id, null));
      }
    }
    for (Field field : R.raw.class.getFields()) {
      // Opening and closing each raw resource proves it loads by name; a name that resolves to 0
      // makes openRawResource throw.
      res.openRawResource(res.getIdentifier(field.getName(), "raw", pkg)).close();
    }
  }

  @Test
  public void everyFieldOfRResolvesToItsOwnTypeAndName() throws Exception {
    // The simple name of each nested class of R, such as drawable or string, must equal the
    // resource type name of its ids.
    for (Class<?> type : R.class.getClasses()) {
      for (Field field : type.getFields()) {
        int id = field.getInt(null);
        String entry = res.getResourceEntryName(id);
        assertEquals(type.getSimpleName(), res.getResourceTypeName(id));
        // Field names have dots turned into underscores, so the entry is mapped the same way
        // before comparing; an entry "a.b" matches field "a_b".
        assertEquals(field.getName(), entry.replace('.', '_'));
        // The lookup uses the unmapped entry name and must round-trip to the same id.
        assertEquals(id, res.getIdentifier(entry, type.getSimpleName(), pkg));
      }
    }
  }
}

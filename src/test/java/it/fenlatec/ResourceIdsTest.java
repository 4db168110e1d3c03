package it.fenlatec;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The numeric resource ids that the code holds must be the ids of the built resource table. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ResourceIdsTest {

    /**
     * Every static field of constants must have a public namesake in r; if it doesn't, getField
     * throws NoSuchFieldException and the test fails. Instance fields are skipped.
     */
    private static void assertSameIds(Class<?> constants, Class<?> r) throws Exception {
        for (Field f : constants.getDeclaredFields()) {
            if (!Modifier.isStatic(f.getModifiers())) continue;
            Field twin = r.getField(f.getName());
            // Arrays, such as styleable attribute lists, must match element for element and in the
            // same order.
            if (f.getType() == int[].class) {
                assertArrayEquals(f.getName(), (int[]) twin.get(null), (int[]) f.get(null));
            } else if (f.getType() == int.class && (int) f.get(null) >>> 24 == 0x7f) {
                assertEquals(constants.getName() + "." + f.getName(), twin.getInt(null), f.getInt(null));
            }
        }
    }

    @Test
    public void constantClassesMatchGeneratedR() throws Exception {
        assertSameIds(IdRes.class, R.id.class);
        assertSameIds(LayoutRes.class, R.layout.class);
        assertSameIds(ColorRes.class, R.color.class);
        assertSameIds(DimenRes.class, R.dimen.class);
        assertSameIds(StyleIds.class, R.style.class);
        assertSameIds(StringIds.class, R.string.class);
        assertSameIds(com.lorrinor.otml.IdRes.class, com.lorrinor.otml.R.id.class);
        assertSameIds(com.lorrinor.otml.LayoutRes.class, com.lorrinor.otml.R.layout.class);
        assertSameIds(com.lorrinor.otml.ColorRes.class, com.lorrinor.otml.R.color.class);
        assertSameIds(com.lorrinor.otml.DimenRes.class, com.lorrinor.otml.R.dimen.class);
        assertSameIds(com.lorrinor.otml.DrawableRes.class, com.lorrinor.otml.R.drawable.class);
        assertSameIds(com.lorrinor.otml.StringIds.class, com.lorrinor.otml.R.string.class);
        assertSameIds(com.lorrinor.otml.StyleIds.class, com.lorrinor.otml.R.style.class);
        assertSameIds(com.lorrinor.otml.CameraProfileRes.class, com.lorrinor.otml.R.raw.class);
        assertSameIds(com.lorrinor.otml.StyleableIds.class, com.lorrinor.otml.R.styleable.class);
    }

    @Test
    public void splashLayoutHoldsTheViewsTheSplashLooksUp() {
        Application app = RuntimeEnvironment.getApplication();
        // The theme is set before inflating so that the layout's theme attributes resolve.
        app.setTheme(StyleIds.AppThemeSplash);
        View splash = LayoutInflater.from(app).inflate(LayoutRes.splash_fenlatec, null);
        assertTrue(splash.findViewById(IdRes.progressbar_splash) instanceof ProgressBar);
        assertTrue(splash.findViewById(IdRes.progressbar_splashIndeterm) instanceof ProgressBar);
        assertTrue(splash.findViewById(IdRes.textView_progressbar_splash_string1) instanceof TextView);
        assertEquals("fenlatec", app.getString(R.string.st_url_scheme));
    }
}

/*
 * Builds MoreAppsActivity through its full setup and checks its toolbar, its five ad images, and
 * what tapping the first ad starts. PACKAGE_OF_AD ties each ad drawable to the package whose store
 * listing it should open, so expected links are looked up by whatever drawable imgAds1 shows
 * rather than by a fixed order. Tapping is expected to open a market link, or an http store page
 * when checkActivities leaves only a browser able to handle it.
 */
package com.solvenor.hackerstyle.livewallpaper.ui.leftmenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.widget.ImageView;

import com.solvenor.hackerstyle.livewallpaper.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class MoreAppsActivityTest {

    /**
     * Double-brace initialisation: an anonymous HashMap subclass filled in its instance
     * initialiser.
     */
    private static final Map<Integer, String> PACKAGE_OF_AD = new HashMap<Integer, String>() {{
        put(R.drawable.ads_face_analysis, "com.golden.ratio.face");
        put(R.drawable.ads_cutewallpaper, "com.solvenor.cutewallpaper");
        put(R.drawable.ads_rolling, "com.solvenor.rollingapp");
        put(R.drawable.ads_call, "com.judi.callcolor");
        put(R.drawable.ads_symbol, "com.macbookpro.macintosh.coolsymbols");
    }};

    private final MoreAppsActivity activity = Robolectric.buildActivity(MoreAppsActivity.class).setup().get();

    private int drawableOf(int viewId) {
        // getCreatedFromResId gives the drawable resource the ImageView's image was loaded from.
        return shadowOf(((ImageView) activity.findViewById(viewId)).getDrawable()).getCreatedFromResId();
    }

    /** Taps the first ad and returns what that started. */
    private Intent tapFirstAd() {
        activity.findViewById(R.id.imgAds1).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // Checked inside the helper so every test that taps also confirms a VIEW intent was
        // started.
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        return intent;
    }

    @Test
    public void opensWithToolbarAndAllFiveAds() {
        ActionBar actionBar = activity.getSupportActionBar();
        assertEquals("More Apps", ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle().toString());
        assertEquals(ActionBar.DISPLAY_HOME_AS_UP, actionBar.getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP);

        Set<Integer> shown = new HashSet<>();
        for (int viewId : new int[] {R.id.imgAds1, R.id.imgAds2, R.id.imgAds3, R.id.imgAds4, R.id.imgAds5}) {
            shown.add(drawableOf(viewId));
        }
        // Five views against five keys: equal sets mean each ad appears exactly once, in any
        // order.
        assertEquals(PACKAGE_OF_AD.keySet(), shown);
    }

    @Test
    public void tappingAnAdOpensItsStoreListing() {
        Intent intent = tapFirstAd();
        assertEquals("market://details?id=" + PACKAGE_OF_AD.get(drawableOf(R.id.imgAds1)), intent.getDataString());
        int flags = Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT
                | Intent.FLAG_ACTIVITY_MULTIPLE_TASK;
        // Masking checks that these three flags are set while allowing any others.
        assertEquals(flags, intent.getFlags() & flags);
    }

    @Test
    public void withoutAStoreAppTheListingOpensInABrowser() {
        // With activity checking on, an intent that no installed activity handles fails to start,
        // so the market link has nowhere to go.
        shadowOf(activity.getApplication()).checkActivities(true);
        ComponentName browser = new ComponentName("com.example.browser", "com.example.browser.Browser");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        // The browser accepts only http VIEW intents, so only the web link can resolve.
        filter.addDataScheme("http");
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(browser);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(browser, filter);

        assertEquals("http://play.google.com/store/apps/details?id=" + PACKAGE_OF_AD.get(drawableOf(R.id.imgAds1)),
                tapFirstAd().getDataString());
    }

    @Test
    public void upClosesTheScreen() {
        shadowOf(activity).clickMenuItem(android.R.id.home);
        // The home item is the Up button, which is expected to finish the activity.
        assertTrue(activity.isFinishing());
    }
}

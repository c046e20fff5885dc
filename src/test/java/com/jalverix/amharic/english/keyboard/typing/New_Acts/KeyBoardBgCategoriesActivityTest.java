/*
 * Tests the background categories screen and the BackgroundImageListActivity it opens. The tall
 * screen qualifier lets every row be laid out as a child, which names and thumb rely on. setUp
 * starts StandInServer, stores its files/ URL as url_themes_host, and stores the remote-config
 * background_wallpapers value through AdPolicy. The tests read category names from the laid-out
 * rows and switch between tabs. They go offline by clearing the active network and also list a
 * theme file stored under files/Themes. They check that a thumbnail or See all opens the crop
 * screen or the image list with the expected extras. tearDown resets AppState.selectedTab and
 * Glide.
 */
package com.jalverix.amharic.english.keyboard.typing.New_Acts;

import static com.jalverix.amharic.english.keyboard.typing.New_Acts.PhotoTestSupport.waitUntil;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.jalverix.amharic.english.keyboard.typing.Model.myModels.ThemesModel;
import com.jalverix.amharic.english.keyboard.typing.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import standin.StandInServer;
import utils.AdPolicy;
import utils.AppState;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1200dp")
public class KeyBoardBgCategoriesActivityTest {

    /**
     * Base URL for theme images; expected paths are built from it, such as HOST plus "City/3.png".
     */
    private static final String HOST = StandInServer.BASE + "files/";
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        StandInServer.start();
        // The activity reads the image host from this default-preferences key.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("url_themes_host", HOST).apply();
        // what the splash stores from the remote config
        new AdPolicy(app).setBackgroundWallpapers(FirebaseRemoteConfig.getInstance().getString("background_wallpapers"));
    }

    @After
    public void tearDown() {
        // Another test sets this static tab index to 2, so it is set back to 0.
        AppState.selectedTab = 0;
        Glide.tearDown();
    }

    private KeyBoardBgCategoriesActivity start() {
        KeyBoardBgCategoriesActivity activity = Robolectric.buildActivity(KeyBoardBgCategoriesActivity.class).setup().get();
        // Runs the loading work posted on the main looper before the test reads the list.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static void offline() {
        // With no active network the app sees itself as offline.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
    }

    /**
     * Collects the names of the laid-out rows. A row without a categoryName view is recorded as
     * "(slot)", which is how the ad slot row shows up.
     */
    private static List<String> names(RecyclerView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.categoryName);
            names.add(name == null ? "(slot)" : name.getText().toString());
        }
        return names;
    }

    /**
     * Returns the index-th laid-out thumbnail in the given row's nested categoryThemes strip.
     */
    private static View thumb(RecyclerView list, int row, int index) {
        RecyclerView strip = list.getChildAt(row).findViewById(R.id.categoryThemes);
        return strip.getChildAt(index);
    }

    @SuppressWarnings("unchecked")
    private static ArrayList<ThemesModel> seeAll(KeyBoardBgCategoriesActivity activity, RecyclerView list, int row) {
        list.getChildAt(row).findViewById(R.id.seeAll).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(BackgroundImageListActivity.class.getName(), intent.getComponent().getClassName());
        return (ArrayList<ThemesModel>) intent.getSerializableExtra("dataList");
    }

    @Test
    public void tabsListTheCategoriesOfTheThemesJsonWithTheirImages() throws Exception {
        KeyBoardBgCategoriesActivity activity = start();
        RecyclerView list = activity.findViewById(R.id.recyclerView);

        // The All tab lists every category from the themes JSON.
        assertEquals(asList("Nature", "City", "Abstract"), names(list));
        // Waits until the first Nature thumbnail has loaded.
        waitUntil(() -> ((ImageView) thumb(list, 0, 0).findViewById(R.id.themeThumb)).getDrawable() != null);
        assertEquals(View.GONE, activity.findViewById(R.id.progressBar).getVisibility());

        activity.findViewById(R.id.newCategoriesButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The New tab shows only City. Its label turns white and the All label turns black.
        assertEquals(asList("City"), names(list));
        assertEquals(Color.WHITE, ((TextView) activity.findViewById(R.id.newCategoriesTab)).getCurrentTextColor());
        assertEquals(Color.BLACK, ((TextView) activity.findViewById(R.id.allCategoriesTab)).getCurrentTextColor());

        activity.findViewById(R.id.trendyCategoriesButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The Trendy tab lists Abstract then Nature and records tab index 2 in AppState.
        assertEquals(asList("Abstract", "Nature"), names(list));
        assertEquals(2, AppState.selectedTab);
    }

    @Test
    public void emptyThemesJsonShowsTheEmptyView() {
        // An empty wallpapers string gives no categories, so the empty view is shown.
        new AdPolicy(app).setBackgroundWallpapers("");
        KeyBoardBgCategoriesActivity activity = start();

        assertEquals(View.VISIBLE, activity.findViewById(R.id.emptyView).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.progressBar).getVisibility());
    }

    @Test
    public void offlineShowsTheEmptyViewAndRetryToasts() {
        offline();
        KeyBoardBgCategoriesActivity activity = start();

        assertEquals(View.VISIBLE, activity.findViewById(R.id.emptyView).getVisibility());
        // While offline, this button only shows the connect-to-internet toast and the empty view
        // stays.
        activity.findViewById(R.id.premiumButton).performClick();
        assertEquals(app.getString(R.string.please_connect_to_the_internet_folder_you_ll_get_access_to_offline_as_well),
                ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.emptyView).getVisibility());
    }

    @Test
    public void storedThemeFileIsListedOffline() throws Exception {
        // A file named Nature2.png under Themes is listed offline under the Nature category, and
        // its image path is the file's absolute path.
        File stored = PhotoTestSupport.solidPng(new File(app.getFilesDir(), "Themes/Nature2.png"), PhotoTestSupport.RED);
        offline();
        KeyBoardBgCategoriesActivity activity = start();
        RecyclerView list = activity.findViewById(R.id.recyclerView);

        assertEquals(asList("Nature"), names(list));
        ArrayList<ThemesModel> themes = seeAll(activity, list, 0);
        assertEquals(1, themes.size());
        assertEquals(stored.getAbsolutePath(), themes.get(0).getImagePath());
    }

    @Test
    public void tappingAnImageOpensTheCropScreen() {
        KeyBoardBgCategoriesActivity activity = start();
        RecyclerView list = activity.findViewById(R.id.recyclerView);

        // Row 1 is City and its thumbnail at index 2 opens City/3.png, so the image files are
        // numbered from 1.
        thumb(list, 1, 2).performClick();

        Intent crop = shadowOf(activity).getNextStartedActivity();
        assertEquals(CropImageActivity.class.getName(), crop.getComponent().getClassName());
        assertEquals("backgrounds", crop.getStringExtra("navigateFrom"));
        assertEquals(HOST + "City/3.png", crop.getStringExtra("imagePath"));
    }

    @Test
    public void seeAllListsTheCategoryAndItsImagesOpenTheCropScreen() throws Exception {
        KeyBoardBgCategoriesActivity categories = start();
        RecyclerView rows = categories.findViewById(R.id.recyclerView);
        rows.getChildAt(0).findViewById(R.id.seeAll).performClick();
        Intent intent = shadowOf(categories).getNextStartedActivity();
        assertEquals("Nature", intent.getStringExtra("catName"));

        BackgroundImageListActivity activity = Robolectric.buildActivity(BackgroundImageListActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView grid = activity.findViewById(R.id.recyclerView);
        assertEquals("Nature", ((TextView) activity.findViewById(R.id.categoryTitle)).getText().toString());
        // The Nature category holds 4 images. The ad placeholder stays hidden because category ads
        // are not enabled in this test.
        assertEquals(4, grid.getAdapter().getItemCount());
        assertEquals(View.GONE, activity.findViewById(R.id.adPlaceholder).getVisibility());
        waitUntil(() -> ((ImageView) activity.findViewById(R.id.backgroundThumb)).getDrawable() != null);

        // Index 1 maps to Nature/2.png, by the same from-1 numbering.
        grid.getChildAt(1).performClick();
        Intent crop = shadowOf(activity).getNextStartedActivity();
        assertEquals(CropImageActivity.class.getName(), crop.getComponent().getClassName());
        assertEquals("backgrounds", crop.getStringExtra("navigateFrom"));
        assertEquals(HOST + "Nature/2.png", crop.getStringExtra("imagePath"));
    }

    @Test
    public void withCategoryAdsEveryCategoryStaysListedBesideAnEmptySlot() {
        AdPolicy policy = new AdPolicy(app);
        // Enabling the categories native ad adds an empty slot row after the categories, and that
        // row has no See all button.
        policy.setEnabled(policy.getBackgroundCategoriesNativeKey(), true);
        KeyBoardBgCategoriesActivity activity = start();
        RecyclerView list = activity.findViewById(R.id.recyclerView);

        assertEquals(asList("Nature", "City", "Abstract", "(slot)"), names(list));
        assertNull(list.getChildAt(3).findViewById(R.id.seeAll));
    }
}

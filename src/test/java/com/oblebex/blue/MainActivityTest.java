/*
 * Robolectric tests that start MainActivity, tap grid cells, menu items and buttons, and read back
 * the started intents, results, dialogs, toasts, files and preferences. Preferences written before
 * start() steer what the activity does, so each test sets the state it needs first. Before every
 * test the AsyncTask executor is swapped, so the temp folder cleanup has finished by the time
 * start() returns.
 */
package com.oblebex.blue;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.graphics.*;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.*;
import android.widget.*;
import com.oblebex.blue.Emoji2Share.Size;
import java.io.File;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	private final Context app = RuntimeEnvironment.getApplication();
	private final SharedPreferences prefs = app.getSharedPreferences(Preferences.PREFERENCES_NAME, Context.MODE_PRIVATE);

	@Before
	public void runCleanupAtOnce() {
		// Runnable::run executes each task on the calling thread instead of a background pool.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	private static MainActivity start() {
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	private static ViewPager pager(MainActivity a) {
		return (ViewPager) a.findViewById(R.id.emojiset_pager);
	}

	private static GridView page(MainActivity a, int position) {
		// This relies on child i of the pager being page i's grid; with two sets, both pages are
		// made at once.
		return (GridView) pager(a).getChildAt(position);
	}

	private static Intent next(Activity a) {
		return shadowOf(a).getNextStartedActivity();
	}

	private static Menu menu(MainActivity a) {
		// The PopupMenu only supplies an empty Menu for onCreateOptionsMenu to fill, and the help
		// view is just its anchor.
		Menu menu = new PopupMenu(a, a.findViewById(R.id.help)).getMenu();
		a.onCreateOptionsMenu(menu);
		return menu;
	}

	private static Intent select(int itemId) {
		MainActivity a = start();
		a.onOptionsItemSelected(menu(a).findItem(itemId));
		return next(a);
	}

	private static boolean isLightTheme(Activity a) {
		// A dark theme and a missing attribute both read as false.
		return a.getTheme().obtainStyledAttributes(new int[] { R.attr.isLightTheme }).getBoolean(0, false);
	}

	@Test
	public void launchThemesBarAndMakesOnePagePerSet() {
		MainActivity a = start();
		assertTrue(isLightTheme(a));
		assertTrue(a.getSupportActionBar().getCustomView() instanceof ImageView);
		assertEquals(Config.EMOJI_ASSET_FOLDERS.length, pager(a).getAdapter().getCount());
		// Only an activity started after the flag is saved gets the dark theme.
		prefs.edit().putBoolean(Preferences.KEY_BLACK_BG, true).commit();
		assertFalse(isLightTheme(start()));
	}

	@Test
	public void pagesShowTheirSetsAndRepaint() throws Exception {
		MainActivity a = start();
		for (int i = 0; i < Config.EMOJI_ASSET_FOLDERS.length; i++) {
			// Each page must show one cell per file in its asset folder.
			assertEquals(app.getAssets().list(Config.EMOJI_ASSET_FOLDERS[i]).length, page(a, i).getCount());
			assertNotNull(((ImageView) page(a, i).getAdapter().getView(0, null, null)).getDrawable());
			assertEquals(Color.WHITE, ((ColorDrawable) page(a, i).getBackground()).getColor());
		}
		((EmojiSetsAdapter) pager(a).getAdapter()).notifyStyleChanged(true);
		// Repainting reaches page 0 because the adapter recorded it when the pager instantiated
		// it.
		assertEquals(Color.BLACK, ((ColorDrawable) page(a, 0).getBackground()).getColor());
	}

	@Test
	public void tapSharesPngOfSavedSizeOnSavedBackground() throws Exception {
		// Medium is saved by its ordinal, as the enum is stored, so the PNG edge must come out as
		// 128.
		prefs.edit().putInt(Preferences.KEY_SIZE, Size.Medium.ordinal()).putBoolean(Preferences.KEY_BLACK_BG, true).commit();
		MainActivity a = start();
		page(a, 0).performItemClick(null, 0, 0);
		// The started intent is the chooser, and the ACTION_SEND intent travels in its
		// EXTRA_INTENT.
		Intent send = next(a).getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("image/png", send.getType());
		File file = new File(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
		assertEquals(Emoji2Share.getTmpFolder(app), file.getParentFile());
		Bitmap png = BitmapFactory.decodeFile(file.getPath());
		assertEquals(Size.Medium.edge, png.getWidth());
		// The corner pixel checks the dark fill chosen from the saved flag.
		assertEquals(Color.BLACK, png.getPixel(0, 0));
	}

	@Test
	public void pickReturnsThePngAndFinishes() {
		Intent pick = new Intent(Intent.ACTION_GET_CONTENT).addCategory(Intent.CATEGORY_OPENABLE).setType("image/*");
		// Each lookup must find exactly one activity, so the manifest has to answer both
		// GET_CONTENT with OPENABLE and PICK for images.
		assertEquals(1, app.getPackageManager().queryIntentActivities(pick, 0).size());
		assertEquals(1, app.getPackageManager().queryIntentActivities(new Intent(Intent.ACTION_PICK).setType("image/*"), 0).size());
		// Started with a pick intent, the activity returns the PNG as its result instead of
		// sharing it.
		MainActivity a = Robolectric.buildActivity(MainActivity.class, pick).setup().get();
		page(a, 0).performItemClick(null, 0, 0);
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		assertTrue(new File(shadowOf(a).getResultIntent().getData().getPath()).isFile());
		assertTrue(a.isFinishing());
	}

	@Test
	public void sizeChoiceIsCheckedSavedAndKeptOverRestart() {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		Menu menu = menu(controller.get());
		controller.get().onOptionsItemSelected(menu.findItem(R.id.itemSmall));
		assertTrue(menu.findItem(R.id.itemSmall).isChecked());
		assertFalse(menu.findItem(R.id.itemLarge).isChecked());
		assertEquals(Size.Small, controller.get().getEmojiSize());
		// recreate builds a new activity instance, so the checked item there must come from the
		// saved size.
		assertTrue(menu(controller.recreate().get()).findItem(R.id.itemSmall).isChecked());
	}

	@Test
	public void requestEmojiMailsWithSubject() {
		// The mail intent's data must begin with the address and the subject.
		assertTrue(select(R.id.requestEmoji).getDataString().startsWith("mailto:contact@tailspinapps.example?subject=Request Emoji"));
	}

	@Test
	public void websiteItemOpensWebsite() {
		assertEquals("http://www.contosolabs.example", select(R.id.twitter).getDataString());
	}

	@Test
	public void storeButtonsOpenPublisherSearches() {
		MainActivity a = start();
		int[] buttons = { R.id.promo, R.id.promo2, R.id.promo3, R.id.more };
		// The search in each button's intent must name the publisher at the same index.
		String[] publishers = { "Northwind+Apps", "Contoso+Labs", "Fabrikam+Studio", "Tailspin+Apps" };
		for (int i = 0; i < buttons.length; i++) {
			a.findViewById(buttons[i]).performClick();
			assertEquals("market://search?q=pub:" + publishers[i], next(a).getDataString());
		}
	}

	@Test
	public void shareButtonSharesStoreLink() {
		MainActivity a = start();
		a.findViewById(R.id.share).performClick();
		Intent send = next(a).getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("text/plain", send.getType());
		assertEquals("Blue Smileys, Just Smile!", send.getStringExtra(Intent.EXTRA_SUBJECT));
		// The shared text must end with the store details path for this package.
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=com.oblebex.blue"));
	}

	@Test
	public void helpButtonShowsTitlelessHowTo() {
		start().findViewById(R.id.help).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(d.isShowing() && d.getWindow().hasFeature(Window.FEATURE_NO_TITLE));
		// The title is the first child of the first child of the dialog's content view, which is
		// the layout's own text rather than a window title.
		TextView title = (TextView) ((ViewGroup) ((ViewGroup) d.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
		assertEquals("Blue Smileys How To", title.getText().toString());
	}

	@Test
	public void startDeletesOldPngsWhenDueAndToastsWhenFolderIsMissing() throws Exception {
		File folder = Emoji2Share.getTmpFolder(app);
		File old = new File(folder, "old.png");
		assertTrue(old.createNewFile());
		// No delete time is stored yet, so this start is due and removes old.png.
		start();
		assertFalse(old.exists());
		assertTrue(prefs.getLong(Preferences.KEY_OLD_FILES_DELETE_TIME, 0) > 0 && old.createNewFile());
		// This start falls within a day of the stored time, so the recreated file survives.
		start();
		assertTrue(old.exists());
		// A plain file now sits where the folder was, so getTmpFolder throws, and the next start
		// must show a toast that begins with the error string.
		assertTrue(old.delete() && folder.delete() && folder.createNewFile());
		start();
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith(app.getString(R.string.error_has_occured)));
	}

	@Test
	public void ratePromptComesOnceLaunchesAndDaysPass() {
		SharedPreferences rater = app.getSharedPreferences("apprater", Context.MODE_PRIVATE);
		// The count goes from ten to eleven, but with no first launch stored this launch stores
		// the current time, so the day check fails.
		rater.edit().putLong("launch_count", 10).commit();
		start();
		// A first launch 1 ms after the epoch puts the day window long past, but the count goes
		// from zero to one, below seven, so still no dialog.
		rater.edit().putLong("launch_count", 0).putLong("first_launch", 1).commit();
		start();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		// Six plus this launch makes seven, which meets both limits.
		rater.edit().putLong("launch_count", 6).commit();
		MainActivity a = start();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The button's click is handled through a message on the main looper, and idling runs it
		// so the store intent gets started.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("market://details?id=com.oblebex.blue", next(a).getDataString());
	}
}

/*
 * Shows the emoji picker screen and sends the emoji the user taps either to a share flow or back
 * to an app that asked for an image. onCreate reads the saved background preference to pick a
 * theme and action bar colour, builds a pager of emoji sets, and notes whether the launching
 * intent was an image PICK or GET_CONTENT request. Taps come back through onEmojiSelected. The
 * options menu writes the size choice to SharedPreferences and then tells the adapter about the
 * style. onStart may clear old temporary files, and the analytics session is opened in onStart and
 * closed in onStop.
 */
package com.oblebex.blue;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.oblebex.blue.Emoji2Share.Size;

import java.io.IOException;

/**
 * Receives emoji taps from EmojiSetFragment through onEmojiSelected, so the activity decides what
 * happens to each chosen emoji.
 */
public class MainActivity extends ActionBarActivity implements EmojiSetFragment.OnEmojiSelectedListener {

	private static final String PROMOLINK  = "com.northwindapps";
	private static final String PROMOLINK2 = "com.contosolabs";
	private static final String PROMOLINK3 = "com.fabrikamstudio";

	private static final String EMAIL = "contact@tailspinapps.example";
	private static final String WEBSITE = "http://www.contosolabs.example";
	static final String APP_NAME = "com.oblebex.blue";
	static final String APP_TITLE = "Blue Smileys";
	/**
	 * Joined with APP_NAME in share() to build the store page address placed in the share text.
	 */
	private static final String MARKET_NAME = "https://market.android.com/details?id=";

	private static final String APP_EMAIL_SUBJECT = ", Just Smile!";
	private static final String APP_EMAIL_BODY    = "Hey! Check out this new app I found.  It has the best hd smileys! ";




	private ViewPager mPager;
	private EmojiSetsAdapter mAdapter;
	private SharedPreferences mSharedPrefs;
	/**
	 * Both colours are resolved once in onCreate, and the background preference picks which one
	 * fills the action bar.
	 */
	private int darkColor;
	private int lightColor;
		
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		
		//To Call before super.onCreate!
		mSharedPrefs = getSharedPreferences(Preferences.PREFERENCES_NAME, MODE_PRIVATE);
		boolean isBlackBg = mSharedPrefs.getBoolean(Preferences.KEY_BLACK_BG, false);
		// The theme must be applied before the layout is inflated, because views take their theme
		// attributes at inflation time. A missing key falls back to the light theme.
		setTheme( isBlackBg ? R.style.Theme_Base_AppCompat : R.style.Theme_Base_AppCompat_Light);
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);//after setTheme

        darkColor = getResources().getColor(R.color.dark_color);
        lightColor = getResources().getColor(R.color.light_color);

		ActionBar actionbar = getSupportActionBar();
		// Home icon and title are hidden, so the cropped banner set below is the only content of
		// the action bar.
		actionbar.setDisplayShowHomeEnabled(false);
		actionbar.setDisplayShowTitleEnabled(false);
		actionbar.setDisplayShowCustomEnabled(true);

		ImageView banner = new ImageView(this);
		banner.setScaleType(ScaleType.CENTER_CROP);
		banner.setImageDrawable(getResources().getDrawable(R.drawable.emojibar));
		actionbar.setCustomView(banner);
		
		Intent intent = getIntent();
	    String action = intent.getAction();
	    String type = intent.getType();
	    // The null check on type guards the startsWith call below. Only image MIME types switch on
	    // pick mode, and any other request falls through to normal sharing.
	    if ((Intent.ACTION_GET_CONTENT.equals(action) || Intent.ACTION_PICK.equals(action)) && //PICK or GET_CONTENT
	            type != null) {
	        if (type.startsWith("image/")) {
	            mPickImage = true;
	        }
	    }
	    
	    
			mPager = (ViewPager) findViewById(R.id.emojiset_pager);
			// The adapter gets the asset folders and the current background flag, and
			// notifyStyleChanged updates that flag later.
			mAdapter = new EmojiSetsAdapter(this, getSupportFragmentManager(), Config.EMOJI_ASSET_FOLDERS, getIsBlackBackground());
			mPager.setAdapter(mAdapter);           

        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getIsBlackBackground() ? darkColor : lightColor));

        AppRater.app_launched(this);

    }

	
	 @Override
	    public void onStart() {
	      super.onStart();
	      try{
	    	  EmojiTmpFolderHousekeeper task = new EmojiTmpFolderHousekeeper(this);
	    	  // Cleanup runs only when the housekeeper reports it is due, so most starts do no
	    	  // file work.
	    	  if(task.isTimeToDeleteOldFiles()){//should add a progress bar.
	    		  task.execute();
	    	  }
	      }catch(IOException e){
	    	  e.printStackTrace();
	    	  Toast.makeText(this, getString(R.string.error_has_occured) + e.getMessage(), Toast.LENGTH_SHORT).show();
	      }
	      FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");//init Flurry
	    }
		private boolean mPickImage = false;//This field is 'true', if we were launched to pick the image only and we must return that picked Uri
	    
	    @Override
	    public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		
			getMenuInflater().inflate(R.menu.menu_main, menu);
	
			// Reads the stored size ordinal (default 2) and writes it back unchanged. A stored
			// value outside the Size range throws ArrayIndexOutOfBoundsException here.
			Emoji2Share.Size oldSize = Size.values()[mSharedPrefs.getInt(Preferences.KEY_SIZE, 2)];
			Editor prefsEditor = mSharedPrefs.edit();
			prefsEditor.putInt(Preferences.KEY_SIZE, oldSize.ordinal());
			mSharedPrefs.getBoolean(Preferences.KEY_BLACK_BG, false);
	
			prefsEditor.commit();
			//TODO refactor this preference reading to things that would use AsyncTask.
			Size emojiSize = getEmojiSize();
			boolean darkBg = getIsBlackBackground();
			savePrefs(emojiSize, darkBg);
	
			// The three size items behave as radio choices, so checking one clears the others. A
			// Size constant without a case here leaves none checked.
			switch (emojiSize) {
			case Small:
				menu.findItem(R.id.itemSmall).setChecked(true);
				break;
			case Medium:
				menu.findItem(R.id.itemMedium).setChecked(true);
				break;
			case Large:
				menu.findItem(R.id.itemLarge).setChecked(true);
				break;
			}
			return true;
			
	    }
	    
	    @Override
		public void onCreateContextMenu(ContextMenu menu, View v, ContextMenuInfo menuInfo) {
			super.onCreateContextMenu(menu, v, menuInfo);
		}
	    
	    @Override
	    public boolean onOptionsItemSelected(MenuItem item) {
	    		    	
	    	// One editor gathers any size change and is committed once below, whether or not the
	    	// item belonged to the size group.
	    	Editor prefsEditor = mSharedPrefs.edit();
	    	
	    	// Each size item stores its Size ordinal and logs an analytics event with a matching
	    	// name.
	    	if (item.getGroupId() == R.id.emoji_size) {//Use subMenu instead?
	    		item.setChecked(true);
	    		if (item.getItemId() == R.id.itemLarge) {
	    			prefsEditor.putInt(Preferences.KEY_SIZE, Size.Large.ordinal());
	    			FlurryAgent.onEvent("LargeEmojis", null);
	    		}
	    		if (item.getItemId() == R.id.itemMedium) {
	    			prefsEditor.putInt(Preferences.KEY_SIZE, Size.Medium.ordinal());
	    			FlurryAgent.onEvent("MediumEmojis", null);
	    		}
	    		if (item.getItemId() == R.id.itemSmall) {
	    			prefsEditor.putInt(Preferences.KEY_SIZE, Size.Small.ordinal());
	    			FlurryAgent.onEvent("SmallEmojis", null);
	    		}
	    	}
			if (item.getItemId() == R.id.requestEmoji) {
				FlurryAgent.onEvent("RequestEmoji", null);
				
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse("mailto:" + EMAIL + "?subject=Request Emoji" + "&body="));
				startActivity(intent);
			}
	
	    	if (item.getItemId() == R.id.twitter) {
	    		FlurryAgent.onEvent("Website", null);
	    		Intent i = new Intent(Intent.ACTION_VIEW);
	    		i.setData(Uri.parse(WEBSITE));
	    		startActivity(i);
	    	}
	
			// commit applies the change synchronously, so getEmojiSize below already sees the new
			// size.
			prefsEditor.commit();

			Size emojiSize = getEmojiSize();
			boolean darkBg = getIsBlackBackground();
			savePrefs(emojiSize, darkBg);

			// The adapter is notified after every menu selection, including ones that do not touch
			// the background.
			mAdapter.notifyStyleChanged(darkBg);

			// Returning true for every item marks it as handled here.
			return true;
	    }
	    
	    public boolean getIsBlackBackground(){
			return mSharedPrefs.getBoolean(Preferences.KEY_BLACK_BG, false);
		}
	    
	    public Emoji2Share.Size getEmojiSize(){
	    	// The stored value is an enum ordinal, so 1 maps to values()[1]. Any value equal to or
	    	// above the number of constants throws instead of indexing out of range.
	    	int sizeId = mSharedPrefs.getInt(Preferences.KEY_SIZE, 0);
	    	Emoji2Share.Size emojiSize = null;
	    	if(sizeId >= Emoji2Share.Size.values().length){
	    		
	    		throw new IllegalStateException("Emoji size is unknown!");
	    		
	    	}else{
	    		emojiSize = Emoji2Share.Size.values()[sizeId];
	    	}
	    	return emojiSize;
	    }
	    
	    /**
	     * Both keys go into a single commit, so they are stored together.
	     */
	    private void savePrefs(Emoji2Share.Size emojiSize, boolean darkBg){
	      	Editor prefsEditor = mSharedPrefs.edit();
	  		prefsEditor.putBoolean(Preferences.KEY_BLACK_BG, darkBg);
	  		prefsEditor.putInt(Preferences.KEY_SIZE, emojiSize.ordinal());
	  		prefsEditor.commit();
	    	
	    }
	    
	    
	    @Override
		public void onEmojiSelected(Emoji e) {
			// Size and background are read at tap time, so the emoji is built with the settings
			// current at that moment.
			Emoji2Share e2s = new Emoji2Share(this, e.getAssetSubFolder(), e.getFileName(), getEmojiSize(), getIsBlackBackground());
		// In pick mode the emoji is handed back to the app that requested content. Otherwise it is
		// offered for sharing.
		if (mPickImage){//We were launched to pick an image only
			e2s.returnImage(this);
		}else{
			e2s.share();
		}
		}

		/**
		 * The View parameter gives the signature Android requires for a handler named in a
		 * layout's onClick attribute. Each promo method opens a store search and logs its own
		 * event.
		 */
		public void promo(View v) {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse("market://search?q=pub:Northwind+Apps"));
			startActivity(intent);
			
			FlurryAgent.onEvent("AppPromo", null);
		}

		public void promo2(View v) {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse("market://search?q=pub:Contoso+Labs"));
			startActivity(intent);
			
			FlurryAgent.onEvent("AppPromo2", null);
		}

		public void promo3(View v) {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse("market://search?q=pub:Fabrikam+Studio"));
			startActivity(intent);
			
			FlurryAgent.onEvent("AppPromo3", null);
		}

		public void share(View v) {
			FlurryAgent.onEvent("ShareApp", null);
			
			// Plain text is sent through a chooser, so the user picks the target app each time.
			final Intent sharingIntent = new Intent(Intent.ACTION_SEND);
			sharingIntent.setType("text/plain");
			sharingIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			sharingIntent.putExtra(Intent.EXTRA_SUBJECT, APP_TITLE + APP_EMAIL_SUBJECT);
			// The body is followed by a blank line and the store link built from MARKET_NAME plus
			// APP_NAME.
			sharingIntent.putExtra(Intent.EXTRA_TEXT, APP_EMAIL_BODY + "\n\n" + MARKET_NAME + APP_NAME);
			sharingIntent.putExtra(Intent.EXTRA_TITLE, APP_TITLE + APP_EMAIL_SUBJECT);
			startActivity(Intent.createChooser(sharingIntent, "Share This App:"));

		}

		public void more(View v) {
			FlurryAgent.onEvent("MoreApps", null);
			
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse("market://search?q=pub:Tailspin+Apps"));
			startActivity(intent);
		}

		public void help(View v) {
			// The dialog has no window title, so the 22-size TextView below serves as its heading.
			TitlelessDialog d = new TitlelessDialog(this);
			
			LinearLayout l = new LinearLayout(this);
			l.setOrientation(LinearLayout.VERTICAL);
			// setPadding takes raw pixels, so the spacing looks different on screens of different
			// density.
			l.setPadding(10, 5, 10, 5);

			TextView title = new TextView(this);
			title.setText(APP_TITLE + " How To");
			title.setPadding(0, 0, 0, 15);
			title.setTextSize(22);
			l.addView(title);

			TextView text = new TextView(this);
			text.setTextSize(16);
			
			String aboutText = "\nMethod 1:\nTo share a emoji, simply tap it, then select the chat app you want to share it with!\n\n";
			aboutText += "Method 2:\nUsing your favorite chat app, go to attach an image. Choose "+APP_TITLE+" then pick one to share!\n";
			
			text.setText(aboutText);
			l.addView(text);
			d.setContentView(l);
			d.show();

		}
	
	    @Override
	    public void onStop() {
	      super.onStop();
	      // Closes the analytics session opened in onStart, so each visible period of the activity
	      // counts as one session.
	      FlurryAgent.onEndSession(this);
	    }
	    
	  }

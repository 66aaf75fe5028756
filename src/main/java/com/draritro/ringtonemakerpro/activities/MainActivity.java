/*
 * Runs the main screen: a horizontal list of loaded audio items, a four-tab pager of
 * AudioListFragment pages, and a bottom sheet showing the tapped item with play, edit, delete and
 * ringtone actions. LoadSongsTask loads the items in the background and then swaps in songs, a new
 * SongListAdapter and a new TabsPagerAdapter on the UI thread; search text reaches it through
 * loadSongs. SongItemClickListener fills the sheet from songs by index and rebinds each action
 * listener to that item, while pendingSong carries it to onActivityResult for the contact picker.
 * The static bottomSheetBehavior, mediaPlayer and mainApp.prefs are shared by these paths, and
 * prefs also drive the theme, a one-shot message card, the rating prompt and a launch counter.
 */
package com.draritro.ringtonemakerpro.activities;

import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.ContactsContract;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatRatingBar;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.app.ActivityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.draritro.ringtonemakerpro.R;
import com.draritro.ringtonemakerpro.mainApp;
import com.bumptech.glide.GenericTransitionOptions;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.navigation.NavigationView;

import app.ringtone.ui.AudioListFragment;
import ui.EditSongClickListener;
import app.ringtone.ui.HideInfoAnimationListener;
import app.ringtone.ui.MainActivityHelper;
import app.ringtone.ui.PlayButtonListener;
import app.ringtone.ui.RatingAnimationEndListener;
import app.ringtone.ui.RatingChangeListener;
import ui.SetContactRingtoneClickListener;
import app.ringtone.ui.SetRingtoneClickListener;
import app.ringtone.ui.ShowInfoClickListener;
import app.ringtone.ui.ShowInfoViewRunnable;
import app.ringtone.ui.BottomSheetStateCallback;
import app.ringtone.ui.ShowRatingViewRunnable;

import adapters.SongListAdapter;

import models.TabItem;

import util.PermissionUtil;
import util.RingtoneInfo;
import util.RingtoneLoader;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;

public class MainActivity extends AppCompatActivity
        implements View.OnClickListener,
        NavigationView.OnNavigationItemSelectedListener, SearchView.OnQueryTextListener {
    public MagicIndicator magicIndicator;
    public ViewPager viewPager;
    //Adapter
    public TabsPagerAdapter pagerAdapter;
    public RecyclerView recyclerView;
    public LinearLayoutManager layoutManager;
    /**
     * Static so DeleteSongListener can reach it through the class; each onCreate overwrites it
     * with the behavior of its own bottom sheet.
     */
    public static BottomSheetBehavior bottomSheetBehavior;
    public View bottomSheetView;
    public ImageView albumArtView;
    public TextView songTitleView, albumNameView;
    public View editView, deleteView, setRingtoneView, setContactRingtoneView;
    public ImageView playStopButton;
    /**
     * Created in onCreate, prepared again for every tapped item, and set to null in onDestroy,
     * which is why SongItemClickListener checks it for null.
     */
    public MediaPlayer mediaPlayer;
    public CardView messageCard, darkThemeCard;
    public TextView messageText, songHeaderText;
    public SearchView searchView;
    public SwitchCompat darkThemeSwitch;
    public Runnable hideMessageRunnable;
    public long lastBackPressTime = 0;
    public Handler handler = new Handler();
    public CardView ratingView;
    public AppCompatRatingBar ratingBar;
    /**
     * Last query handed to LoadSongsTask through loadSongs; starting as "" means an empty query
     * does nothing until some other text has been loaded.
     */
    public String searchQuery = "";
    public boolean exitPending = false;
    /** The song the sheet shows, for the contact picker's result. */
    public RingtoneInfo pendingSong;

    /**
     * Handles the contact picker that SetContactRingtoneClickListener starts under 3452, as
     * AudioListFragment does: the picked contact gets the song's media URI.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == 3452 && pendingSong != null) {
            // Reads the picked contact's row so its _ID can be turned into a Contacts URI for the
            // update below.
            Cursor cursor = getContentResolver().query(data.getData(), null, null, null, null);
            if (cursor.moveToFirst()) {
                String id = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
                ContentValues values = new ContentValues();
                // Stores the ringtone as contentUri + "/" + id, the same media URI form
                // DeleteSongListener deletes by.
                values.put(ContactsContract.Contacts.CUSTOM_RINGTONE, pendingSong.contentUri + "/" + pendingSong.id);
                getContentResolver().update(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, id), values, null, null);
                Toast.makeText(this, "Ringtone set for contact "
                        + cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME)), Toast.LENGTH_LONG).show();
                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                // Clearing it means a later picker result with no new item tap is ignored by the
                // null check above.
                pendingSong = null;
            }
            // Closed whether or not a row was found, so an empty result leaks no cursor.
            cursor.close();
        }
    }

    /**
     * The search view, bottom sheet and drawer checks are independent, so one press can act on all
     * three. super is never called: the first press only shows a toast and sets exitPending for
     * two seconds, and only a press within them reaches the exit call.
     */
    @Override
    public void onBackPressed() {
        if (searchView != null && searchView.isActivated()) {
            searchView.onActionViewCollapsed();
        }
        if (bottomSheetBehavior != null && bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        }
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(Gravity.START)) {
            drawer.closeDrawer(Gravity.START);
        }
        if (!exitPending) {
            Toast.makeText(this, "Press back again to exit.", Toast.LENGTH_SHORT).show();
            exitPending = true;
            // A fresh Handler on the main thread clears the flag, so a second press later than
            // that starts the toast cycle again.
            new Handler().postDelayed(() -> exitPending = false, 2000);
        } else {
            getOnBackPressedDispatcher().onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.chkDarkTheme:
            case R.id.viewDarkTheme:
                // A card tap flips the switch by hand, while a tap on the switch has already
                // toggled it, so both paths save the switch's current state.
                if (v.getId() == R.id.viewDarkTheme) {
                    darkThemeSwitch.setChecked(!darkThemeSwitch.isChecked());
                }
                // commit() writes synchronously, so the preference is on disk before the relaunch
                // below reads it.
                mainApp.prefs.edit().putBoolean(getString(R.string.key_isdark_theme), darkThemeSwitch.isChecked()).commit();
                Intent i = getPackageManager()
                        .getLaunchIntentForPackage(getPackageName());
                // Relaunches the app's launch activity with CLEAR_TOP so the screen is rebuilt and
                // onCreate applies the newly saved theme.
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
                break;
            case R.id.imgClose:
                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                break;
        }
    }

    /**
     * Handles taps on list tiles; only a view with id image reacts, and its tag must hold the
     * item's index in songs.
     */
    public class SongItemClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.image) {
                int songPosition = (int) v.getTag();
                RingtoneInfo selectedSong = songs.get(songPosition);
                pendingSong = selectedSong;
                songTitleView.setText(selectedSong.title);
                albumNameView.setText(selectedSong.albumName);
                // Ringtone actions and the play button are hidden first, and each is shown again
                // below only when its condition holds.
                setRingtoneView.setVisibility(View.GONE);
                setContactRingtoneView.setVisibility(View.GONE);
                playStopButton.setVisibility(View.GONE);
                if (mediaPlayer != null) {
                    try {
                        if (mediaPlayer.isPlaying()) {
                            mediaPlayer.stop();
                        }
                        // reset() returns the player to idle so a new data source can be set even
                        // if a previous item was prepared.
                        mediaPlayer.reset();
                        mediaPlayer.setDataSource(selectedSong.path);
                        mediaPlayer.prepare();
                        // Reached only if prepare() succeeds, so an item whose file cannot be
                        // opened shows no play button.
                        playStopButton.setVisibility(View.VISIBLE);
                        playStopButton.setImageResource(R.drawable.icn_play_button);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                // The checks run in order and stop at the first flag equal to 1, so the ringtone
                // actions appear only for an item whose isAlarm, isMusic and isNotification are
                // not 1 and whose isRingtone is 1.
                if (selectedSong.isAlarm == 1) {
                    albumArtView.setImageResource(R.drawable.icn_alarm);
                } else if (selectedSong.isMusic == 1) {
                    // Album art is looked up by album name, and appending "" turns the result into
                    // a string for Glide.
                    String albumArtUri = mainApp.getAlbumArtUri(selectedSong.albumName) + "";
                    // Loads from the disk cache but skips the memory cache, with a placeholder
                    // while loading and no transition animation.
                    RequestBuilder<Drawable> requestBuilder = Glide.with(MainActivity.this).load(albumArtUri).apply(
                            new RequestOptions().placeholder(R.drawable.icn_music_placeholder).diskCacheStrategy(DiskCacheStrategy.ALL)
                                    .skipMemoryCache(true));
                    requestBuilder.thumbnail(0.5f);
                    GenericTransitionOptions<Drawable> transitionOptions = new GenericTransitionOptions<>();
                    transitionOptions.dontTransition();
                    requestBuilder.transition(transitionOptions);
                    requestBuilder.into(albumArtView);
                } else if (selectedSong.isNotification == 1) {
                    albumArtView.setImageResource(R.drawable.icn_notification);
                } else if (selectedSong.isRingtone == 1) {
                    setRingtoneView.setVisibility(View.VISIBLE);
                    setContactRingtoneView.setVisibility(View.VISIBLE);
                    albumArtView.setImageResource(R.drawable.icn_ringtone);
                }
                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                // Every tap installs new listeners, so each action always works on the item and
                // index just shown, not on an earlier one.
                playStopButton.setOnClickListener(new PlayButtonListener(MainActivity.this));
                setRingtoneView.setOnClickListener(new SetRingtoneClickListener(MainActivity.this, selectedSong));
                setContactRingtoneView.setOnClickListener(new SetContactRingtoneClickListener(MainActivity.this));
                editView.setOnClickListener(new EditSongClickListener(MainActivity.this, selectedSong));
                deleteView.setOnClickListener(new DeleteSongListener(MainActivity.this, selectedSong, songPosition));
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // setTheme must run before super.onCreate and setContentView so the layout is inflated
        // with the dark style.
        if (mainApp.prefs.getBoolean("key_dark_theme", true)) {
            setTheme(R.style.DarkTheme);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        // Register the toggle as a drawer listener
        drawer.addDrawerListener(toggle);
        toggle.syncState();
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        TextView textView = toolbar.findViewById(R.id.toolbar_title);
        textView.setTypeface(Typeface.createFromAsset(getResources().getAssets(), "fonts/caviar_dreams_bold.ttf"));
        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        songHeaderText = findViewById(R.id.txtSongHeader);
        songHeaderText.setVisibility(View.GONE);
        bottomSheetView = findViewById(R.id.bottom_sheet);
        bottomSheetView.setOnClickListener(this);
        ViewGroup.LayoutParams layoutParams = bottomSheetView.getLayoutParams();
        // The bottom sheet must sit directly in a CoordinatorLayout whose layout params carry a
        // BottomSheetBehavior; otherwise onCreate throws and the screen does not start.
        if (!(layoutParams instanceof CoordinatorLayout.LayoutParams)) {
            throw new IllegalArgumentException("The view is not a child of CoordinatorLayout");
        }
        CoordinatorLayout.Behavior behavior = ((CoordinatorLayout.LayoutParams) layoutParams).getBehavior();
        if (behavior instanceof BottomSheetBehavior) {
            bottomSheetBehavior = (BottomSheetBehavior) behavior;
        } else {
            throw new IllegalArgumentException("The view is not associated with BottomSheetBehavior");
        }
        // Stays hidden until a tile tap expands it.
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
        albumArtView = findViewById(R.id.imgAlbumArt);
        songTitleView = findViewById(R.id.txtSongTitle);
        albumNameView = findViewById(R.id.txtAlbumName);
        editView = findViewById(R.id.viewEdit);
        deleteView = findViewById(R.id.viewDelete);
        findViewById(R.id.imgClose).setOnClickListener(this);
        setRingtoneView = findViewById(R.id.viewSetRingtone);
        setContactRingtoneView = findViewById(R.id.viewSetContactRingtone);
        playStopButton = findViewById(R.id.imgPlayStopButton);
        mediaPlayer = new MediaPlayer();
        BottomSheetStateCallback stateCallback = new BottomSheetStateCallback(this);
        // addBottomSheetCallback keeps a second registration of the same callback out of the list.
        bottomSheetBehavior.addBottomSheetCallback(stateCallback);
        // A stored expiry later than now shows the message card once: the expiry is rewritten to
        // two minutes in the past (now minus 120000 ms), so the next launch fails this check.
        long expiryTime = mainApp.prefs.getLong("key_message_expiry", 0);
        if (expiryTime != 0 && expiryTime > System.currentTimeMillis()) {
            mainApp.prefs.edit().putLong("key_message_expiry", System.currentTimeMillis() - 120000).commit();
            messageCard = findViewById(R.id.viewMessage);
            messageText = findViewById(R.id.txtMessage);
            TextView messageTitleText = findViewById(R.id.txtMessageTitle);
            messageTitleText.setText(mainApp.prefs.getString("key_new_message_title", ""));
            messageText.setText(mainApp.prefs.getString("key_new_message", ""));
            Animation animation = AnimationUtils.loadAnimation(this, R.anim.out_to_left);
            animation.setAnimationListener(new HideInfoAnimationListener(this));
            messageCard.setOnClickListener(new ShowInfoClickListener(this, animation));
            // The card appears five seconds after launch through ShowInfoViewRunnable.
            new Handler().postDelayed(new ShowInfoViewRunnable(this), 5000);
        }
        // Launch counter that stops at 4: launches reading 0 to 3 store the next value, and from
        // the fifth launch on, the rating prompt is scheduled after three seconds unless
        // ratingDone is set.
        int openCount = mainApp.prefs.getInt("openCount", 0);
        if (openCount < 4) {
            mainApp.prefs.edit().putInt("openCount", openCount + 1).commit();
        } else {
            ratingBar = findViewById(R.id.viewRatingBar);
            ratingView = findViewById(R.id.viewRatingBarContainer);
            if (!mainApp.prefs.getBoolean("ratingDone", false)) {
                Animation animation = AnimationUtils.loadAnimation(this, R.anim.out_to_left);
                animation.setAnimationListener(new RatingAnimationEndListener(this));
                ratingBar.setOnRatingBarChangeListener(new RatingChangeListener(this, animation));
                new Handler().postDelayed(new ShowRatingViewRunnable(this), 3000);
            }
        }
        viewPager = findViewById(R.id.view_pager);
        tabs.add(new TabItem("All", "All"));
        tabs.add(new TabItem("Ringtone", "Ringtone"));
        tabs.add(new TabItem("Notification", "Notification"));
        tabs.add(new TabItem("Alarm", "Alarm"));
        darkThemeCard = findViewById(R.id.viewDarkTheme);
        darkThemeCard.setOnClickListener(this);
        // Reads the counter after the update above, so the dark theme card shows on the first
        // three launches and is hidden from the fourth on.
        if (mainApp.prefs.getInt("openCount", 0) > 3) {
            darkThemeCard.setVisibility(View.GONE);
        }
        darkThemeSwitch = findViewById(R.id.chkDarkTheme);
        darkThemeSwitch.setOnClickListener(this);
        darkThemeSwitch.setChecked(mainApp.prefs.getBoolean(getString(R.string.key_isdark_theme), true));
        recyclerView = findViewById(R.id.recyclerViewTop);
        // The orientation set here is overridden on the next line, so the list scrolls
        // horizontally.
        layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        layoutManager.setOrientation(RecyclerView.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        // Stores this instance in a static field of mainApp so code outside the activity can reach
        // it.
        mainApp.mainActivity = this;
        // Songs load only with storage permission; otherwise request code 101 asks for it, and
        // onRequestPermissionsResult starts the load once it is granted.
        if (PermissionUtil.hasPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE")) {
            new LoadSongsTask("").execute(new Void[0]);
        } else {
            ActivityCompat.requestPermissions(this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_CONTACTS", "android.permission.WRITE_CONTACTS"}, 101);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.home_menu, menu);
        searchView = (SearchView) menu.findItem(R.id.action_search).getActionView();
        searchView.setQueryHint("Search Music");
        searchView.setOnQueryTextListener(this);
        // Opens the search field expanded instead of as an icon.
        searchView.setIconified(false);
        return true;
    }

    /**
     * Builds its four fragments up front, so position i returns fragments.get(i); the tab list
     * order must match the creation order, and getCount comes from tabs, so a tab without a
     * matching fragment would make getItem go out of range.
     */
    public class TabsPagerAdapter extends FragmentStatePagerAdapter {

        public List<TabItem> tabs;

        public List<Fragment> fragments;

        public String query = "";

        public TabsPagerAdapter(FragmentManager fm, List<TabItem> tabs, String query) {
            super(fm);
            this.tabs = tabs;
            fragments = new ArrayList<>();
            this.query = query;

            // The first argument selects which items a page lists; both values are passed on to
            // each page, and the query narrows its results.
            AudioListFragment allFragment = new AudioListFragment().newInstance(0, query);
            fragments.add(allFragment);

            AudioListFragment ringtoneFragment = new AudioListFragment().newInstance(2, query);
            fragments.add(ringtoneFragment);

            AudioListFragment notificationFragment = new AudioListFragment().newInstance(4, query);
            fragments.add(notificationFragment);

            AudioListFragment alarmFragment = new AudioListFragment().newInstance(3, query);
            fragments.add(alarmFragment);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return this.tabs.size();
        }
    }

    /**
     * Loads the new list and builds a new pager adapter in the background, then puts the list in
     * songs and attaches both on the UI thread, so the shown tiles keep their list until then.
     */
    public final class LoadSongsTask extends AsyncTask {

        public String query = "";
        public List<RingtoneInfo> loaded;

        public LoadSongsTask(String query) {
            this.query = query;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public Object doInBackground(Object[] params) {
            // Runs off the UI thread and stores its result in loaded instead of touching songs, so
            // onPostExecute is the only place the visible list changes.
            loaded = RingtoneLoader.load(MainActivity.this, 1, query);
            pagerAdapter = new TabsPagerAdapter(getSupportFragmentManager(), tabs, query);
            return "Executed";
        }

        @Override
        public void onPostExecute(Object result) {
            // songs is replaced, not filled in place, so an adapter built from the old list keeps
            // showing the old items until it is replaced below.
            songs = loaded;
            if (songs.size() > 0) {
                songHeaderText.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.VISIBLE);
                songListAdapter = new SongListAdapter(songs, songs.size(), new SongItemClickListener(), MainActivity.this);
                recyclerView.setAdapter(songListAdapter);
            } else {
                recyclerView.setVisibility(View.GONE);
                songHeaderText.setVisibility(View.GONE);
            }
            // Each finished load attaches a new pager adapter and rebuilds the tab indicator from
            // scratch.
            viewPager.setAdapter(pagerAdapter);
            magicIndicator = findViewById(R.id.magic_indicator);
            magicIndicator.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
            CommonNavigator commonNavigator = new CommonNavigator(MainActivity.this);
            commonNavigator.setAdjustMode(true);
            commonNavigator.setAdapter(new MainActivityHelper(MainActivity.this));
            magicIndicator.setNavigator(commonNavigator);
            LinearLayout titleContainer = commonNavigator.getTitleContainer();
            titleContainer.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
            // Divider padding of 1 dp, converted to pixels for the current screen density.
            titleContainer.setDividerPadding(UIUtil.dip2px(MainActivity.this, 1.0));
            titleContainer.setDividerDrawable(getResources().getDrawable(R.drawable.simple_splitter));
            // Keep the indicator in sync with the pager's page changes
            ViewPagerHelper.bind(magicIndicator, viewPager);
        }
    }

    public ArrayList<TabItem> tabs = new ArrayList<>();

    public List<RingtoneInfo> songs = new ArrayList<>();
    public SongListAdapter songListAdapter;

    @Override
    public void onPause() {
        super.onPause();
        // Only a playing player is paused and reset; reset leaves it unprepared, so playback needs
        // a new tile tap to prepare it again.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            mediaPlayer.reset();
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the native player; the null that follows lets the other handlers detect it.
        mediaPlayer.release();
        mediaPlayer = null;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 101) {
            // Only the first result is checked, and storage permission is first in both request
            // arrays, so contact permissions do not affect loading.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                new LoadSongsTask("").execute(new Void[0]);
            } else {
                Toast.makeText(this, "Storage Permission Denied", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Returning false leaves the tapped drawer item unselected, and no item triggers any
        // action.
        return false;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Submit and text change both go through loadSongs, so submitting text that was already
        // loaded by typing causes no second load.
        loadSongs(query);
        return true;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        loadSongs(newText);
        return true;
    }

    public final void loadSongs(String query) {
        // Loads again only when the query differs from the last one ignoring case, so "Rock" after
        // "rock" is skipped.
        if (!query.equalsIgnoreCase(searchQuery)) {
            searchQuery = query;
            if (PermissionUtil.hasPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE")) {
                new LoadSongsTask(query).execute(new Void[0]);
            } else {
                // This request also lists RECORD_AUDIO, which the request in onCreate does not.
                ActivityCompat.requestPermissions(this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.RECORD_AUDIO", "android.permission.READ_CONTACTS", "android.permission.WRITE_CONTACTS"}, 101);
            }
        }
    }
}

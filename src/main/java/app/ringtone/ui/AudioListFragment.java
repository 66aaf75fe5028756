/*
 * Shows the audio items for one category and query, with a bottom sheet of actions for the tapped
 * item. onCreate reads category and query from the arguments. onCreateView builds the views and
 * the single MediaPlayer, then starts a RingtoneLoadTask; its onPostExecute fills items and
 * installs a RingtoneAdapter wired to ItemClickListener. A row tap prepares the item for preview,
 * fills the sheet and attaches new listeners from the sibling classes, which act on this
 * fragment's public fields. pendingItem carries the tapped item through the contact picker into
 * onActivityResult. It is cleared by edit, by set-default, by a delete that succeeds and by a
 * finished contact assignment.
 */
package app.ringtone.ui;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.draritro.ringtonemakerpro.R;
import com.draritro.ringtonemakerpro.activities.MainActivity;
import com.draritro.ringtonemakerpro.mainApp;
import com.bumptech.glide.GenericTransitionOptions;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.material.bottomsheet.BottomSheetBehavior;

import adapter.RingtoneAdapter;
import util.PermissionUtil;
import util.RingtoneInfo;
import util.RingtoneLoader;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class AudioListFragment extends Fragment implements View.OnClickListener {
    public static final int DEFAULT_ID = 0;
    /**
     * Sheet and list views are assigned in onCreateView and are public so the listener classes in
     * this package can read and change them directly.
     */
    public View bottomSheetView, editView, deleteView, setRingtoneView, setContactRingtoneView;
    public TextView songTitleView, albumNameView, defaultRingtoneText;
    public ImageView albumArtView, playStopButton, phoneRingtoneIcon;
    public RecyclerView recyclerView;
    public LinearLayout emptyView;
    /**
     * Rows in adapter order: ItemClickListener reads a row's tag as an index into this list, and
     * DeleteRingtoneListener removes by that index. Each load replaces the whole list, and it
     * becomes null if RingtoneLoader.load returns null.
     */
    public List<RingtoneInfo> items = new ArrayList<>();
    /**
     * Null after onDestroyView, so onPause, the close button, the row click and PlayStopListener
     * each check it before use.
     */
    public MediaPlayer mediaPlayer;
    /**
     * The item last opened in the sheet; onActivityResult does nothing if this has been cleared
     * before the picker returns.
     */
    public RingtoneInfo pendingItem = null;
    /**
     * category and query are copied from the arguments once in onCreate and passed unchanged to
     * RingtoneLoader.load on every load.
     */
    public int category;
    public String query;
    public RingtoneAdapter adapter;
    public SwipeRefreshLayout refreshLayout;
    /**
     * Latest load task; onCreateView and RefreshListener each assign a new one just before
     * executing it.
     */
    public RingtoneLoadTask loadTask;

    /**
     * Handles the result of the contact picker, which SetContactRingtoneListener starts with
     * request code 3452. Other request codes and cancelled picks are ignored. The contact gets the
     * media URI, the same form getRingtoneUri builds, not item.path.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && requestCode == 3452) {
            Activity activity = getActivity();
            // The picked contact's URI; a query with a null projection returns every column, so
            // DISPLAY_NAME and _ID can both be read.
            Uri contactData = data.getData();
            Cursor cursor = activity.getContentResolver().query(contactData, null, null, null, null);
            // An empty cursor skips the assignment, but the cursor is still closed below.
            if (cursor.moveToFirst()) {
                String cname = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                String id = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
                if (pendingItem != null) {
                    Uri newRingtoneUri = Uri.parse(pendingItem.contentUri + "/" + pendingItem.id);
                    // Builds the contact row from CONTENT_URI and the _ID read above, e.g. id "12"
                    // gives CONTENT_URI/12.
                    Uri contactUri = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, id);
                    ContentValues values = new ContentValues();
                    values.put(ContactsContract.Contacts.CUSTOM_RINGTONE, newRingtoneUri.toString());
                    activity.getContentResolver().update(contactUri,
                            values, null, null);
                    Toast.makeText(activity, "Ringtone set for contact "
                            + cname, Toast.LENGTH_LONG).show();
                    // The sheet closes and pendingItem clears once the update call returns; a
                    // cancelled pick leaves both as they were.
                    bottomSheetView.setVisibility(View.GONE);
                    pendingItem = null;
                }
            }
            cursor.close();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments must be set, as newInstance does; category defaults to 0, and query is
        // null if the key is absent.
        Bundle bundle = getArguments();
        category = bundle.getInt("someInt", 0);
        query = bundle.getString("someTitle");
    }

    /**
     * Starts in the loading state: sheet hidden, list hidden, empty view shown, spinner on.
     * RingtoneLoadTask.onPostExecute decides whether the list or the empty view stays. The one
     * MediaPlayer made here is reused for every preview and released with the view.
     */
    @Override
    public View onCreateView(
            final LayoutInflater inflater, final ViewGroup container,
            final Bundle savedInstanceState) {

        final View rootView = inflater.inflate(
                R.layout.audio_list_fragment, container, false);
        bottomSheetView = rootView.findViewById(R.id.bottom_sheet2);
        // The sheet and imgClose share onClick, which acts only on imgClose's id, so clicks on the
        // sheet body fall through the switch.
        bottomSheetView.setOnClickListener(this);
        bottomSheetView.setVisibility(View.GONE);
        albumArtView = rootView.findViewById(R.id.imgAlbumArt);
        songTitleView = rootView.findViewById(R.id.txtSongTitle);
        albumNameView = rootView.findViewById(R.id.txtAlbumName);
        editView = rootView.findViewById(R.id.viewEdit);
        deleteView = rootView.findViewById(R.id.viewDelete);
        rootView.findViewById(R.id.imgClose).setOnClickListener(this);
        setRingtoneView = rootView.findViewById(R.id.viewSetRingtone);
        setContactRingtoneView = rootView.findViewById(R.id.viewSetContactRingtone);
        playStopButton = rootView.findViewById(R.id.imgPlayStopButton);
        mediaPlayer = new MediaPlayer();
        phoneRingtoneIcon = rootView.findViewById(R.id.imgPhoneRingtone);
        defaultRingtoneText = rootView.findViewById(R.id.txtDefaultRingtone);
        recyclerView = rootView.findViewById(R.id.recyclerViewTop);
        // A one-column grid, so rows lay out as a vertical list.
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 1);
        recyclerView.setLayoutManager(layoutManager);
        emptyView = rootView.findViewById(R.id.toDoEmptyView);
        refreshLayout = rootView.findViewById(R.id.pullToRefresh);
        // Pull-to-refresh reloads through RefreshListener, with the same category and query.
        refreshLayout.setOnRefreshListener(new RefreshListener(this));
        refreshLayout.setColorSchemeResources(
                R.color.colorAccent,
                R.color.colorPrimaryDark
        );
        refreshLayout.setProgressBackgroundColorSchemeColor(getActivity().getResources()
                .getColor(R.color.colorPrimary));
        refreshLayout.setRefreshing(true);
        recyclerView.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
        loadTask = new RingtoneLoadTask(getActivity());
        loadTask.execute();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the player made in onCreateView; the null lets later null checks see that no
        // player exists.
        mediaPlayer.release();
        mediaPlayer = null;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Only a playing preview is stopped. reset returns the player to idle, so the item must be
        // tapped again before it can play, and the sheet is hidden to match. A paused or merely
        // prepared preview keeps its state, and its sheet stays open.
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
                mediaPlayer.reset();
                bottomSheetView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Joins contentUri and id with a slash, e.g. contentUri "a/b" and id "7" give "a/b/7".
     * This form is used for defaults, contacts and deletion, while item.path is used for playback,
     * editing and the file itself.
     */
    public final Uri getRingtoneUri(RingtoneInfo item) {
        return Uri.parse(item.contentUri + "/" + item.id);
    }

    /**
     * Builds a separate fragment carrying category under "someInt" and query under "someTitle",
     * the keys onCreate reads; it reads nothing from this instance.
     */
    public AudioListFragment newInstance(int category, String query) {
        AudioListFragment fragment = new AudioListFragment();
        Bundle args = new Bundle();
        args.putInt("someInt", category);
        args.putString("someTitle", query);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // The close icon hides the sheet and resets the player so a playing preview stops;
            // pendingItem is left as it was.
            case R.id.imgClose:
                bottomSheetView.setVisibility(View.GONE);
                if (mediaPlayer != null) {
                    mediaPlayer.reset();
                }
                break;
        }
    }

    /**
     * Row click handler shared by every row the adapter builds; each row view must carry its
     * position in items as an Integer tag.
     */
    public class ItemClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.mainTop) {
                bottomSheetView.setVisibility(View.VISIBLE);
                // Collapses the activity's own bottom sheet, but only when both the app's activity
                // reference and the static behavior are set.
                if (mainApp.mainActivity != null) {
                    if (MainActivity.bottomSheetBehavior != null) {
                        MainActivity.bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                    }
                }
                FragmentActivity activity = getActivity();
                int position = (int) v.getTag();
                final RingtoneInfo item = items.get(position);
                // The play button stays hidden unless the item prepares. An IOException from
                // setDataSource or prepare is only logged, and the sheet still opens without a
                // play button.
                playStopButton.setVisibility(View.GONE);
                if (mediaPlayer != null) {
                    try {
                        // stop is needed only while playing. reset then brings the player to idle,
                        // the only state in which setDataSource is allowed.
                        if (mediaPlayer.isPlaying()) {
                            mediaPlayer.stop();
                        }
                        mediaPlayer.reset();
                        mediaPlayer.setDataSource(item.path);
                        // prepare is synchronous, so the button appears only once the item is
                        // ready to start.
                        mediaPlayer.prepare();
                        playStopButton.setVisibility(View.VISIBLE);
                        playStopButton.setImageResource(R.drawable.icn_play_button);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                pendingItem = item;
                songTitleView.setText(item.title);
                albumNameView.setText(item.albumName);
                // Both action rows are hidden first and the matching branch shows them again:
                // alarm and notification get set-default only, ringtone gets set-default and
                // set-contact, music gets neither. Flags are tested in the order alarm, music,
                // notification, ringtone, and an item with several flags takes the first match.
                setRingtoneView.setVisibility(View.GONE);
                setContactRingtoneView.setVisibility(View.GONE);
                if (item.isAlarm == 1) {
                    albumArtView.setImageResource(R.drawable.icn_alarm);
                    phoneRingtoneIcon.setImageResource(R.drawable.icn_phone_alarm);
                    defaultRingtoneText.setText("Default \nAlarm");
                    setRingtoneView.setVisibility(View.VISIBLE);
                } else if (item.isMusic == 1) {
                    // The music branch loads only album art; phoneRingtoneIcon and
                    // defaultRingtoneText keep what the previous item set.
                    String albumArtUri = "" + mainApp.getAlbumArtUri(item.albumName);
                    // Album art is cached on disk but not in memory, loads a half-size thumbnail
                    // first, does no transition, and shows the placeholder while loading.
                    RequestBuilder<Drawable> albumArtRequest = Glide
                            .with(activity)
                            .load(albumArtUri)
                            .apply(new RequestOptions().placeholder(R.drawable.icn_music_placeholder)
                                    .diskCacheStrategy(DiskCacheStrategy.ALL).skipMemoryCache(true));
                    albumArtRequest.thumbnail(0.5F);
                    GenericTransitionOptions<Drawable> transitionOptions = new GenericTransitionOptions<>();
                    transitionOptions.dontTransition();
                    albumArtRequest.transition(transitionOptions);
                    albumArtRequest.into(albumArtView);
                } else if (item.isNotification == 1) {
                    albumArtView.setImageResource(R.drawable.icn_notification);
                    phoneRingtoneIcon.setImageResource(R.drawable.icn_phone_notification);
                    defaultRingtoneText.setText("Default \nNotification");
                    setRingtoneView.setVisibility(View.VISIBLE);
                } else if (item.isRingtone == 1) {
                    setRingtoneView.setVisibility(View.VISIBLE);
                    setContactRingtoneView.setVisibility(View.VISIBLE);
                    albumArtView.setImageResource(R.drawable.icn_ringtone);
                    phoneRingtoneIcon.setImageResource(R.drawable.icn_phone_ringtone);
                    defaultRingtoneText.setText("Default \nRingtone");
                }
                // Listeners are rebuilt on every tap so each one holds the current item and
                // position; the contact listener takes no item and relies on pendingItem instead.
                playStopButton.setOnClickListener(new PlayStopListener(AudioListFragment.this));
                setRingtoneView.setOnClickListener(new SetRingtoneListener(AudioListFragment.this,item,activity));
                setContactRingtoneView.setOnClickListener(new SetContactRingtoneListener(AudioListFragment.this,activity));
                editView.setOnClickListener(new EditRingtoneListener(AudioListFragment.this,item));
                deleteView.setOnClickListener(new DeleteRingtoneListener(AudioListFragment.this, activity, item, position));
            }

        }
    }

    /**
     * Writes the system default for ringtoneType using the media URI from getRingtoneUri. With
     * write-settings access the write happens first and a toast names the type; any type other
     * than notification, ringtone or alarm is still passed to setActualDefaultRingtoneUri but
     * returns before a toast. Without access nothing is written, and a dialog offers the system
     * settings screen through ManageWriteSettingsListener, after which the user must try again.
     */
    public static void setDefaultRingtone(AudioListFragment fragment, final RingtoneInfo selectedItem, final Activity activity, int ringtoneType) {
        if (PermissionUtil.canWriteSettings(activity)) {
            RingtoneManager.setActualDefaultRingtoneUri(activity, ringtoneType, fragment.getRingtoneUri(selectedItem));
            String str;
            switch (ringtoneType) {
                case RingtoneManager.TYPE_NOTIFICATION:
                    str = "Default notification tone changed successfully.";
                    break;
                case RingtoneManager.TYPE_RINGTONE:
                    str = "Default ringtone changed successfully.";
                    break;
                case RingtoneManager.TYPE_ALARM:
                    str = "Default alarm changed successfully.";
                    break;
                default:
                    return;
            }
            Toast.makeText(activity, str, Toast.LENGTH_LONG).show();
        } else {
            AlertDialog.Builder builder1 = new AlertDialog.Builder(activity);
            builder1.setTitle("Permission require");
            builder1.setMessage("System permission required to change the ringtone, \n\nPlease allow permission and try again.");
            builder1.setIcon(R.mipmap.ic_launcher);
            builder1.setPositiveButton(android.R.string.yes, new ManageWriteSettingsListener(fragment));
            builder1.setNegativeButton(android.R.string.no, null);
            builder1.show();
        }
    }

    /**
     * Replaces items with what RingtoneLoader.load returns for this fragment's category and query.
     * The constructor ignores its context, and getActivity() is read when the task runs.
     * The loaded list replaces items on the UI thread, so the shown rows keep their list until
     * then.
     */
    public class RingtoneLoadTask extends AsyncTask<String, String, String> {
        /**
         * Written on the worker thread and read in onPostExecute; AsyncTask makes that write
         * visible on the UI thread.
         */
        public List<RingtoneInfo> loaded;

        public RingtoneLoadTask(Context context) {
        }

        @Override
        protected String doInBackground(String... params) {
            loaded = RingtoneLoader.load(getActivity(), category, query);
            // The return value is unused; the result travels through loaded.
            return "";
        }

        @Override
        protected void onPostExecute(String result) {
            items = loaded;
            // A null or empty result shows the empty view. Otherwise a new adapter replaces the
            // old one, so the list is rebuilt rather than merged.
            if (items != null && items.size() > 0) {
                adapter = new RingtoneAdapter(items,items.size(), new ItemClickListener(), getActivity());
                recyclerView.setAdapter(adapter);
                recyclerView.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
            } else {
                recyclerView.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
            }
            // The spinner goes off in both branches.
            refreshLayout.setRefreshing(false);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // On a pull the spinner is already on, and on the first load onCreateView has already
            // turned it on, so this only repeats that state.
            refreshLayout.setRefreshing(true);
        }
    }
}

/*
 * The host's part for the tests and the start: puts the media-store and contacts stand-ins in
 * place, filled from a folder, and lets Robolectric's MediaPlayer prepare any file.
 */
package device;

import android.content.Intent;
import android.provider.ContactsContract;

import org.robolectric.RuntimeEnvironment;

import com.draritro.ringtonemakerpro.activities.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;

public class Phone {
    public final MediaStoreStub mediaStore;
    public final ContactsStub contacts;

    /** Call before the app's first activity starts. */
    public Phone(File folder) {
        mediaStore = Robolectric.buildContentProvider(MediaStoreStub.class).create("media;0@media").get();
        mediaStore.scan(folder);
        contacts = Robolectric.buildContentProvider(ContactsStub.class).create(ContactsContract.AUTHORITY).get();
        // Every source reports 3000 ms and no preparation delay, whatever the file holds, unlike a
        // real MediaPlayer.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        // Background tasks run at once; their results reach the screen when the main looper idles.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /** Starts the app from the launcher and lets its loads finish. */
    public static MainActivity startApp() {
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.draritro.ringtonemakerpro");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }
}

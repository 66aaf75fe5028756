package com.draritro.ringtonemakerpro;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import com.draritro.ringtonemakerpro.activities.MainActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import app.ringtone.ui.AudioListFragment;
import device.Phone;
import util.RingtoneInfo;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    public Phone phone;

    /** Two songs, a ringtone, a notification and an alarm, as a phone's folders hold them. */
    @Before
    public void setUp() throws IOException {
        for (String file : new String[]{"Music/Song One.mp3", "Music/Song Two.mp3", "Ringtones/Bell.mp3",
                "Notifications/Ping.mp3", "Alarms/Wake.mp3"}) {
            File f = new File(folder.getRoot(), file);
            f.getParentFile().mkdirs();
            f.createNewFile();
        }
        phone = new Phone(folder.getRoot());
    }

    public static List<String> titles(List<RingtoneInfo> items) {
        List<String> titles = new ArrayList<>();
        for (RingtoneInfo item : items) {
            titles.add(item.title);
        }
        return titles;
    }

    /** Shows page i of the tabs and returns its fragment. */
    public static AudioListFragment tab(MainActivity activity, int i) {
        activity.viewPager.setCurrentItem(i);
        ShadowLooper.idleMainLooper();
        return (AudioListFragment) activity.pagerAdapter.getItem(i);
    }

    @Test
    public void mainScreenListsMusicAndEachTabItsKind() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity activity = Phone.startApp();

        assertEquals(List.of("Song One", "Song Two"), titles(activity.songs));
        assertEquals(View.VISIBLE, activity.recyclerView.getVisibility());
        assertEquals(2, activity.recyclerView.getAdapter().getItemCount());
        assertEquals(List.of("Bell", "Ping", "Song One", "Song Two", "Wake"), titles(tab(activity, 0).items));
        assertEquals(List.of("Bell"), titles(tab(activity, 1).items));
        assertEquals(List.of("Ping"), titles(tab(activity, 2).items));
        assertEquals(List.of("Wake"), titles(tab(activity, 3).items));
    }
}

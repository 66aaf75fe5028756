/*
 * Checks the main screen right after launch. The song list shows only the two songs from Music,
 * tab 0 lists every sound by title, and tabs 1 to 3 each list the single sound of their kind.
 */
package com.draritro.ringtonemakerpro;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.draritro.ringtonemakerpro.activities.MainActivity;

import org.junit.Test;

import java.util.List;

public class MainScreenTest extends AppTest {
    @Test
    public void mainScreenListsMusicAndEachTabItsKind() {
        MainActivity activity = start();

        assertEquals(List.of("Song One", "Song Two"), titles(activity.songs));
        assertEquals(View.VISIBLE, activity.recyclerView.getVisibility());
        assertEquals(2, activity.recyclerView.getAdapter().getItemCount());
        assertEquals(List.of("Bell", "Ping", "Song One", "Song Two", "Wake"), titles(tab(activity, 0).items));
        assertEquals(List.of("Bell"), titles(tab(activity, 1).items));
        assertEquals(List.of("Ping"), titles(tab(activity, 2).items));
        assertEquals(List.of("Wake"), titles(tab(activity, 3).items));
    }
}

package com.quadetec;

import com.quadetec.database.RecitingDatabase;
import com.quadetec.util.AppState;

import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;

/**
 * Test set-up shared by the tests: each test starts like a freshly started process (the
 * database helper and AppState are process statics), with the media information a phone has.
 */
public final class TestApp {

    private TestApp() {
    }

    public static void reset() throws Exception {
        Field helper = RecitingDatabase.class.getDeclaredField("helper");
        helper.setAccessible(true);
        Object open = helper.get(null);
        if (open != null) {
            ((android.database.sqlite.SQLiteOpenHelper) open).close();
        }
        helper.set(null, null);

        AppState.isSyncing = false;
        AppState.isPaused = false;
        AppState.retryCount = 0;
        AppState.pendingMessage = null;
        AppState.pendingList = null;
        AppState.pendingTitle = null;

        ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
            @Override
            public ShadowMediaPlayer.MediaInfo get(DataSource dataSource) {
                return new ShadowMediaPlayer.MediaInfo(200, 0);
            }
        });
    }
}

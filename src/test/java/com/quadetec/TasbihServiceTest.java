/*
 * Starts TasbihService with the ids of two widgets created on the shadow AppWidgetManager, reads
 * the counter text each widget then shows, and checks the start mode both with an intent and
 * without one.
 */
package com.quadetec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.quadetec.service.TasbihService;
import com.quadetec.tasbih.R;
import com.quadetec.widget.TasbihWidgetProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

@RunWith(RobolectricTestRunner.class)
public class TasbihServiceTest {

    @Before
    public void setUp() throws Exception {
        TestApp.reset();
    }

    @Test
    public void startRefreshesGivenWidgetsAndIsSticky() {
        Context context = RuntimeEnvironment.getApplication();
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(context));
        // Two widgets using the counter layout, bound to TasbihWidgetProvider; their ids travel to
        // the service in the start intent.
        int[] ids = widgets.createWidgets(TasbihWidgetProvider.class, R.layout.widget_counter, 2);
        Intent intent = new Intent(context, TasbihService.class)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids);

        TasbihService service = Robolectric.buildService(TasbihService.class, intent)
                .create().startCommand(0, 1).get();

        for (int id : ids) {
            String text = ((TextView) widgets.getViewFor(id).findViewById(R.id.textViewWidgetCounter))
                    .getText().toString();
            // Each counter must read "Random: " followed by digits, which are parsed below and
            // held to the range 0 to 99.
            assertTrue(text, text.matches("Random: \\d+"));
            int number = Integer.parseInt(text.substring("Random: ".length()));
            assertTrue(text, number >= 0 && number < 100);
        }
        // Called directly so the returned start mode can be compared.
        assertEquals(Service.START_STICKY, service.onStartCommand(intent, 0, 2));
        // The system restarts a sticky service with no intent.
        assertEquals(Service.START_STICKY, service.onStartCommand(null, 0, 3));
    }
}

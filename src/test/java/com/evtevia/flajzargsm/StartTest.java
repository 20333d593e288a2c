/*
 * Starts the app through AppDriver as on a fresh install. It checks that the app opens
 * MainActivity under the FlajzarGsm application, titled "GSM devices", with only the no-devices
 * text showing and version name "1.0". It also checks that the options menu has exactly two items,
 * Add device and Command history.
 */
package com.evtevia.flajzargsm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.Menu;
import android.view.View;

import com.evtevia.flajzargsm.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void freshInstallOpensTheEmptyDeviceList() throws Exception {
        Activity main = new AppDriver().start();

        assertTrue(main instanceof MainActivity);
        assertTrue(main.getApplication() instanceof FlajzarGsm);
        assertEquals("GSM devices", main.getTitle().toString());
        assertEquals(View.VISIBLE, main.findViewById(R.id.no_devices_text_view).getVisibility());
        // The list and the loading bar are both gone, so loading has already finished and found no
        // devices.
        assertEquals(View.GONE, main.findViewById(R.id.devices_recycler_view).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.loading_progress_bar).getVisibility());
        assertEquals("1.0", FlajzarGsm.getVersionName());

        // A RoboMenu is filled by calling onCreateOptionsMenu directly, so its items can be
        // counted and looked up by id.
        Menu menu = new RoboMenu(main);
        main.onCreateOptionsMenu(menu);
        assertEquals(2, menu.size());
        assertEquals("Add device", menu.findItem(R.id.add_device_menu_item).getTitle().toString());
        assertEquals("Command history",
                menu.findItem(R.id.command_history_menu_item).getTitle().toString());
    }
}

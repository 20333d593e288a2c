/*
 * Tests of adding devices and of the main list. The Add screen shows one row per Device.Type in
 * enum order, so a type's ordinal is also its row position. A real tap on a row adds that type and
 * returns to the main list. Each row of the main list shows the device's name, then its favourite
 * functions with their command buttons. Stored functions and commands are read back from the
 * database and joined into one string per type.
 */
package com.evtevia.flajzargsm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.evtevia.flajzargsm.activity.AddActivity;
import com.evtevia.flajzargsm.activity.DetailActivity;
import com.evtevia.flajzargsm.activity.MainActivity;
import com.evtevia.flajzargsm.adapter.DatabaseAdapter;
import com.evtevia.flajzargsm.model.Command;
import com.evtevia.flajzargsm.model.Device;
import com.evtevia.flajzargsm.model.Function;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DeviceListTest {

    private final AppDriver mApp = new AppDriver();

    /**
     * Shared with the other tests; the view is cast to ListView despite its id.
     */
    static ListView deviceList(Activity main) {
        return (ListView) main.findViewById(R.id.devices_recycler_view);
    }

    @Test
    public void addScreenListsEveryTypeAndATapAddsThatDevice() throws Exception {
        mApp.start();
        Activity add = mApp.menu(R.id.add_device_menu_item);
        assertTrue(add instanceof AddActivity);
        ListView types = (ListView) add.findViewById(R.id.new_devices_recycler_view);
        // One row for each type.
        assertEquals(Device.Type.values().length, types.getCount());
        View din3Row = mApp.row(types, Device.Type.gsm_din3.ordinal());
        assertEquals(Arrays.asList("GSM-DIN3", "GSM module with two outputs and a thermometer."),
                AppDriver.texts(din3Row));
        assertNotNull(((ImageView) din3Row.findViewById(R.id.thumb_image_view)).getDrawable());

        // Sends real down and up touch events, so the tap goes through the list's touch handling
        // and not a click call.
        Activity main = mApp.tapRow(types, Device.Type.gsm_din3.ordinal());

        assertTrue(main instanceof MainActivity);
        assertEquals(View.GONE, main.findViewById(R.id.no_devices_text_view).getVisibility());
        View row = mApp.row(deviceList(main), 0);
        // The name, then each favourite's name and command labels; Activation has two commands, so
        // its third button is hidden.
        assertEquals(Arrays.asList("GSM-DIN3", "Activation", "Activate", "Deactivate", "Status",
                "Status"), AppDriver.texts(row));
        assertNotNull(((ImageView) row.findViewById(R.id.thumb_image_view)).getDrawable());
        assertNotNull(((ImageView) row.findViewById(R.id.f1_thumb_image_view)).getDrawable());
        assertEquals(R.drawable.red_button_background, shadowOf(row.findViewById(
                R.id.f1_command_1_button).getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.green_button_background, shadowOf(row.findViewById(
                R.id.f1_command_2_button).getBackground()).getCreatedFromResId());
        assertEquals(View.GONE, row.findViewById(R.id.f1_command_3_button).getVisibility());
    }

    @Test
    public void everyTypeIsAddedWithItsFunctionsAndCommandsAndTheListScrollsToIt() throws Exception {
        mApp.start();
        // One entry per type in ordinal order, built as name, then each function as name=commands
        // joined by "/". StringBuilder writes a null command text as "null", so Ring has one
        // command that has no text.
        String[] expected = {
                "EMA: Activation=ACTIVATE/DEACTIVATE Ring=null Status=STATUS Location=LOCATION",
                "GSM-DIN3: Activation=ACTIVATE/DEACTIVATE Output 1=ON1/OFF1 Output 2=ON2/OFF2"
                        + " Ring=null Status=STATUS Temperature=TEMP",
                "GSM-MD1: Activation=DAY/NIGHT/DEACTIVATE Output 1=ON/OFF Ring=null Status=STATUS",
                "GSM-CAM2: Activation=ACTIVATE/DEACTIVATE Ring=null Status=STATUS Photo=PHOTO",
                "GSM-SCK1: Output 1=ON/OFF Ring=null Status=STATUS",
                "GSM-REL1: Output 1=ON/OFF Ring=null Status=STATUS",
                "UGATE3: Activation=ACTIVATE/DEACTIVATE Output 1=ON1/OFF1 Output 2=ON2/OFF2"
                        + " Output 3=ON3/OFF3 Output 4=ON4/OFF4 Output 5=ON5/OFF5 Output 6=ON6/OFF6"
                        + " Ring=null Status=STATUS Analog input=ANALOG",
                "UGM1: Activation=ACTIVATE/DEACTIVATE Output 1=ON/OFF Ring=null Status=STATUS"};
        // Each pass adds one more device, so after adding a type the list holds ordinal + 1 rows.
        for (Device.Type type : Device.Type.values()) {
            Activity main = mApp.addDevice(type);

            DatabaseAdapter db = mApp.database();
            db.open();
            List<Device> devices = db.listDevices();
            // The device just added is the last in the stored list.
            Device device = devices.get(devices.size() - 1);
            StringBuilder built = new StringBuilder(device.name + ":");
            for (Function function : db.listFunctions(device.id, false)) {
                built.append(' ').append(function.name).append('=');
                List<Command> commands = db.listCommands(function.id);
                for (int i = 0; i < commands.size(); i++) {
                    // For Activation this builds ACTIVATE then /DEACTIVATE, giving
                    // ACTIVATE/DEACTIVATE.
                    built.append(i > 0 ? "/" : "").append(commands.get(i).command);
                }
            }
            db.close();
            assertEquals(type, device.type);
            assertEquals(expected[type.ordinal()], built.toString());
            // Every type is stored with the same default password.
            assertEquals("1234", device.password);

            ListView list = deviceList(main);
            assertEquals(type.ordinal() + 1, list.getCount());
            // The newest row is the last visible one, so the list scrolled down to it.
            assertEquals(type.ordinal(), list.getLastVisiblePosition());
        }
    }

    @Test
    public void eachRowShowsItsDevicesFavouritesAndItsHeaderOpensTheDetail() throws Exception {
        mApp.start();
        mApp.addDevice(Device.Type.gsm_sck1);
        Activity main = mApp.addDevice(Device.Type.gsm_md1);

        ListView list = deviceList(main);
        assertEquals(2, list.getCount());
        assertEquals(Arrays.asList("GSM-SCK1", "Output 1", "On", "Off", "Status", "Status"),
                AppDriver.texts(mApp.row(list, 0)));
        // The second device's Activation has three commands, so its row shows three buttons.
        assertEquals(Arrays.asList("GSM-MD1", "Activation", "Day", "Night", "Deactivate", "Status",
                "Status"), AppDriver.texts(mApp.row(list, 1)));

        // A click on the header opens the detail of that row's device.
        Activity detail = mApp.click(mApp.row(list, 0).findViewById(R.id.header_container));

        assertTrue(detail instanceof DetailActivity);
        assertEquals("GSM-SCK1", ((TextView) detail.findViewById(R.id.name_text_view)).getText()
                .toString());
    }
}

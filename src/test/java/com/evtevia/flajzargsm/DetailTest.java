/*
 * Tests of the detail screen, each driven through AppDriver from the launcher: a device is added,
 * its row header on the main list opens the detail, and the test then acts as a user while reading
 * the app's database to check what was stored. The database is read through whichever screen is on
 * top. Times on screen are compared with the same values read back from the database and formatted
 * by DATE. Phone and password are written straight to the database before anything is sent by SMS.
 */
package com.evtevia.flajzargsm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.evtevia.flajzargsm.activity.DetailActivity;
import com.evtevia.flajzargsm.activity.MainActivity;
import com.evtevia.flajzargsm.adapter.DatabaseAdapter;
import com.evtevia.flajzargsm.model.Device;
import com.evtevia.flajzargsm.model.Function;
import com.evtevia.flajzargsm.model.History;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DetailTest {

    /**
     * Day and month without leading zeros and a 24-hour hour, so a screen that formats times any
     * other way fails the text checks.
     */
    private static final SimpleDateFormat DATE = new SimpleDateFormat("d.M.yyyy 'at' H:mm");

    /**
     * JUnit builds a new instance for each test, so each test gets its own empty activity stack.
     */
    private final AppDriver mApp = new AppDriver();

    /**
     * The main screen as last returned by the driver; openDetail reads its device list, so it must
     * be set before the first call.
     */
    private Activity mMain;

    /**
     * Scrolls the row into view, clicks its header, and returns the detail screen that settle
     * brings to the top.
     */
    private Activity openDetail(int row) {
        return mApp.click(mApp.row(DeviceListTest.deviceList(mMain), row)
                .findViewById(R.id.header_container));
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static ListView functions(Activity detail) {
        return (ListView) detail.findViewById(R.id.functions_no_scroll_list_view);
    }

    @Test
    public void detailShowsTheDeviceAndItsLatestSend() throws Exception {
        mApp.start();
        mMain = mApp.addDevice(Device.Type.gsm_din3);
        Activity detail = openDetail(0);

        assertNotNull(((ImageView) detail.findViewById(R.id.thumb_image_view)).getDrawable());
        assertEquals("GSM-DIN3", detail.getTitle().toString());
        assertEquals("GSM-DIN3", text(detail, R.id.name_text_view));
        assertEquals("GSM module with two outputs and a thermometer.",
                text(detail, R.id.description_text_view));
        ListView functions = functions(detail);
        // The gsm_din3 type has six functions; the third row is its second output with its two
        // command buttons.
        assertEquals(6, functions.getCount());
        assertEquals(Arrays.asList("Output 2", "On", "Off"),
                AppDriver.texts(mApp.row(functions, 2)));
        assertEquals("GSM-DIN3", text(detail, R.id.device_type_text_view));
        // No phone is stored for a new device, so its row stays hidden.
        assertEquals(View.GONE, detail.findViewById(R.id.device_phone_container).getVisibility());
        int deviceId = mApp.deviceId(0);
        DatabaseAdapter db = mApp.database();
        db.open();
        Device device = db.getDevice(deviceId);
        db.close();
        assertEquals(DATE.format(new Date(device.added)), text(detail, R.id.device_added_text_view));
        // Nothing has been sent yet, so there is no last-command row.
        assertEquals(View.GONE, detail.findViewById(R.id.last_command_container).getVisibility());

        mApp.setPhoneAndPassword(device.id, "+420600111222", "1234");
        // Row 4 is the Status function; a long click on its button sends its command.
        View status = mApp.row(functions, 4).findViewById(R.id.command_1_button);
        mApp.longClick(status);
        db.open();
        History first = db.listHistory(-1).get(0);
        // Moves the first send back by 7,200,000 ms, two hours, so its H:mm text differs from the
        // second send's and the check below fails if the screen shows the older one.
        first.sent -= 2 * 60 * 60 * 1000;
        db.updateHistory(first);
        db.close();
        mApp.longClick(status);

        // The history lists the newest send first, so entry 0 is the send from the second long
        // click.
        long latest = mApp.history().get(0).sent;
        assertEquals(View.VISIBLE, detail.findViewById(R.id.last_command_container).getVisibility());
        assertEquals(DATE.format(new Date(latest)), text(detail, R.id.last_command_text_view));
        // After the sends the detail shows the phone that was stored directly in the database.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.device_phone_container).getVisibility());
        assertEquals("+420600111222", text(detail, R.id.device_phone_text_view));
    }

    @Test
    public void aTapOnAFunctionThumbTogglesItAsFavouriteOnTheMainList() throws Exception {
        mApp.start();
        mMain = mApp.addDevice(Device.Type.gsm_din3);
        Activity detail = openDetail(0);
        ListView functions = functions(detail);

        // Tapping Output 1's thumb makes it a favourite, and tapping Activation's removes the
        // favourite mark that the type sets by default.
        mApp.click(mApp.row(functions, 1).findViewById(R.id.thumb_image_view));
        mApp.click(mApp.row(functions, 0).findViewById(R.id.thumb_image_view));

        Object border = ((ImageView) mApp.row(functions, 1).findViewById(R.id.thumb_image_view))
                .getDrawable();
        // The border colour is read from the drawable's private field, since the view offers no
        // getter for it.
        assertEquals(detail.getResources().getColor(R.color.thumb_border_favourite),
                (int) ReflectionHelpers.getField(border, "mBorderColor"));
        border = ((ImageView) mApp.row(functions, 0).findViewById(R.id.thumb_image_view))
                .getDrawable();
        assertEquals(detail.getResources().getColor(R.color.thumb_border_normal),
                (int) ReflectionHelpers.getField(border, "mBorderColor"));
        int deviceId = mApp.deviceId(0);
        DatabaseAdapter db = mApp.database();
        db.open();
        List<Function> favourites = db.listFunctions(deviceId, true);
        db.close();
        // Output 1 and Status remain, in function order.
        assertEquals(2, favourites.size());
        assertEquals("Output 1", favourites.get(0).name);

        mMain = mApp.back();

        assertTrue(mMain instanceof MainActivity);
        // The main row now shows Output 1 in place of Activation, followed by Status.
        assertEquals(Arrays.asList("GSM-DIN3", "Output 1", "On", "Off", "Status", "Status"),
                AppDriver.texts(mApp.row(DeviceListTest.deviceList(mMain), 0)));
    }

    @Test
    public void deleteAsksThenRemovesTheDeviceWithItsRowsAndLeavesTheOthers() throws Exception {
        mApp.start();
        mApp.addDevice(Device.Type.gsm_din3);
        mMain = mApp.addDevice(Device.Type.gsm_sck1);
        // Each device gets its own phone, then one send from its second favourite, which is Status
        // for both types, so each device has exactly one history row.
        for (int row = 0; row < 2; row++) {
            mApp.setPhoneAndPassword(mApp.deviceId(row), "+42060011122" + row, "1234");
            mApp.longClick(mApp.row(DeviceListTest.deviceList(mMain), row)
                    .findViewById(R.id.f2_command_1_button));
        }
        // Read before the delete, because afterwards row 0 is the other device.
        int din3 = mApp.deviceId(0);
        Activity detail = openDetail(0);

        mApp.menu(R.id.delete_device_menu_item);
        assertEquals("GSM-DIN3", shadowOf(mApp.dialog()).getTitle().toString());
        // Cancelling keeps the detail on top.
        assertEquals(detail, mApp.answer(AlertDialog.BUTTON_NEGATIVE));
        mApp.menu(R.id.delete_device_menu_item);
        // Confirming finishes the detail, and settle brings the main screen back.
        mMain = mApp.answer(AlertDialog.BUTTON_POSITIVE);

        assertTrue(mMain instanceof MainActivity);
        assertEquals(1, DeviceListTest.deviceList(mMain).getCount());
        assertEquals("GSM-SCK1", AppDriver.texts(mApp.row(DeviceListTest.deviceList(mMain), 0))
                .get(0));
        DatabaseAdapter db = mApp.database();
        db.open();
        assertNull(db.getDevice(din3));
        assertTrue(db.listFunctions(din3, false).isEmpty());
        int sck1 = db.listDevices().get(0).id;
        // Output 1, Ring and Status.
        assertEquals(3, db.listFunctions(sck1, false).size());
        // The commands left are ON, OFF, Ring's single command with no text, and STATUS.
        assertEquals(4, db.listCommands(-1).size());
        List<History> history = db.listHistory(-1);
        assertEquals(1, history.size());
        // The remaining send is traced from its command to its function to its device.
        assertEquals(sck1, (int) db.getFunction(db.getCommand(history.get(0).command_id)
                .function_id).device_id);
        db.close();
    }

    @Test
    public void theManualLinkOpensTheTypesManualWhenAnAppCanShowIt() throws Exception {
        mApp.start();
        mMain = mApp.addDevice(Device.Type.ugate3);
        Activity detail = openDetail(0);

        // With no app able to show the manual, the click starts nothing and the detail stays on
        // top.
        mApp.click(detail.findViewById(R.id.device_manual_text_view));
        assertTrue(mApp.top() instanceof DetailActivity);
        assertNull(shadowOf(detail).getNextStartedActivity());

        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("https://example.com/manuals/ugate3"));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "org.example.browser";
        browser.activityInfo.name = "org.example.browser.View";
        // Makes the package manager resolve this exact intent, so the link now has an app to open
        // it.
        shadowOf(detail.getPackageManager()).addResolveInfoForIntent(view, browser);
        mApp.click(detail.findViewById(R.id.device_manual_text_view));

        // The intent names no component, so settle leaves it unhandled for the test to read.
        Intent started = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("https://example.com/manuals/ugate3", started.getDataString());
    }
}

/*
 * Drives the app through AppDriver to check the command history screen. With nothing sent, it
 * shows only the no-history text. After two long-press sends from a device's detail list, it lists
 * both sends newest first, and resending one through the confirm dialog sends the same SMS again
 * and adds it as the new top row. Rows are compared with the timestamps in mApp.history(), whose
 * order the test expects to match the list.
 */
package com.evtevia.flajzargsm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.ListView;

import com.evtevia.flajzargsm.activity.HistoryActivity;
import com.evtevia.flajzargsm.model.Device;
import com.evtevia.flajzargsm.model.History;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HistoryTest {

    /**
     * JUnit makes a new instance for each test method, so each test gets its own driver.
     */
    private final AppDriver mApp = new AppDriver();

    @Test
    public void withNothingSentTheHistorySaysSo() throws Exception {
        mApp.start();

        Activity history = mApp.menu(R.id.command_history_menu_item);

        assertTrue(history instanceof HistoryActivity);
        assertEquals(View.VISIBLE, history.findViewById(R.id.no_history_text_view).getVisibility());
        // With no history, the empty-state text and the list are shown exclusively of each other.
        assertEquals(View.GONE, history.findViewById(R.id.history_recycler_view).getVisibility());
    }

    @Test
    public void historyListsSendsNewestFirstAndResendsThroughTheConfirmDialog() throws Exception {
        // The shadow SmsManager keeps its last message across tests, so it is cleared before the
        // resend check reads it.
        shadowOf(SmsManager.getDefault()).clearLastSentTextMessageParams();
        mApp.start();
        Activity main = mApp.addDevice(Device.Type.gsm_sck1);
        // A phone and a password must be set first, or the send stops at a dialog and nothing
        // reaches the history.
        mApp.setPhoneAndPassword(mApp.deviceId(0), "+420600111222", "1234");
        Activity detail = mApp.click(mApp.row(DeviceListTest.deviceList(main), 0)
                .findViewById(R.id.header_container));
        ListView functions = (ListView) detail.findViewById(R.id.functions_no_scroll_list_view);
        // A long press sends at once without a confirm dialog, so these two presses make two
        // history entries. The press on row 1 is the later one.
        mApp.longClick(mApp.row(functions, 0).findViewById(R.id.command_2_button));
        mApp.longClick(mApp.row(functions, 1).findViewById(R.id.command_1_button));
        // Back returns to the main list, where the history menu item is opened.
        main = mApp.back();

        Activity historyScreen = mApp.menu(R.id.command_history_menu_item);

        ListView list = (ListView) historyScreen.findViewById(R.id.history_recycler_view);
        assertEquals(View.GONE, historyScreen.findViewById(R.id.no_history_text_view).getVisibility());
        assertEquals(2, list.getCount());
        List<History> history = mApp.history();
        // This pattern has no leading zeros on day, month or hour and ends with a period, matching
        // the app's row text.
        SimpleDateFormat format = new SimpleDateFormat("d.M.yyyy 'at' H:mm.");
        // Ring places a call, so its row shows the dialled phone in parentheses where an SMS row
        // shows the password and command text.
        assertEquals(Arrays.asList("GSM-SCK1:", "Ring", "Ring", "(+420600111222)",
                format.format(new Date(history.get(0).sent))), AppDriver.texts(mApp.row(list, 0)));
        assertEquals(Arrays.asList("GSM-SCK1:", "Output 1", "Off", "(1234 OFF)",
                format.format(new Date(history.get(1).sent))), AppDriver.texts(mApp.row(list, 1)));

        // Resends the older row, the Output 1 Off SMS.
        mApp.click(mApp.row(list, 1).findViewById(R.id.resend_image_button));
        mApp.answer(AlertDialog.BUTTON_POSITIVE);

        assertEquals("1234 OFF", shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams()
                .getText());
        // The same list view updates in place: the resend adds a third entry and puts it on top.
        assertEquals(3, list.getCount());
        assertEquals("Off", AppDriver.texts(mApp.row(list, 0)).get(2));
    }
}

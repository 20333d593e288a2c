/*
 * Checks how a GSM-DIN3 device's commands are sent. A tap asks for confirmation, and a long press
 * vibrates and sends at once; either way the password and command text go by SMS to the device's
 * phone, and one history entry is recorded. A missing phone or password, or an empty command text,
 * brings an explaining dialog and sends nothing, while Ring places a phone call. The sent-result
 * broadcast decides which toast appears. Before each test, one device is added and its main
 * activity and id are kept; results are read from the shadow SmsManager's last message and from
 * mApp.history().
 */
package com.evtevia.flajzargsm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Vibrator;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.evtevia.flajzargsm.adapter.DatabaseAdapter;
import com.evtevia.flajzargsm.model.Command;
import com.evtevia.flajzargsm.model.Device;
import com.evtevia.flajzargsm.model.History;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SendCommandTest {

    /**
     * Used as the device's phone, as the expected SMS destination and in the expected call URI.
     */
    private static final String PHONE = "+420600111222";

    private final AppDriver mApp = new AppDriver();

    private Activity mMain;

    private int mDeviceId;

    @Before
    public void addDevice() throws Exception {
        // The SmsManager outlives a test; what it sent before is not this test's.
        shadowOf(SmsManager.getDefault()).clearLastSentTextMessageParams();
        mApp.start();
        mMain = mApp.addDevice(Device.Type.gsm_din3);
        mDeviceId = mApp.deviceId(0);
    }

    /**
     * Looks the button up in row 0 of the main list, the row of the one device added in addDevice.
     */
    private View mainButton(int buttonId) {
        return mApp.row(DeviceListTest.deviceList(mMain), 0).findViewById(buttonId);
    }

    /**
     * This is null when nothing has been sent since addDevice cleared the shadow, so assertNull
     * here means "no SMS".
     */
    private static ShadowSmsManager.TextSmsParams lastSms() {
        return shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
    }

    private static String message(AlertDialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void aTapAsksAndYesSendsPasswordAndCommandToThePhone() {
        mApp.setPhoneAndPassword(mDeviceId, PHONE, "1234");

        mApp.click(mainButton(R.id.f1_command_1_button));
        AlertDialog dialog = mApp.dialog();
        // There are two spaces between the question and the SMS text.
        assertEquals("Send this command?  1234 ACTIVATE", message(dialog));
        mApp.answer(AlertDialog.BUTTON_NEGATIVE);
        // Answering No must leave no SMS and no history entry.
        assertNull(lastSms());
        assertTrue(mApp.history().isEmpty());

        mApp.click(mainButton(R.id.f1_command_1_button));
        mApp.answer(AlertDialog.BUTTON_POSITIVE);

        assertEquals(PHONE, lastSms().getDestinationAddress());
        assertEquals("1234 ACTIVATE", lastSms().getText());
        List<History> history = mApp.history();
        assertEquals(1, history.size());
        DatabaseAdapter db = mApp.database();
        db.open();
        // The history entry's command_id resolves to the activate command. The database is opened
        // only around the read.
        Command sent = db.getCommand(history.get(0).command_id);
        db.close();
        assertEquals(Command.Type.activate, sent.type);
    }

    @Test
    public void theSentResultShowsItsToast() {
        mApp.setPhoneAndPassword(mDeviceId, PHONE, "1234");
        Context context = RuntimeEnvironment.getApplication();
        // Result codes and expected toasts pair by index: OK gives "Command sent", no service
        // gives "Command not sent", and limit exceeded gives no toast at all.
        int[] codes = {Activity.RESULT_OK, SmsManager.RESULT_ERROR_NO_SERVICE,
                SmsManager.RESULT_ERROR_LIMIT_EXCEEDED};
        String[] toasts = {"Command sent", "Command not sent", null};
        for (int i = 0; i < codes.length; i++) {
            // The toast shadow is reset so an earlier round's toast can't satisfy this round's
            // check.
            ShadowToast.reset();
            mApp.longClick(mainButton(R.id.f2_command_1_button));
            // The saved intent is the one the app gave SMS sending as its sent report. An ordered
            // broadcast with codes[i] as its initial result makes the receiver see that code.
            context.sendOrderedBroadcast(shadowOf(lastSms().getSentIntent()).getSavedIntent(), null,
                    null, null, codes[i], null, null);
            // Lets the receiver run before the toast is read.
            mApp.settle();
            assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void withoutPhoneOrPasswordADialogSaysSoAndNothingIsSent() {
        // One round has no phone but a password, the other a phone but an empty password; both
        // must block the send.
        String[][] settings = {{null, "1234"}, {PHONE, ""}};
        for (String[] setting : settings) {
            mApp.setPhoneAndPassword(mDeviceId, setting[0], setting[1]);
            // The dialog shadow is reset so the dialog read next belongs to this round.
            ShadowAlertDialog.reset();

            mApp.click(mainButton(R.id.f1_command_1_button));

            AlertDialog dialog = mApp.dialog();
            assertEquals("Set the phone number and the password of this device first.",
                    message(dialog));
            // The dialog title is the device type's label.
            assertEquals("GSM-DIN3", shadowOf(dialog).getTitle().toString());
        }
        assertNull(lastSms());
        assertTrue(mApp.history().isEmpty());
    }

    @Test
    public void anEmptyCommandTextIsNotSent() {
        mApp.setPhoneAndPassword(mDeviceId, PHONE, "1234");
        DatabaseAdapter db = mApp.database();
        db.open();
        // The first command of function index 1 is the one behind f2_command_1_button, which sends
        // "1234 STATUS" elsewhere in this class.
        Command status = db.listCommands(db.listFunctions(mDeviceId, true).get(1).id).get(0);
        status.command = "";
        // The empty text is stored through the database so the app reads it when sending.
        db.updateCommand(status);
        db.close();

        mApp.longClick(mainButton(R.id.f2_command_1_button));

        assertEquals("Set the text of this command first.", message(mApp.dialog()));
        assertNull(lastSms());
        assertTrue(mApp.history().isEmpty());
    }

    @Test
    public void aLongPressVibratesAndSendsAtOnce() {
        mApp.setPhoneAndPassword(mDeviceId, PHONE, "1234");

        mApp.longClick(mainButton(R.id.f2_command_1_button));

        // A long press shows no dialog at all.
        assertNull(ShadowAlertDialog.getLatestDialog());
        Vibrator vibrator = (Vibrator) mMain.getSystemService(Context.VIBRATOR_SERVICE);
        assertEquals(100, shadowOf(vibrator).getMilliseconds());
        assertEquals("1234 STATUS", lastSms().getText());
        assertEquals(1, mApp.history().size());
    }

    @Test
    public void ringFromTheDetailListCallsThePhone() {
        mApp.setPhoneAndPassword(mDeviceId, PHONE, "1234");
        // A dialler activity is registered for exactly this ACTION_CALL tel: intent, so the shadow
        // package manager resolves it.
        Intent call = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + PHONE));
        ResolveInfo dialler = new ResolveInfo();
        dialler.activityInfo = new ActivityInfo();
        dialler.activityInfo.packageName = "org.example.dialler";
        dialler.activityInfo.name = "org.example.dialler.Call";
        shadowOf(mMain.getPackageManager()).addResolveInfoForIntent(call, dialler);
        Activity detail = mApp.click(mainButton(R.id.header_container));
        ListView functions = (ListView) detail.findViewById(R.id.functions_no_scroll_list_view);
        // In this device type's detail list, row 3 is Ring, as the next assertion checks.
        View ringRow = mApp.row(functions, 3);
        assertEquals("Ring", ((TextView) ringRow.findViewById(R.id.name_text_view)).getText()
                .toString());

        mApp.click(ringRow.findViewById(R.id.command_1_button));
        assertEquals("Call the device?", message(mApp.dialog()));
        mApp.answer(AlertDialog.BUTTON_POSITIVE);

        assertEquals("Hang up once the device rings.", ShadowToast.getTextOfLatestToast());
        Intent started = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, started.getAction());
        assertEquals("tel:" + PHONE, started.getDataString());
        // A call sends no SMS but still records one history entry, and the detail screen's
        // last-command text is filled.
        assertNull(lastSms());
        assertEquals(1, mApp.history().size());
        assertFalse(((TextView) detail.findViewById(R.id.last_command_text_view)).getText()
                .toString().isEmpty());
    }
}

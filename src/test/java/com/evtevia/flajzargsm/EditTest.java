/*
 * Tests of the edit screen, each starting from @Before with one gsm_din3 device and the main,
 * detail and edit screens stacked in that order. Leaving with back or up saves the fields, and the
 * saved values are then checked on the detail, on the main list and in a sent SMS. Picking a
 * thumbnail is played through answerForResult with a picture served by the content resolver.
 * Native graphics mode makes drawables paint real pixels, which centreColour reads.
 */
package com.evtevia.flajzargsm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.evtevia.flajzargsm.activity.DetailActivity;
import com.evtevia.flajzargsm.activity.EditActivity;
import com.evtevia.flajzargsm.adapter.DatabaseAdapter;
import com.evtevia.flajzargsm.model.Device;
import com.evtevia.flajzargsm.utility.ThumbUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditTest {

    /**
     * Centre pixel of the first function's thumb when no custom image is set, as the checks below
     * compare it.
     */
    private static final int DIN3_COLOUR = 0xFF1E88E5;

    private final AppDriver mApp = new AppDriver();

    private Activity mMain;

    private Activity mDetail;

    private Activity mEdit;

    @Before
    public void openEdit() throws Exception {
        mApp.start();
        mMain = mApp.addDevice(Device.Type.gsm_din3);
        mDetail = mApp.click(mApp.row(DeviceListTest.deviceList(mMain), 0)
                .findViewById(R.id.header_container));
        mEdit = mApp.menu(R.id.edit_device_menu_item);
        assertTrue(mEdit instanceof EditActivity);
    }

    private EditText field(int id) {
        return (EditText) mEdit.findViewById(id);
    }

    private View editRow(int position) {
        return mApp.row((ListView) mEdit.findViewById(R.id.edit_functions_no_scroll_list_view),
                position);
    }

    /**
     * Paints the thumb into a 40 by 40 bitmap and reads pixel (20, 20), away from any border drawn
     * at the edges.
     */
    private static int centreColour(ImageView view) {
        Drawable drawable = view.getDrawable();
        Bitmap bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        drawable.setBounds(0, 0, 40, 40);
        drawable.draw(new Canvas(bitmap));
        return bitmap.getPixel(20, 20);
    }

    /**
     * Positions follow the stored function order, as the edit rows do for position 0 in these
     * tests.
     */
    private int functionId(int position) {
        int deviceId = mApp.deviceId(0);
        DatabaseAdapter db = mApp.database();
        db.open();
        int id = db.listFunctions(deviceId, false).get(position).id;
        db.close();
        return id;
    }

    /**
     * The files that this process holds open for writing only, as Linux lists them.
     */
    private static List<String> filesOpenForWriting() {
        List<String> files = new ArrayList<>();
        // Each entry in the folder is one open descriptor, and the same name under fdinfo holds
        // its flags.
        for (File descriptor : new File("/proc/self/fd").listFiles()) {
            try {
                Matcher flags = Pattern.compile("flags:\\s*(\\d+)").matcher(new String(Files
                        .readAllBytes(new File("/proc/self/fdinfo", descriptor.getName()).toPath())));
                // The flags are octal and their low two bits are the access mode; for example
                // octal 100001 gives 1, write only, and is kept, while 100002, read and write,
                // gives 2 and is skipped.
                if (flags.find() && (Integer.parseInt(flags.group(1), 8) & 3) == 1) {
                    // The link resolves to the file's path, which is compared with canonical paths
                    // below.
                    files.add(Files.readSymbolicLink(descriptor.toPath()).toString());
                }
            } catch (IOException e) {
                // Closed while the folder was read.
            }
        }
        return files;
    }

    @Test
    public void editShowsTheStoredValuesAndBackSavesEveryField() {
        assertEquals("GSM-DIN3", field(R.id.name_edit_text).getText().toString());
        // No phone is stored yet; the password is the default every type gets.
        assertEquals("", field(R.id.phone_edit_text).getText().toString());
        assertEquals("1234", field(R.id.password_edit_text).getText().toString());
        ListView functions = (ListView) mEdit.findViewById(R.id.edit_functions_no_scroll_list_view);
        // The edit list has three rows, against six on the detail.
        assertEquals(3, functions.getCount());
        // Each command label is followed by its editable command text.
        assertEquals(Arrays.asList("Activation", "Activate", "ACTIVATE", "Deactivate", "DEACTIVATE"),
                AppDriver.texts(editRow(0)));
        // Row 1's name can be edited: the edit field shows and the plain text is gone.
        assertEquals(View.VISIBLE, editRow(1).findViewById(R.id.name_edit_text).getVisibility());
        assertEquals(View.GONE, editRow(1).findViewById(R.id.name_text_view).getVisibility());

        field(R.id.name_edit_text).setText("Garage");
        field(R.id.description_edit_text).setText("Gate opener");
        field(R.id.phone_edit_text).setText("+420600999888");
        field(R.id.password_edit_text).setText("9999");
        ((EditText) editRow(1).findViewById(R.id.name_edit_text)).setText("Gate");
        ((EditText) editRow(1).findViewById(R.id.command_1_edit_text)).setText("OPEN");
        // A row that the list builds again, as when it comes back into view, shows the edit.
        ListView list = (ListView) mEdit.findViewById(R.id.edit_functions_no_scroll_list_view);
        // With no view to reuse, the adapter builds a new row, which must take the typed command
        // from the adapter's data and not from the old view.
        assertEquals("OPEN", ((EditText) list.getAdapter().getView(1, null, list).findViewById(
                R.id.command_1_edit_text)).getText().toString());
        mDetail = mApp.back();

        assertTrue(mDetail instanceof DetailActivity);
        assertEquals("Garage", ((TextView) mDetail.findViewById(R.id.name_text_view)).getText()
                .toString());
        assertEquals("Gate opener", ((TextView) mDetail.findViewById(R.id.description_text_view))
                .getText().toString());
        ListView functions2 = (ListView) mDetail.findViewById(R.id.functions_no_scroll_list_view);
        assertEquals(Arrays.asList("Gate", "On", "Off"), AppDriver.texts(mApp.row(functions2, 1)));
        // Cleared so that the check reads this send and not an earlier one.
        shadowOf(SmsManager.getDefault()).clearLastSentTextMessageParams();
        mApp.longClick(mApp.row(functions2, 1).findViewById(R.id.command_1_button));
        assertEquals("+420600999888", shadowOf(SmsManager.getDefault())
                .getLastSentTextMessageParams().getDestinationAddress());
        // The SMS text is the password, a space, then the command.
        assertEquals("9999 OPEN", shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams()
                .getText());
        mMain = mApp.back();
        assertEquals("Garage", AppDriver.texts(mApp.row(DeviceListTest.deviceList(mMain), 0))
                .get(0));
    }

    @Test
    public void resetValuesDropsTheEditsAndUpSaves() {
        field(R.id.name_edit_text).setText("Garage");
        field(R.id.password_edit_text).setText("9999");
        ((EditText) editRow(0).findViewById(R.id.command_1_edit_text)).setText("ARM");

        // Reset puts the stored values back on screen, dropping the unsaved edits.
        mApp.menu(R.id.reset_values_menu_item);

        assertEquals("GSM-DIN3", field(R.id.name_edit_text).getText().toString());
        assertEquals("1234", field(R.id.password_edit_text).getText().toString());
        assertEquals("ACTIVATE", ((EditText) editRow(0).findViewById(R.id.command_1_edit_text))
                .getText().toString());

        field(R.id.name_edit_text).setText("Cellar");
        // The Up item also saves, so the detail's title shows the new name.
        mDetail = mApp.menu(android.R.id.home);

        assertTrue(mDetail instanceof DetailActivity);
        assertEquals("Cellar", mDetail.getTitle().toString());
        // The detail shows command labels, not command texts.
        assertEquals(Arrays.asList("Activation", "Activate", "Deactivate"), AppDriver.texts(mApp.row(
                (ListView) mDetail.findViewById(R.id.functions_no_scroll_list_view), 0)));
    }

    @Test
    public void aPickedImageIsTheFunctionsThumbUntilALongPressDeletesIt() throws IOException {
        int activation = functionId(0);
        // A 300 by 200 magenta PNG, served by the content resolver at this uri, stands in for the
        // picked picture.
        Bitmap picture = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.MAGENTA);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        picture.compress(Bitmap.CompressFormat.PNG, 100, png);
        Uri uri = Uri.parse("content://org.example.pictures/1");
        shadowOf(mEdit.getContentResolver()).registerInputStream(uri,
                new ByteArrayInputStream(png.toByteArray()));

        mApp.click(editRow(0).findViewById(R.id.thumb_image_view));
        // The thumb click started a request for a result; this answers it with the uri.
        Intent request = mApp.answerForResult(Activity.RESULT_OK, new Intent().setData(uri));

        assertEquals(Intent.ACTION_GET_CONTENT, request.getAction());
        assertEquals("image/*", request.getType());
        // Both custom thumbs are scaled to the widths given by the dimension resources.
        assertEquals(mEdit.getResources().getDimensionPixelSize(R.dimen.thumb_small),
                ThumbUtils.getSmallCustomThumb(activation).getIntrinsicWidth());
        assertEquals(mEdit.getResources().getDimensionPixelSize(R.dimen.thumb_large),
                ThumbUtils.getLargeCustomThumb(activation).getIntrinsicWidth());
        ImageView thumb = (ImageView) editRow(0).findViewById(R.id.thumb_image_view);
        assertEquals(Color.MAGENTA, centreColour(thumb));
        // Neither thumb file may still be held open for writing once the pick is done.
        List<String> written = filesOpenForWriting();
        assertFalse(written.contains(ThumbUtils.getSmallThumbFile(activation).getCanonicalPath()));
        assertFalse(written.contains(ThumbUtils.getLargeThumbFile(activation).getCanonicalPath()));

        // The saved picture also shows on the detail and as the first favourite on the main list.
        mDetail = mApp.back();
        assertEquals(Color.MAGENTA, centreColour((ImageView) mApp.row((ListView) mDetail
                .findViewById(R.id.functions_no_scroll_list_view), 0).findViewById(
                R.id.thumb_image_view)));
        mMain = mApp.back();
        assertEquals(Color.MAGENTA, centreColour((ImageView) mApp.row(
                DeviceListTest.deviceList(mMain), 0).findViewById(R.id.f1_thumb_image_view)));

        mApp.click(mApp.row(DeviceListTest.deviceList(mMain), 0).findViewById(R.id.header_container));
        mEdit = mApp.menu(R.id.edit_device_menu_item);
        // A long press on the thumb deletes both custom thumbs.
        mApp.longClick(editRow(0).findViewById(R.id.thumb_image_view));

        assertNull(ThumbUtils.getSmallCustomThumb(activation));
        assertNull(ThumbUtils.getLargeCustomThumb(activation));
        // With no custom thumb, the default one is shown again.
        assertEquals(DIN3_COLOUR, centreColour((ImageView) editRow(0).findViewById(
                R.id.thumb_image_view)));
    }

    @Test
    public void aCancelledOrNonImagePickChangesNothing() {
        int activation = functionId(0);
        Uri uri = Uri.parse("content://org.example.pictures/notes.txt");
        shadowOf(mEdit.getContentResolver()).registerInputStream(uri,
                new ByteArrayInputStream("not an image".getBytes()));

        mApp.click(editRow(0).findViewById(R.id.thumb_image_view));
        // A cancelled pick, then a pick of the text, must both leave the default thumb in place.
        mApp.answerForResult(Activity.RESULT_CANCELED, null);
        mApp.click(editRow(0).findViewById(R.id.thumb_image_view));
        mApp.answerForResult(Activity.RESULT_OK, new Intent().setData(uri));

        assertNull(ThumbUtils.getSmallCustomThumb(activation));
        assertEquals(DIN3_COLOUR, centreColour((ImageView) editRow(0).findViewById(
                R.id.thumb_image_view)));
    }
}

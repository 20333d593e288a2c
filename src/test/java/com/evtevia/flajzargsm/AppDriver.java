package com.evtevia.flajzargsm;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.evtevia.flajzargsm.activity.BaseActivity;
import com.evtevia.flajzargsm.adapter.DatabaseAdapter;
import com.evtevia.flajzargsm.model.Device;
import com.evtevia.flajzargsm.model.History;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

/**
 * Drives the app as a user would, over Robolectric's activity stack: starts it from the manifest's
 * launcher, taps, picks menu items and answers dialogs, then follows the screens that open and
 * close.
 */
public class AppDriver {

    /**
     * The head of the deque is the screen in front. push and peek both work on the head.
     */
    private final Deque<ActivityController<? extends Activity>> mStack = new ArrayDeque<>();

    public AppDriver() {
        // Thumbnails load in an AsyncTask: run its work at once, its result on the main looper.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /**
     * Starts the activity that the manifest's MAIN/LAUNCHER filter names, as the launcher would.
     */
    public Activity start() {
        String packageName = RuntimeEnvironment.getApplication().getPackageName();
        // getLaunchIntentForPackage returns null when the manifest has no launcher activity, and
        // push then fails on it.
        push(RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(packageName));
        return settle();
    }

    /**
     * Creates, starts and shows the activity that the intent names, in front of the others.
     */
    private void push(Intent intent) {
        try {
            // setup() takes the new activity through create, start, resume and visible. The class
            // must be on the test classpath.
            mStack.push(Robolectric.buildActivity(Class.forName(intent.getComponent()
                    .getClassName()).asSubclass(Activity.class), intent).setup());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    public Activity top() {
        // null once every screen has finished.
        return mStack.isEmpty() ? null : mStack.peek().get();
    }

    /**
     * Runs what the main thread has due, then lets a finished screen go and the one below come
     * back, and brings a screen of this app that was started to the front. Intents for other apps
     * stay for the test to read.
     */
    public Activity settle() {
        while (true) {
            // Moving the clock 500 ms also runs posts delayed up to half a second, not just the
            // ones already due.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            Activity top = top();
            if (top == null) {
                return null;
            }
            // A finishing screen is handled first. Anything it started in the same step is not
            // followed, because the next pass peeks the new top instead.
            Intent next = shadowOf(top).peekNextStartedActivity();
            if (top.isFinishing()) {
                mStack.pop().pause().stop().destroy();
                if (!mStack.isEmpty()) {
                    // The uncovered screen goes through restart, start and resume.
                    mStack.peek().restart().resume();
                }
            } else if (next != null && next.getComponent() != null) {
                // Taken off the queue so the next pass does not start the same screen again.
                shadowOf(top).getNextStartedActivity();
                // The covered screen is stopped before the new one starts, as on a device.
                mStack.peek().pause().stop();
                push(next);
            } else {
                return top;
            }
        }
    }

    /**
     * Opens the Add screen from the main menu and taps the row of the type, as a finger does.
     */
    public Activity addDevice(Device.Type type) {
        Activity add = menu(R.id.add_device_menu_item);
        return tapRow((ListView) add.findViewById(R.id.new_devices_recycler_view), type.ordinal());
    }

    /**
     * The database of the screen in front, as the app reaches it.
     */
    public DatabaseAdapter database() {
        // This fails with ClassCastException if the front screen is not a BaseActivity, and with
        // NullPointerException once the stack is empty.
        return ((BaseActivity) top()).getDatabaseAdapter();
    }

    /**
     * The id of the device at this index of the stored list, oldest first.
     */
    public int deviceId(int index) {
        DatabaseAdapter db = database();
        db.open();
        // Throws IndexOutOfBoundsException when fewer devices are stored than the index asks for.
        int id = db.listDevices().get(index).id;
        db.close();
        return id;
    }

    /**
     * Every stored send, as the app's database lists them.
     */
    public List<History> history() {
        DatabaseAdapter db = database();
        db.open();
        List<History> history = db.listHistory(-1);
        db.close();
        return history;
    }

    /**
     * Stores a phone and password for the device, as the edit screen saves them.
     */
    public void setPhoneAndPassword(int deviceId, String phone, String password) {
        DatabaseAdapter db = database();
        db.open();
        Device device = db.getDevice(deviceId);
        device.phone = phone;
        device.password = password;
        db.updateDevice(device);
        db.close();
    }

    /**
     * Plays the other app that the top screen started for a result: the screen stops, comes back
     * with the result, and resumes. Returns the intent that asked for it.
     */
    public Intent answerForResult(int resultCode, Intent data) {
        Activity top = top();
        // This consumes the request. It throws NullPointerException if the screen started nothing
        // for a result.
        Intent request = shadowOf(top).getNextStartedActivityForResult().intent;
        // The result is delivered after restart and before resume, the order Android uses for
        // onActivityResult.
        mStack.peek().pause().stop().restart();
        shadowOf(top).receiveResult(request, resultCode, data);
        mStack.peek().resume();
        settle();
        return request;
    }

    public Activity menu(int itemId) {
        // This calls the handler directly with a fake item, so it works whether or not the item is
        // shown in the menu.
        top().onOptionsItemSelected(new RoboMenuItem(itemId));
        return settle();
    }

    public Activity back() {
        top().onBackPressed();
        return settle();
    }

    public Activity click(View view) {
        view.performClick();
        return settle();
    }

    public Activity longClick(View view) {
        view.performLongClick();
        return settle();
    }

    /**
     * A finger's touch down and up in the middle of a row of the list.
     */
    public Activity tapRow(ListView list, int position) {
        View row = row(list, position);
        // getLeft and getTop are relative to the list, which is what its dispatchTouchEvent
        // expects. For example, a row with top 120 and height 80 is tapped at y 160.
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // The up comes 50 ms after the down, well under the long-press timeout, so the pair counts
        // as a single tap.
        list.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, x, y, 0));
        return settle();
    }

    /**
     * The row at an adapter position, scrolled into view.
     */
    public View row(ListView list, int position) {
        if (position < list.getFirstVisiblePosition() || position > list.getLastVisiblePosition()) {
            // setSelection brings the position to the top. settle then lets the list lay out again
            // before its children are read.
            list.setSelection(position);
            settle();
        }
        // Child indexes count from the first visible row. For example, position 7 with first
        // visible 5 gives child 2. The result is null if the position has no row.
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    public AlertDialog dialog() {
        // The dialog shown last in this test, or null if none was shown.
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    public Activity answer(int button) {
        dialog().getButton(button).performClick();
        return settle();
    }

    /**
     * The texts of the shown TextViews (buttons and edit fields too) under a view, in order.
     */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        collectTexts(view, texts);
        return texts;
    }

    private static void collectTexts(View view, List<String> texts) {
        // INVISIBLE and GONE views are both skipped, along with everything under them.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Depth first, with a view's own text before its children's, so the order follows the
        // layout.
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}

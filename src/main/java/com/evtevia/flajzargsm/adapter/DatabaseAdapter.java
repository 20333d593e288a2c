package com.evtevia.flajzargsm.adapter;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.evtevia.flajzargsm.R;
import com.evtevia.flajzargsm.activity.BaseActivity;
import com.evtevia.flajzargsm.model.Command;
import com.evtevia.flajzargsm.model.Device;
import com.evtevia.flajzargsm.model.Function;
import com.evtevia.flajzargsm.model.History;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Data access for the device, function, command and history tables. Devices own functions,
 * functions own commands, and commands own history rows, linked through the *_id columns. The
 * schema comes from a prebuilt asset, not from DatabaseHelper.
 */
public class DatabaseAdapter {
    // tables
    private static final String TABLE_DEVICE = "device";
    private static final String TABLE_FUNCTION = "function";
    private static final String TABLE_COMMAND = "command";
    private static final String TABLE_HISTORY = "history";

    // keys
    private static final String KEY_ID = "id";
    private static final String KEY_TYPE = "type";
    private static final String KEY_NAME = "name";
    private static final String KEY_DESCRIPTION = "description";
    private static final String KEY_PHONE = "phone";
    private static final String KEY_PASSWORD = "password";
    private static final String KEY_ADDED = "added";
    private static final String KEY_DEVICE_ID = "device_id";
    private static final String KEY_FUNCTION_ID = "function_id";
    private static final String KEY_FAVOURITE = "favourite";
    private static final String KEY_COMMAND_ID = "command_id";
    private static final String KEY_COMMAND = "command";
    private static final String KEY_SENT = "sent";

    // db
    private DatabaseHelper mDatabaseHelper;
    private SQLiteDatabase mDatabase;

    private BaseActivity mBaseActivity;

    // logcat
    private static final String TAG = ".adapter.DatabaseAdapter";

    // db
    private static final int DB_VERSION = 1;
    /**
     * Must stay equal to the file name used in ensureDatabaseExists. That method writes the asset
     * file that SQLiteOpenHelper then opens under this name.
     */
    private static final String DB_NAME = "db";

    /**
     * The constructor only prepares the helper. No database is opened until open() is called.
     */
    public DatabaseAdapter(BaseActivity baseActivity) {
        mBaseActivity = baseActivity;
        mDatabaseHelper = new DatabaseHelper(mBaseActivity);
    }

    /**
     * Copies the bundled "empty_db" asset into the app's databases directory, only when no file of
     * that name exists yet. An existing database is never overwritten, so user data survives later
     * calls. Call this before open(). DatabaseHelper.onCreate creates no tables, so without the
     * copy the opened database would have no schema.
     */
    public void ensureDatabaseExists() {
        Log.d(TAG, "ensureDatabaseExists()");

        // This builds the databases directory next to the files directory, which is where
        // SQLiteOpenHelper looks for DB_NAME.
        File db_folder = new File(mBaseActivity.getFilesDir().getParentFile().getPath() + "/databases/");
        File db_file = new File(db_folder, DB_NAME);

        // The directory may not exist on first run. mkdirs does nothing if it is already there.
        db_folder.mkdirs();

        if (db_file.exists()) {
            return;
        }

        try {
            InputStream in = mBaseActivity.getAssets().open("empty_db");
            FileOutputStream out = new FileOutputStream(db_file);
            // The asset is copied in 1 KB chunks. A read result of 0 or -1 ends the loop, and only
            // the bytes read are written.
            byte[] buf = new byte[1024];
            int len;

            while ((len = in.read(buf)) > 0) {
                out.write(buf, 0, len);
            }

            in.close();
            out.close();
        } catch (IOException e) {
            // A partial copy is removed and the start fails, before open() can create an empty
            // file in its place, so the next start copies the asset again.
            db_file.delete();
            throw new IllegalStateException("Database not copied.", e);
        }
    }

    /**
     * Every query and write below goes through mDatabase, so this must run before any of them.
     */
    public void open() {
        Log.d(TAG, "open()");

        mDatabase = mDatabaseHelper.getWritableDatabase();
    }

    /**
     * This closes the helper and with it the database opened in open().
     */
    public void close() {
        Log.d(TAG, "close()");

        mDatabaseHelper.close();
    }

    // composite devices
    public int addNewDevice(Device.Type type) {
        Log.d(TAG, "addNewDevice()");

        int deviceId = -1;

        switch (type) {
            case gsm_cam2:
                deviceId = addNewGsmCam2();
                break;
            case gsm_din3:
                deviceId = addNewGsmDin3();
                break;
            case ema:
                deviceId = addNewEma();
                break;
            case gsm_md1:
                deviceId = addNewGsmMd1();
                break;
            case gsm_sck1:
                deviceId = addNewGsmSck1();
                break;
            case gsm_rel1:
                deviceId = addNewGsmRel1();
                break;
            case ugate3:
                deviceId = addNewUGate3();
                break;
            case ugm1:
                deviceId = addNewUgm1();
                break;
        }

        return deviceId;
    }

    /**
     * Each addNew* method follows the same order: insert the parent row, then read back its id
     * with getHighest*Id, then insert the children. The read-back only works if the row just
     * inserted holds the largest id in its table. So each insert must come directly before its
     * getHighest*Id call.
     */
    public int addNewEma() {
        Log.d(TAG, "addNewEma()");

        int deviceId;
        int functionId;

        Device emaDevice = new Device(null, Device.Type.ema, mBaseActivity.getString(R.string.ema_name),
                mBaseActivity.getString(R.string.ema_description), null, mBaseActivity.getString(R.string.default_password),
                System.currentTimeMillis());
        insertDevice(emaDevice);
        // This id is taken before any function is inserted, so every function below points at this
        // device.
        deviceId = getHighestDeviceId();

        // activation
        Function emaFunctionActivation = new Function(null, deviceId, Function.Type.activation,
                mBaseActivity.getString(R.string.activation_name), true);
        insertFunction(emaFunctionActivation);
        // functionId is reused for each function. It must be refreshed after each insertFunction,
        // or its commands would attach to the previous function.
        functionId = getHighestFunctionId();

        // One activation function holds two commands, activate and deactivate, both pointing to
        // the same functionId.
        Command emaCommandActivate = new Command(null, functionId, Command.Type.activate,
                mBaseActivity.getString(R.string.ema_activate_command));
        insertCommand(emaCommandActivate);

        Command emaCommandDeactivate = new Command(null, functionId, Command.Type.deactivate,
                mBaseActivity.getString(R.string.ema_deactivate_command));
        insertCommand(emaCommandDeactivate);

        // ring
        Function emaFunctionRing = new Function(null, deviceId, Function.Type.ring,
                mBaseActivity.getString(R.string.ring_name), false);
        insertFunction(emaFunctionRing);
        functionId = getHighestFunctionId();

        // The ring command stores no command text (null), unlike the other commands.
        Command emaCommandRing = new Command(null, functionId, Command.Type.ring, null);
        insertCommand(emaCommandRing);

        // status
        Function emaFunctionStatus = new Function(null, deviceId, Function.Type.status,
                mBaseActivity.getString(R.string.status_name), true);
        insertFunction(emaFunctionStatus);
        functionId = getHighestFunctionId();

        Command emaCommandStatus = new Command(null, functionId, Command.Type.status,
                mBaseActivity.getString(R.string.ema_status_command));
        insertCommand(emaCommandStatus);

        Function emaFunctionLocation = new Function(null, deviceId, Function.Type.location,
                mBaseActivity.getString(R.string.location_name), false);
        insertFunction(emaFunctionLocation);
        functionId = getHighestFunctionId();

        Command emaCommandLocation = new Command(null, functionId, Command.Type.location,
                mBaseActivity.getString(R.string.ema_location_command));
        insertCommand(emaCommandLocation);

        return deviceId;
    }

    public int addNewGsmDin3() {
        Log.d(TAG, "addNewGsmDin3()");

        int deviceId;
        int functionId;

        Device gsmDin3Device = new Device(null, Device.Type.gsm_din3,
                mBaseActivity.getString(R.string.gsm_din3_name),
                mBaseActivity.getString(R.string.gsm_din3_description), null,
                mBaseActivity.getString(R.string.default_password), System.currentTimeMillis());
        insertDevice(gsmDin3Device);
        deviceId = getHighestDeviceId();

        // activation
        Function deviceFunctionActivation = new Function(null, deviceId, Function.Type.activation,
                mBaseActivity.getString(R.string.activation_name), true);
        insertFunction(deviceFunctionActivation);
        functionId = getHighestFunctionId();

        Command deviceCommandActivate = new Command(null, functionId, Command.Type.activate,
                mBaseActivity.getString(R.string.gsm_din3_activate_command));
        insertCommand(deviceCommandActivate);

        Command deviceCommandDeactivate = new Command(null, functionId, Command.Type.deactivate,
                mBaseActivity.getString(R.string.gsm_din3_deactivate_command));
        insertCommand(deviceCommandDeactivate);

        // outputs
        for (int i = 0; i < 2; i++) {
            Function deviceFunctionOutput = new Function(null, deviceId, Function.Type.output,
                    mBaseActivity.getString(R.string.output_name) + " " + String.valueOf(i + 1), false);
            insertFunction(deviceFunctionOutput);
            functionId = getHighestFunctionId();

            // The output command array holds pairs: index i*2 is "on" and i*2+1 is "off". With 2
            // outputs, gsm_din3_output_commands needs at least 4 entries. Output 2 uses entries 2
            // and 3.
            Command deviceCommandOn = new Command(null, functionId, Command.Type.on,
                    mBaseActivity.getResources().getStringArray(R.array.gsm_din3_output_commands)[i * 2]);
            insertCommand(deviceCommandOn);

            Command deviceCommandOff = new Command(null, functionId, Command.Type.off,
                    mBaseActivity.getResources().getStringArray(R.array.gsm_din3_output_commands)[i * 2 + 1]);
            insertCommand(deviceCommandOff);
        }

        // ring
        Function deviceFunctionRing = new Function(null, deviceId, Function.Type.ring,
                mBaseActivity.getString(R.string.ring_name), false);
        insertFunction(deviceFunctionRing);
        functionId = getHighestFunctionId();

        Command deviceCommandRing = new Command(null, functionId, Command.Type.ring, null);
        insertCommand(deviceCommandRing);

        // status
        Function deviceFunctionStatus = new Function(null, deviceId, Function.Type.status,
                mBaseActivity.getString(R.string.status_name), true);
        insertFunction(deviceFunctionStatus);
        functionId = getHighestFunctionId();

        Command deviceCommandStatus = new Command(null, functionId, Command.Type.status,
                mBaseActivity.getString(R.string.gsm_din3_status_command));
        insertCommand(deviceCommandStatus);

        // temperature
        Function deviceFunctionTemperature = new Function(null, deviceId, Function.Type.temperature,
                mBaseActivity.getString(R.string.temperature_name), false);
        insertFunction(deviceFunctionTemperature);
        functionId = getHighestFunctionId();

        Command deviceCommandTemperature = new Command(null, functionId, Command.Type.temperature,
                mBaseActivity.getString(R.string.gsm_din3_temperature_command));
        insertCommand(deviceCommandTemperature);

        return deviceId;
    }

    public int addNewGsmMd1() {
        Log.d(TAG, "addNewGsmMd1()");

        int deviceId;
        int functionId;

        Device gsmMd1Device = new Device(null, Device.Type.gsm_md1,
                mBaseActivity.getString(R.string.gsm_md1_name),
                mBaseActivity.getString(R.string.gsm_md1_description), null,
                mBaseActivity.getString(R.string.default_password), System.currentTimeMillis());
        insertDevice(gsmMd1Device);
        deviceId = getHighestDeviceId();

        // activation
        Function deviceFunctionActivation = new Function(null, deviceId, Function.Type.activation,
                mBaseActivity.getString(R.string.activation_name), true);
        insertFunction(deviceFunctionActivation);
        functionId = getHighestFunctionId();

        // This device has three activation commands on one function: activate day, activate night,
        // and deactivate.
        Command deviceCommandActivateDay = new Command(null, functionId, Command.Type.activate_day,
                mBaseActivity.getString(R.string.gsm_md1_activate_day_command));
        insertCommand(deviceCommandActivateDay);

        Command deviceCommandActivateNight = new Command(null, functionId, Command.Type.activate_night,
                mBaseActivity.getString(R.string.gsm_md1_activate_night_command));
        insertCommand(deviceCommandActivateNight);

        Command deviceCommandDeactivate = new Command(null, functionId, Command.Type.deactivate,
                mBaseActivity.getString(R.string.gsm_md1_deactivate_command));
        insertCommand(deviceCommandDeactivate);

        // outputs
        for (int i = 0; i < 1; i++) {
            Function deviceFunctionOutput = new Function(null, deviceId, Function.Type.output,
                    mBaseActivity.getString(R.string.output_name) + " " + String.valueOf(i + 1), false);
            insertFunction(deviceFunctionOutput);
            functionId = getHighestFunctionId();

            Command deviceCommandOn = new Command(null, functionId, Command.Type.on,
                    mBaseActivity.getResources().getStringArray(R.array.gsm_md1_output_commands)[i * 2]);
            insertCommand(deviceCommandOn);

            Command deviceCommandOff = new Command(null, functionId, Command.Type.off,
                    mBaseActivity.getResources().getStringArray(R.array.gsm_md1_output_commands)[i * 2 + 1]);
            insertCommand(deviceCommandOff);
        }

        // ring
        Function deviceFunctionRing = new Function(null, deviceId, Function.Type.ring,
                mBaseActivity.getString(R.string.ring_name), false);
        insertFunction(deviceFunctionRing);
        functionId = getHighestFunctionId();

        Command deviceCommandRing = new Command(null, functionId, Command.Type.ring, null);
        insertCommand(deviceCommandRing);

        // status
        Function deviceFunctionStatus = new Function(null, deviceId, Function.Type.status,
                mBaseActivity.getString(R.string.status_name), true);
        insertFunction(deviceFunctionStatus);
        functionId = getHighestFunctionId();

        Command deviceCommandStatus = new Command(null, functionId, Command.Type.status,
                mBaseActivity.getString(R.string.gsm_md1_status_command));
        insertCommand(deviceCommandStatus);

        return deviceId;
    }

    public int addNewGsmCam2() {
        Log.d(TAG, "addNewGsmCam2()");

        int deviceId;
        int functionId;

        Device gsmCam2Device = new Device(null, Device.Type.gsm_cam2,
                mBaseActivity.getString(R.string.gsm_cam2_name),
                mBaseActivity.getString(R.string.gsm_cam2_description), null,
                mBaseActivity.getString(R.string.default_password), System.currentTimeMillis());
        insertDevice(gsmCam2Device);
        deviceId = getHighestDeviceId();

        // activation
        Function deviceFunctionActivation = new Function(null, deviceId, Function.Type.activation,
                mBaseActivity.getString(R.string.activation_name), true);
        insertFunction(deviceFunctionActivation);
        functionId = getHighestFunctionId();

        Command deviceCommandActivate = new Command(null, functionId, Command.Type.activate,
                mBaseActivity.getString(R.string.gsm_cam2_activate_command));
        insertCommand(deviceCommandActivate);

        Command deviceCommandDeactivate = new Command(null, functionId, Command.Type.deactivate,
                mBaseActivity.getString(R.string.gsm_cam2_deactivate_command));
        insertCommand(deviceCommandDeactivate);

        // ring
        Function deviceFunctionRing = new Function(null, deviceId, Function.Type.ring,
                mBaseActivity.getString(R.string.ring_name), false);
        insertFunction(deviceFunctionRing);
        functionId = getHighestFunctionId();

        Command deviceCommandRing = new Command(null, functionId, Command.Type.ring, null);
        insertCommand(deviceCommandRing);

        // status
        Function deviceFunctionStatus = new Function(null, deviceId, Function.Type.status,
                mBaseActivity.getString(R.string.status_name), true);
        insertFunction(deviceFunctionStatus);
        functionId = getHighestFunctionId();

        Command deviceCommandStatus = new Command(null, functionId, Command.Type.status,
                mBaseActivity.getString(R.string.gsm_cam2_status_command));
        insertCommand(deviceCommandStatus);

        // photo
        Function deviceFunctionPhoto = new Function(null, deviceId, Function.Type.photo,
                mBaseActivity.getString(R.string.photo_name), false);
        insertFunction(deviceFunctionPhoto);
        functionId = getHighestFunctionId();

        Command deviceCommandPhoto = new Command(null, functionId, Command.Type.photo,
                mBaseActivity.getString(R.string.gsm_cam2_photo_command));
        insertCommand(deviceCommandPhoto);

        return deviceId;
    }

    public int addNewGsmSck1() {
        Log.d(TAG, "addNewGsmSck1()");

        int deviceId;
        int functionId;

        Device gsmSck1Device = new Device(null, Device.Type.gsm_sck1,
                mBaseActivity.getString(R.string.gsm_sck1_name),
                mBaseActivity.getString(R.string.gsm_sck1_description), null,
                mBaseActivity.getString(R.string.default_password), System.currentTimeMillis());
        insertDevice(gsmSck1Device);
        deviceId = getHighestDeviceId();

        // outputs
        for (int i = 0; i < 1; i++) {
            Function deviceFunctionOutput = new Function(null, deviceId, Function.Type.output,
                    mBaseActivity.getString(R.string.output_name) + " " + String.valueOf(i + 1), true);
            insertFunction(deviceFunctionOutput);
            functionId = getHighestFunctionId();

            Command deviceCommandOn = new Command(null, functionId, Command.Type.on,
                    mBaseActivity.getResources().getStringArray(R.array.gsm_sck1_output_commands)[i * 2]);
            insertCommand(deviceCommandOn);

            Command deviceCommandOff = new Command(null, functionId, Command.Type.off,
                    mBaseActivity.getResources().getStringArray(R.array.gsm_sck1_output_commands)[i * 2 + 1]);
            insertCommand(deviceCommandOff);
        }

        // ring
        Function deviceFunctionRing = new Function(null, deviceId, Function.Type.ring,
                mBaseActivity.getString(R.string.ring_name), false);
        insertFunction(deviceFunctionRing);
        functionId = getHighestFunctionId();

        Command deviceCommandRing = new Command(null, functionId, Command.Type.ring, null);
        insertCommand(deviceCommandRing);

        // status
        Function deviceFunctionStatus = new Function(null, deviceId, Function.Type.status,
                mBaseActivity.getString(R.string.status_name), true);
        insertFunction(deviceFunctionStatus);
        functionId = getHighestFunctionId();

        Command deviceCommandStatus = new Command(null, functionId, Command.Type.status,
                mBaseActivity.getString(R.string.gsm_sck1_status_command));
        insertCommand(deviceCommandStatus);

        return deviceId;
    }

    public int addNewGsmRel1() {
        Log.d(TAG, "addNewGsmRel1()");

        int deviceId;
        int functionId;

        Device gsmRel1Device = new Device(null, Device.Type.gsm_rel1,
                mBaseActivity.getString(R.string.gsm_rel1_name),
                mBaseActivity.getString(R.string.gsm_rel1_description), null,
                mBaseActivity.getString(R.string.default_password), System.currentTimeMillis());
        insertDevice(gsmRel1Device);
        deviceId = getHighestDeviceId();

        // outputs
        for (int i = 0; i < 1; i++) {
            Function deviceFunctionOutput = new Function(null, deviceId, Function.Type.output,
                    mBaseActivity.getString(R.string.output_name) + " " + String.valueOf(i + 1), true);
            insertFunction(deviceFunctionOutput);
            functionId = getHighestFunctionId();

            Command deviceCommandOn = new Command(null, functionId, Command.Type.on,
                    mBaseActivity.getResources().getStringArray(R.array.gsm_rel1_output_commands)[i * 2]);
            insertCommand(deviceCommandOn);

            Command deviceCommandOff = new Command(null, functionId, Command.Type.off,
                    mBaseActivity.getResources().getStringArray(R.array.gsm_rel1_output_commands)[i * 2 + 1]);
            insertCommand(deviceCommandOff);
        }

        // ring
        Function deviceFunctionRing = new Function(null, deviceId, Function.Type.ring,
                mBaseActivity.getString(R.string.ring_name), false);
        insertFunction(deviceFunctionRing);
        functionId = getHighestFunctionId();

        Command deviceCommandRing = new Command(null, functionId, Command.Type.ring, null);
        insertCommand(deviceCommandRing);

        // status
        Function deviceFunctionStatus = new Function(null, deviceId, Function.Type.status,
                mBaseActivity.getString(R.string.status_name), true);
        insertFunction(deviceFunctionStatus);
        functionId = getHighestFunctionId();

        Command deviceCommandStatus = new Command(null, functionId, Command.Type.status,
                mBaseActivity.getString(R.string.gsm_rel1_status_command));
        insertCommand(deviceCommandStatus);

        return deviceId;
    }

    public int addNewUGate3() {
        Log.d(TAG, "addNewUGate3()");

        int deviceId;
        int functionId;

        Device uGate3Device = new Device(null, Device.Type.ugate3,
                mBaseActivity.getString(R.string.ugate3_name),
                mBaseActivity.getString(R.string.ugate3_description), null,
                mBaseActivity.getString(R.string.default_password), System.currentTimeMillis());
        insertDevice(uGate3Device);
        deviceId = getHighestDeviceId();

        // activation
        Function deviceFunctionActivation = new Function(null, deviceId, Function.Type.activation,
                mBaseActivity.getString(R.string.activation_name), true);
        insertFunction(deviceFunctionActivation);
        functionId = getHighestFunctionId();

        Command deviceCommandActivate = new Command(null, functionId, Command.Type.activate,
                mBaseActivity.getString(R.string.ugate3_activate_command));
        insertCommand(deviceCommandActivate);

        Command deviceCommandDeactivate = new Command(null, functionId, Command.Type.deactivate,
                mBaseActivity.getString(R.string.ugate3_deactivate_command));
        insertCommand(deviceCommandDeactivate);

        // outputs
        for (int i = 0; i < 6; i++) {
            Function deviceFunctionOutput = new Function(null, deviceId, Function.Type.output,
                    mBaseActivity.getString(R.string.output_name) + " " + String.valueOf(i + 1), false);
            insertFunction(deviceFunctionOutput);
            functionId = getHighestFunctionId();

            Command deviceCommandOn = new Command(null, functionId, Command.Type.on,
                    mBaseActivity.getResources().getStringArray(R.array.ugate3_output_commands)[i * 2]);
            insertCommand(deviceCommandOn);

            Command deviceCommandOff = new Command(null, functionId, Command.Type.off,
                    mBaseActivity.getResources().getStringArray(R.array.ugate3_output_commands)[i * 2 + 1]);
            insertCommand(deviceCommandOff);
        }

        // ring
        Function deviceFunctionRing = new Function(null, deviceId, Function.Type.ring,
                mBaseActivity.getString(R.string.ring_name), false);
        insertFunction(deviceFunctionRing);
        functionId = getHighestFunctionId();

        Command deviceCommandRing = new Command(null, functionId, Command.Type.ring, null);
        insertCommand(deviceCommandRing);

        // status
        Function deviceFunctionStatus = new Function(null, deviceId, Function.Type.status,
                mBaseActivity.getString(R.string.status_name), true);
        insertFunction(deviceFunctionStatus);
        functionId = getHighestFunctionId();

        Command deviceCommandStatus = new Command(null, functionId, Command.Type.status,
                mBaseActivity.getString(R.string.ugate3_status_command));
        insertCommand(deviceCommandStatus);

        // analog
        Function deviceFunctionAnalog = new Function(null, deviceId, Function.Type.analog,
                mBaseActivity.getString(R.string.analog_name), false);
        insertFunction(deviceFunctionAnalog);
        functionId = getHighestFunctionId();

        Command deviceCommandAnalog = new Command(null, functionId, Command.Type.analog,
                mBaseActivity.getString(R.string.ugate3_analog_command));
        insertCommand(deviceCommandAnalog);

        return deviceId;
    }

    public int addNewUgm1() {
        Log.d(TAG, "addNewUgm1()");

        int deviceId;
        int functionId;

        Device ugm1Device = new Device(null, Device.Type.ugm1,
                mBaseActivity.getString(R.string.ugm1_name),
                mBaseActivity.getString(R.string.ugm1_description), null,
                mBaseActivity.getString(R.string.default_password), System.currentTimeMillis());
        insertDevice(ugm1Device);
        deviceId = getHighestDeviceId();

        // activation
        Function deviceFunctionActivation = new Function(null, deviceId, Function.Type.activation,
                mBaseActivity.getString(R.string.activation_name), true);
        insertFunction(deviceFunctionActivation);
        functionId = getHighestFunctionId();

        Command deviceCommandActivate = new Command(null, functionId, Command.Type.activate,
                mBaseActivity.getString(R.string.ugm1_activate_command));
        insertCommand(deviceCommandActivate);

        Command deviceCommandDeactivate = new Command(null, functionId, Command.Type.deactivate,
                mBaseActivity.getString(R.string.ugm1_deactivate_command));
        insertCommand(deviceCommandDeactivate);

        // outputs
        for (int i = 0; i < 1; i++) {
            Function deviceFunctionOutput = new Function(null, deviceId, Function.Type.output,
                    mBaseActivity.getString(R.string.output_name) + " " + String.valueOf(i + 1), false);
            insertFunction(deviceFunctionOutput);
            functionId = getHighestFunctionId();

            Command deviceCommandOn = new Command(null, functionId, Command.Type.on,
                    mBaseActivity.getResources().getStringArray(R.array.ugm1_output_commands)[i * 2]);
            insertCommand(deviceCommandOn);

            Command deviceCommandOff = new Command(null, functionId, Command.Type.off,
                    mBaseActivity.getResources().getStringArray(R.array.ugm1_output_commands)[i * 2 + 1]);
            insertCommand(deviceCommandOff);
        }

        // ring
        Function deviceFunctionRing = new Function(null, deviceId, Function.Type.ring,
                mBaseActivity.getString(R.string.ring_name), false);
        insertFunction(deviceFunctionRing);
        functionId = getHighestFunctionId();

        Command deviceCommandRing = new Command(null, functionId, Command.Type.ring, null);
        insertCommand(deviceCommandRing);

        // status
        Function deviceFunctionStatus = new Function(null, deviceId, Function.Type.status,
                mBaseActivity.getString(R.string.status_name), true);
        insertFunction(deviceFunctionStatus);
        functionId = getHighestFunctionId();

        Command deviceCommandStatus = new Command(null, functionId, Command.Type.status,
                mBaseActivity.getString(R.string.ugm1_status_command));
        insertCommand(deviceCommandStatus);

        return deviceId;
    }

    /**
     * Deletes children before parents: the history of each command, then the commands of each
     * function, then the functions, and finally the device row. The returned value reflects only
     * the device row delete. It is false if no device had this id, even though child rows for that
     * id may have been removed.
     */
    public boolean removeDevice(int id) {
        Log.d(TAG, "removeDevice()");

        // favourites is false here, so every function of the device is visited, not only the
        // favourites.
        List<Function> functions = listFunctions(id, false);

        for (Function function : functions) {
            List<Command> commands = listCommands(function.id);

            for (Command command : commands) {
                deleteAllHistory(command.id);
            }

            deleteAllCommands(function.id);
        }

        deleteAllFunctions(id);

        return deleteDevice(id);
    }

    /**
     * Returns all devices ordered by id, or an empty list when the table is empty.
     */
    public List<Device> listDevices() {
        Log.d(TAG, "listDevices()");

        String columns[] = {KEY_ID, KEY_TYPE, KEY_NAME, KEY_DESCRIPTION, KEY_PHONE, KEY_PASSWORD, KEY_ADDED};
        Cursor cursor = mDatabase.query(TABLE_DEVICE, columns, null, null, null, null, KEY_ID);
        // moveToFirst then moveToPrevious leaves the cursor before the first row, so the
        // moveToNext loop visits every row, the first one included. On an empty result the loop
        // body never runs.
        cursor.moveToFirst();
        cursor.moveToPrevious();
        List<Device> devices = new ArrayList();

        while (cursor.moveToNext()) {
            // The type column holds the enum ordinal, mapped back with values(). Reordering or
            // inserting constants in Device.Type changes the meaning of rows already stored, and
            // an ordinal past the end throws an ArrayIndexOutOfBoundsException. The column order
            // here matches the columns array above.
            Device device = new Device(cursor.getInt(0), Device.Type.values()[cursor.getInt(1)], cursor.getString(2),
                    cursor.getString(3), cursor.getString(4), cursor.getString(5), cursor.getLong(6));
            devices.add(device);
        }

        cursor.close();

        return devices;
    }

    /**
     * Returns null when no row has this id.
     */
    public Device getDevice(int id) {
        Log.d(TAG, "getDevice()");

        String columns[] = {KEY_ID, KEY_TYPE, KEY_NAME, KEY_DESCRIPTION, KEY_PHONE, KEY_PASSWORD, KEY_ADDED};
        String where = KEY_ID + " = " + id;
        Cursor cursor = mDatabase.query(TABLE_DEVICE, columns, where, null, null, null, null);

        if (!cursor.moveToFirst()) {
            cursor.close();
            return null;
        }

        Device device = new Device(cursor.getInt(0), Device.Type.values()[cursor.getInt(1)], cursor.getString(2),
                cursor.getString(3), cursor.getString(4), cursor.getString(5), cursor.getLong(6));

        cursor.close();

        return device;
    }

    /**
     * Returns true when SQLite returned a row id, meaning insert did not return -1. The id column
     * is left out so the database assigns it. device.id is ignored.
     */
    public boolean insertDevice(Device device) {
        Log.d(TAG, "insertDevice()");

        ContentValues contentValues = new ContentValues();

        // The type is stored as its ordinal, matching how listDevices and getDevice read it back.
        contentValues.put(KEY_TYPE, device.type.ordinal());
        contentValues.put(KEY_NAME, device.name);
        contentValues.put(KEY_DESCRIPTION, device.description);
        contentValues.put(KEY_PHONE, device.phone);
        contentValues.put(KEY_PASSWORD, device.password);
        contentValues.put(KEY_ADDED, device.added);

        return mDatabase.insert(TABLE_DEVICE, null, contentValues) != -1;
    }

    /**
     * Rewrites every column of the row whose id is device.id, and returns true if at least one row
     * changed.
     */
    public boolean updateDevice(Device device) {
        Log.d(TAG, "updateDevice()");

        String where = KEY_ID + " = " + device.id;
        ContentValues contentValues = new ContentValues();

        contentValues.put(KEY_TYPE, device.type.ordinal());
        contentValues.put(KEY_NAME, device.name);
        contentValues.put(KEY_DESCRIPTION, device.description);
        contentValues.put(KEY_PHONE, device.phone);
        contentValues.put(KEY_PASSWORD, device.password);
        contentValues.put(KEY_ADDED, device.added);

        return mDatabase.update(TABLE_DEVICE, contentValues, where, null) != 0;
    }

    public boolean deleteDevice(int id) {
        Log.d(TAG, "deleteDevice()");

        String where = KEY_ID + " = " + id;

        return mDatabase.delete(TABLE_DEVICE, where, null) != 0;
    }

    /**
     * A null where clause deletes every row in the device table. Functions, commands and history
     * are left untouched.
     */
    public void deleteAllDevices() {
        Log.d(TAG, "deleteAllDevices()");

        String where = null;

        mDatabase.delete(TABLE_DEVICE, where, null);
    }

    /**
     * Returns the largest device id. The addNew* methods use it right after insertDevice to learn
     * the id of the row just added.
     */
    public int getHighestDeviceId() {
        Log.d(TAG, "getHighestDeviceId()");

        String sql = "SELECT MAX(" + KEY_ID + ") FROM " + TABLE_DEVICE;
        Cursor cursor = mDatabase.rawQuery(sql, null);
        cursor.moveToFirst();
        int id = cursor.getInt(0);

        cursor.close();

        return id;
    }


    /**
     * device_id -1 returns functions of all devices and ignores favourites. Otherwise favourites
     * true keeps only rows whose favourite column equals 1. Results are ordered by id.
     */
    public List<Function> listFunctions(int device_id, boolean favourites) {
        Log.d(TAG, "listFunctions()");

        String columns[] = {KEY_ID, KEY_DEVICE_ID, KEY_TYPE, KEY_NAME, KEY_FAVOURITE};
        String where1 = KEY_DEVICE_ID + " = " + device_id;
        String where2 = where1 + " AND " + KEY_FAVOURITE + " = 1";

        Cursor cursor = mDatabase.query(TABLE_FUNCTION, columns,
                device_id == -1 ? null : favourites ? where2 : where1,
                null, null, null, KEY_ID);
        cursor.moveToFirst();
        cursor.moveToPrevious();
        List<Function> functions = new ArrayList();

        while (cursor.moveToNext()) {
            // favourite is stored from a boolean and read back as int. Any non-zero value counts
            // as true.
            Function function = new Function(cursor.getInt(0), cursor.getInt(1),
                    Function.Type.values()[cursor.getInt(2)], cursor.getString(3), cursor.getInt(4) != 0);
            functions.add(function);
        }

        cursor.close();

        return functions;
    }

    /**
     * Returns null when no function has this id.
     */
    public Function getFunction(int id) {
        Log.d(TAG, "getFunction()");

        String columns[] = {KEY_ID, KEY_DEVICE_ID, KEY_TYPE, KEY_NAME, KEY_FAVOURITE};
        String where = KEY_ID + " = " + id;
        Cursor cursor = mDatabase.query(TABLE_FUNCTION, columns, where, null, null, null, null);

        if (!cursor.moveToFirst()) {
            cursor.close();
            return null;
        }

        Function function = new Function(cursor.getInt(0), cursor.getInt(1), Function.Type.values()[cursor.getInt(2)],
                cursor.getString(3), cursor.getInt(4) != 0);

        cursor.close();

        return function;
    }

    /**
     * Returns true when the insert did not fail. function.id is not written, so the database
     * assigns the id.
     */
    public boolean insertFunction(Function function) {
        Log.d(TAG, "insertFunction()");

        ContentValues contentValues = new ContentValues();

        contentValues.put(KEY_DEVICE_ID, function.device_id);
        contentValues.put(KEY_TYPE, function.type.ordinal());
        contentValues.put(KEY_NAME, function.name);
        contentValues.put(KEY_FAVOURITE, function.favourite);

        return mDatabase.insert(TABLE_FUNCTION, null, contentValues) != -1;
    }

    /**
     * Rewrites device, type, name and favourite of the function with function.id. Returns true if
     * a row changed.
     */
    public boolean updateFunction(Function function) {
        Log.d(TAG, "updateFunction()");

        String where = KEY_ID + " = " + function.id;
        ContentValues contentValues = new ContentValues();

        contentValues.put(KEY_DEVICE_ID, function.device_id);
        contentValues.put(KEY_TYPE, function.type.ordinal());
        contentValues.put(KEY_NAME, function.name);
        contentValues.put(KEY_FAVOURITE, function.favourite);

        return mDatabase.update(TABLE_FUNCTION, contentValues, where, null) != 0;
    }

    public boolean deleteFunction(int id) {
        Log.d(TAG, "deleteFunction()");

        String where = KEY_ID + " = " + id;

        return mDatabase.delete(TABLE_FUNCTION, where, null) != 0;
    }

    /**
     * device_id -1 removes all functions. Any other value removes only that device's functions.
     */
    public void deleteAllFunctions(int device_id) {
        Log.d(TAG, "deleteAllFunctions()");

        String where = KEY_DEVICE_ID + " = " + device_id;

        mDatabase.delete(TABLE_FUNCTION, device_id == -1 ? null : where, null);
    }

    /**
     * Returns the largest function id. The addNew* methods rely on it to link commands to the
     * function just inserted.
     */
    public int getHighestFunctionId() {
        Log.d(TAG, "getHighestFunctionId()");

        String sql = "SELECT MAX(" + KEY_ID + ") FROM " + TABLE_FUNCTION;
        Cursor cursor = mDatabase.rawQuery(sql, null);
        cursor.moveToFirst();
        int id = cursor.getInt(0);

        cursor.close();

        return id;
    }


    /**
     * function_id -1 lists every command. Otherwise only that function's commands are listed,
     * ordered by id.
     */
    public List<Command> listCommands(int function_id) {
        Log.d(TAG, "listCommands()");

        String columns[] = {KEY_ID, KEY_FUNCTION_ID, KEY_TYPE, KEY_COMMAND};
        String where = KEY_FUNCTION_ID + " = " + function_id;

        Cursor cursor = mDatabase.query(TABLE_COMMAND, columns,
                function_id == -1 ? null : where, null, null, null, KEY_ID);
        cursor.moveToFirst();
        cursor.moveToPrevious();
        List<Command> commands = new ArrayList();

        while (cursor.moveToNext()) {
            Command command = new Command(cursor.getInt(0), cursor.getInt(1),
                    Command.Type.values()[cursor.getInt(2)], cursor.getString(3));
            commands.add(command);
        }

        cursor.close();

        return commands;
    }

    /**
     * Returns null when no command has this id.
     */
    public Command getCommand(int id) {
        Log.d(TAG, "getCommand()");

        String columns[] = {KEY_ID, KEY_FUNCTION_ID, KEY_TYPE, KEY_COMMAND};
        String where = KEY_ID + " = " + id;
        Cursor cursor = mDatabase.query(TABLE_COMMAND, columns, where, null, null, null, null);

        if (!cursor.moveToFirst()) {
            cursor.close();
            return null;
        }

        Command command = new Command(cursor.getInt(0), cursor.getInt(1), Command.Type.values()[cursor.getInt(2)],
                cursor.getString(3));

        cursor.close();

        return command;
    }

    /**
     * Returns true when the insert did not fail. The command text may be null, as it is for ring
     * commands.
     */
    public boolean insertCommand(Command command) {
        Log.d(TAG, "insertCommand()");

        ContentValues contentValues = new ContentValues();

        contentValues.put(KEY_FUNCTION_ID, command.function_id);
        contentValues.put(KEY_TYPE, command.type.ordinal());
        contentValues.put(KEY_COMMAND, command.command);

        return mDatabase.insert(TABLE_COMMAND, null, contentValues) != -1;
    }

    public boolean updateCommand(Command command) {
        Log.d(TAG, "updateCommand()");

        String where = KEY_ID + " = " + command.id;
        ContentValues contentValues = new ContentValues();

        contentValues.put(KEY_FUNCTION_ID, command.function_id);
        contentValues.put(KEY_TYPE, command.type.ordinal());
        contentValues.put(KEY_COMMAND, command.command);

        return mDatabase.update(TABLE_COMMAND, contentValues, where, null) != 0;
    }

    public boolean deleteCommand(int id) {
        Log.d(TAG, "deleteCommand()");

        String where = KEY_ID + " = " + id;

        return mDatabase.delete(TABLE_COMMAND, where, null) != 0;
    }

    /**
     * function_id -1 clears the whole command table. History rows of the removed commands are not
     * touched here.
     */
    public void deleteAllCommands(int function_id) {
        Log.d(TAG, "deleteAllCommands()");

        String where = KEY_FUNCTION_ID + " = " + function_id;

        mDatabase.delete(TABLE_COMMAND, function_id == -1 ? null : where, null);
    }

    public int getHighestCommandId() {
        Log.d(TAG, "getHighestCommandId()");

        String sql = "SELECT MAX(" + KEY_ID + ") FROM " + TABLE_COMMAND;
        Cursor cursor = mDatabase.rawQuery(sql, null);
        cursor.moveToFirst();
        int id = cursor.getInt(0);

        cursor.close();

        return id;
    }


    /**
     * Ordered by id descending, so the newest history row comes first. command_id -1 lists history
     * for all commands.
     */
    public List<History> listHistory(int command_id) {
        Log.d(TAG, "listHistory()");

        String columns[] = {KEY_ID, KEY_COMMAND_ID, KEY_SENT};
        String where = KEY_COMMAND_ID + " = " + command_id;
        Cursor cursor = mDatabase.query(TABLE_HISTORY, columns,
                command_id == -1 ? null : where, null, null, null, KEY_ID + " DESC");
        cursor.moveToFirst();
        cursor.moveToPrevious();
        List<History> historyList = new ArrayList();

        while (cursor.moveToNext()) {
            History history = new History(cursor.getInt(0), cursor.getInt(1), cursor.getLong(2));
            historyList.add(history);
        }

        cursor.close();

        return historyList;
    }

    /**
     * Returns null when no history row has this id.
     */
    public History getHistory(int id) {
        Log.d(TAG, "getHistory()");

        String columns[] = {KEY_ID, KEY_COMMAND_ID, KEY_SENT};
        String where = KEY_ID + " = " + id;
        Cursor cursor = mDatabase.query(TABLE_HISTORY, columns, where, null, null, null, null);

        if (!cursor.moveToFirst()) {
            cursor.close();
            return null;
        }

        History history = new History(cursor.getInt(0), cursor.getInt(1), cursor.getLong(2));

        cursor.close();

        return history;
    }

    /**
     * sent is stored as a long taken from History.sent. Returns true unless the insert failed.
     */
    public boolean insertHistory(History history) {
        Log.d(TAG, "insertHistory()");

        ContentValues contentValues = new ContentValues();

        contentValues.put(KEY_COMMAND_ID, history.command_id);
        contentValues.put(KEY_SENT, history.sent);

        return mDatabase.insert(TABLE_HISTORY, null, contentValues) != -1;
    }

    public boolean updateHistory(History history) {
        Log.d(TAG, "updateHistory()");

        String where = KEY_ID + " = " + history.id;
        ContentValues contentValues = new ContentValues();

        contentValues.put(KEY_COMMAND_ID, history.command_id);
        contentValues.put(KEY_SENT, history.sent);

        return mDatabase.update(TABLE_HISTORY, contentValues, where, null) != 0;
    }

    public boolean deleteHistory(int id) {
        Log.d(TAG, "deleteHistory()");

        String where = KEY_ID + " = " + id;

        return mDatabase.delete(TABLE_HISTORY, where, null) != 0;
    }

    /**
     * command_id -1 clears all history. Any other value clears only that command's rows.
     */
    public void deleteAllHistory(int command_id) {
        Log.d(TAG, "deleteAllHistory()");

        String where = KEY_COMMAND_ID + " = " + command_id;

        mDatabase.delete(TABLE_HISTORY, command_id == -1 ? null : where, null);
    }

    public int getHighestHistoryId() {
        Log.d(TAG, "getHighestHistoryId()");

        String sql = "SELECT MAX(" + KEY_ID + ") FROM " + TABLE_HISTORY;
        Cursor cursor = mDatabase.rawQuery(sql, null);
        cursor.moveToFirst();
        int id = cursor.getInt(0);

        cursor.close();

        return id;
    }

    /**
     * The open helper for DB_NAME at DB_VERSION. Tables are expected to exist already from the
     * asset copied by ensureDatabaseExists.
     */
    public static class DatabaseHelper extends SQLiteOpenHelper {
        public DatabaseHelper(Context context) {
            super(context, DB_NAME, null, DB_VERSION);
        }

        /**
         * This creates no tables. It only logs.
         */
        @Override
        public void onCreate(SQLiteDatabase db) {
            Log.d(TAG, "onCreate()");
        }

        /**
         * This performs no migration. Raising DB_VERSION would call this method and leave the
         * schema unchanged.
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            Log.d(TAG, "onUpgrade()");
        }
    }
}

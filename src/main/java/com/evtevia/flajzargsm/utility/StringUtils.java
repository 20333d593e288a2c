/*
 * Maps device, function and command types to display strings and button backgrounds. The string
 * lookups read resources from FlajzarGsm.getInstance(), so that instance must exist before any of
 * them is called. Each method is a switch over its enum that covers every value of it, so a
 * non-null type always yields a resource; a null type throws NullPointerException at the switch,
 * as Java does for a switch on a null enum.
 */
package com.evtevia.flajzargsm.utility;

import android.content.res.Resources;
import android.util.Log;

import com.evtevia.flajzargsm.FlajzarGsm;
import com.evtevia.flajzargsm.R;
import com.evtevia.flajzargsm.model.Command;
import com.evtevia.flajzargsm.model.Device;
import com.evtevia.flajzargsm.model.Function;

public class StringUtils {

    // TAG
    private static final String TAG = ".utility.StringUtils"; 
    
    /**
     * Picks the name string resource for the given device type; covers all eight Device.Type
     * values.
     */
    public static String getDeviceName(Device.Type type){
        Log.d(TAG, "getDeviceName()");
        
        // get resources
        Resources r = FlajzarGsm.getInstance().getResources();
         
        // return name by type
        String name = null;
        // The null set just above is returned only if a new enum value is added without a case
        // here.
        switch(type){
            case ema: name = r.getString(R.string.ema_name); break;
            case gsm_din3: name = r.getString(R.string.gsm_din3_name); break;
            case gsm_md1: name = r.getString(R.string.gsm_md1_name); break;
            case gsm_cam2: name = r.getString(R.string.gsm_cam2_name); break;
            case gsm_sck1: name = r.getString(R.string.gsm_sck1_name); break;
            case gsm_rel1: name = r.getString(R.string.gsm_rel1_name); break;
            case ugate3: name = r.getString(R.string.ugate3_name); break;
            case ugm1: name = r.getString(R.string.ugm1_name); break;
        }
        
        return name;
    }   
    
    /**
     * Picks the description string resource for the given device type, one per Device.Type value.
     */
    public static String getDeviceDescription(Device.Type type){
        Log.d(TAG, "getDeviceDescription()");
        
        // get resources        
        Resources r = FlajzarGsm.getInstance().getResources();
        
        // return description by type
        String description = null;
        // Same eight cases as getDeviceName, so the two must change together when a device type is
        // added.
        switch(type){
            case ema: description = r.getString(R.string.ema_description); break;
            case gsm_din3: description = r.getString(R.string.gsm_din3_description); break;
            case gsm_md1: description = r.getString(R.string.gsm_md1_description); break;
            case gsm_cam2: description = r.getString(R.string.gsm_cam2_description); break;
            case gsm_sck1: description = r.getString(R.string.gsm_sck1_description); break;
            case gsm_rel1: description = r.getString(R.string.gsm_rel1_description); break;
            case ugate3: description = r.getString(R.string.ugate3_description); break;
            case ugm1: description = r.getString(R.string.ugm1_description); break;
        }
        
        return description;
    }       
    
    /**
     * Returns the manual url read from a string resource for the device type; the text is returned
     * unchecked, as stored.
     */
    public static String getDeviceManualUrl(Device.Type type){
        Log.d(TAG, "getDeviceManualUrl()");
        
        // get resources        
        Resources r = FlajzarGsm.getInstance().getResources();
        
        // return manual url by type
        String url = null;
        switch(type){
            case ema: url = r.getString(R.string.ema_manual_url); break;
            case gsm_din3: url = r.getString(R.string.gsm_din3_manual_url); break;
            case gsm_md1: url = r.getString(R.string.gsm_md1_manual_url); break;
            case gsm_cam2: url = r.getString(R.string.gsm_cam2_manual_url); break;
            case gsm_sck1: url = r.getString(R.string.gsm_sck1_manual_url); break;
            case gsm_rel1: url = r.getString(R.string.gsm_rel1_manual_url); break;
            case ugate3: url = r.getString(R.string.ugate3_manual_url); break;
            case ugm1: url = r.getString(R.string.ugm1_manual_url); break;
        }
        
        return url;
    }      
    
    /**
     * Picks the name string resource for the given function type; covers all eight Function.Type
     * values.
     */
    public static String getFunctionName(Function.Type type){
        Log.d(TAG, "getFunctionName()");
        
        // get resources
        Resources r = FlajzarGsm.getInstance().getResources();
        
        // return name by type
        String name = null;
        switch(type){
            case activation: name = r.getString(R.string.activation_name); break;
            case output: name = r.getString(R.string.output_name); break;
            case ring: name = r.getString(R.string.ring_name); break;
            case status: name = r.getString(R.string.status_name); break;
            case location: name = r.getString(R.string.location_name); break;
            case temperature: name = r.getString(R.string.temperature_name); break;
            case photo: name = r.getString(R.string.photo_name); break;
            case analog: name = r.getString(R.string.analog_name); break;
        }
        
        return name;
    } 
    
    /**
     * Picks the button label string resource for the given command type; covers all twelve
     * Command.Type values.
     */
    public static String getCommandLabel(Command.Type type){
        Log.d(TAG, "getCommandLabel()");
        
        // get resources
        Resources r = FlajzarGsm.getInstance().getResources();
        
        // return label by type
        String label = null;
        switch(type){
            case activate: label = r.getString(R.string.activate_label); break;
            case activate_day: label = r.getString(R.string.activate_day_label); break;
            case activate_night: label = r.getString(R.string.activate_night_label); break;
            case deactivate: label = r.getString(R.string.deactivate_label); break;
            case on: label = r.getString(R.string.on_label); break;
            case off: label = r.getString(R.string.off_label); break;
            case ring: label = r.getString(R.string.ring_label); break;
            case status: label = r.getString(R.string.status_label); break;
            case location: label = r.getString(R.string.location_label); break;
            case temperature: label = r.getString(R.string.temperature_label); break;
            case photo: label = r.getString(R.string.photo_label); break;
            case analog: label = r.getString(R.string.analog_label); break;
        }
        
        return label;
    }     
    
    /**
     * Returns a drawable resource id rather than a string, so it needs no resources lookup.
     */
    public static int getCommandBackground(Command.Type type){
        Log.d(TAG, "getCommandBackground()");
        // Zero is not a valid resource id; it is returned only for a type that has no case below.
        int background = 0; //default background
        switch(type){
            // activate_day and activate_night fall through to activate and share its red
            // background.
            case activate_day:
            case activate_night:
            case activate: background = R.drawable.red_button_background; break;
            // Only deactivate and off get the green background; every other command type gets red.
            case deactivate: background = R.drawable.green_button_background; break;
            case on: background = R.drawable.red_button_background; break;
            case off: background = R.drawable.green_button_background; break;
            case ring: background = R.drawable.red_button_background; break;
            case status: background = R.drawable.red_button_background; break;
            case location: background = R.drawable.red_button_background; break;
            case temperature: background = R.drawable.red_button_background; break;
            case photo: background = R.drawable.red_button_background; break;
            case analog: background = R.drawable.red_button_background; break;
        }
        
        return background;        
    }
}

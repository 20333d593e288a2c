/*
 * Plain data record for one controlled unit, with public fields set directly or through the full
 * constructor and no validation of any value.
 */
package com.evtevia.flajzargsm.model;

public class Device {
    
    // TAG
    private static final String TAG = ".model.Device"; 
    
    // vars
    public Integer id;
    public Type type;
    public String name;
    public String description;
    /**
     * Target of both the SMS and, for ring commands, the phone call; sendCommand shows a dialog
     * instead when this or password is null or empty.
     */
    public String phone;
    public String password;
    public Long added;

    // types
    public static enum Type{
        /**
         * StringUtils maps each of these types to its own name, description and manual url
         * strings.
         */
        ema,
        gsm_din3,
        gsm_md1,
        gsm_cam2,
        gsm_sck1,
        gsm_rel1,
        ugate3,
        ugm1
    }
    
    // constructors
    public Device(){
    }
    
    public Device(Integer id, Type type, String name, String description, String phone, String password, Long added){
        this.id = id;
        this.type = type;
        this.name = name;
        this.description = description;
        this.phone = phone;
        this.password = password;
        this.added = added;
    }
}

/*
 * Plain data record for one command of a function, with public fields set directly or through the
 * full constructor and no checks on any value.
 */
package com.evtevia.flajzargsm.model;

public class Command {
    
    // TAG
    private static final String TAG = ".model.Command"; 
    
    // vars
    public Integer id;
    /**
     * Id of the owning Function; SmsUtils.sendCommand looks that function up through this field.
     */
    public Integer function_id;
    public Type type;
    /**
     * Text sent after the device password; sendCommand refuses to send when it is null or empty,
     * unless the type is ring.
     */
    public String command;

    // types
    public static enum Type{
        activate,
        activate_day,
        activate_night,
        deactivate,
        on,
        off,
        ring,
        status,
        location,
        temperature,
        photo,
        analog
    }
    
    // constructors
    public Command(){
    }
    
    public Command(Integer id, Integer function_id, Type type, String command){
        this.id = id;
        this.function_id = function_id;
        this.type = type;
        this.command = command;
    }
}

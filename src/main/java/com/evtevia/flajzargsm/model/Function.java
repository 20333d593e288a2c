/*
 * Plain data record for one function of a device, with public fields and no validation of any
 * value.
 */
package com.evtevia.flajzargsm.model;

public class Function {
     
    // TAG
    private static final String TAG = ".model.Function"; 
   
    // vars
    public Integer id;
    /**
     * Id of the owning Device, which SmsUtils looks up when a command of this function is sent.
     */
    public Integer device_id;
    public Type type;
    public String name;
    public Boolean favourite;
    
    // types
    public static enum Type{
        /**
         * ThumbLoaderTask rebuilds a type from its ordinal, so reordering these values changes
         * which type an ordinal picks.
         */
        activation,
        output,
        ring,
        status,
        location,
        temperature,
        photo,
        analog
    }
    
    // constructors
    public Function(){
    }
    
    public Function(Integer id, Integer device_id, Type type, String name, Boolean favourite){
        this.id = id;
        this.device_id = device_id;
        this.type = type;
        this.name = name;
        this.favourite = favourite;
    }
}

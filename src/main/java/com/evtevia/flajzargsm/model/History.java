/*
 * Plain data record of one sent command; sendCommand builds it with a null id, the command's id
 * and System.currentTimeMillis() as sent.
 */
package com.evtevia.flajzargsm.model;

public class History {

    // TAG
    private static final String TAG = ".model.History";  
    
    // vars
    public Integer id;
    public Integer command_id;
    public Long sent;
    
    // constructors   
    public History(){
    }
    
    public History(Integer id, Integer command_id, Long sent){
        this.id = id;
        this.command_id = command_id;
        this.sent = sent;
    }
}

/*
 * Sends device commands either as an SMS or, for ring commands, as a phone call. sendCommand loads
 * the command, its function and that function's device from the database, checks that the device
 * has a phone number and password and that the command has text, then sends at once or after a
 * confirmation dialog. The SMS itself goes through sendTextMessage, which registers one-shot
 * receivers for the sent and delivered results and shows the given toast texts. Each action that
 * is carried out is recorded as a History row, and the activity's content is reloaded afterwards.
 */
package com.evtevia.flajzargsm.utility;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Vibrator;
import android.telephony.SmsManager;
import android.util.Log;
import android.widget.Toast;

import com.evtevia.flajzargsm.R;
import com.evtevia.flajzargsm.activity.BaseActivity;
import com.evtevia.flajzargsm.model.Command;
import com.evtevia.flajzargsm.model.Device;
import com.evtevia.flajzargsm.model.Function;
import com.evtevia.flajzargsm.model.History;

public class SmsUtils {

    // TAG
    private static final String TAG = ".utility.SmsUtils"; 
    
    // Numbers the sends, so each one's results reach only its own receivers.
    private static int sSendCount;
    
    public static void sendTextMessage(String number, String text){
        sendTextMessage(null, number, text, null, null, null, null);
    }
    
    /**
     * Returns quietly on a null or empty number. Each of the four toast texts is optional: a null
     * or empty text means no toast for that result. Both result receivers live on the application
     * context, so toasts can still appear after the calling activity is gone.
     */
    public static void sendTextMessage(Context context, String number, String text, String sentOkText, String notSentText, String deliveredOkText, String notDeliveredText){
        Log.d(TAG, "sendTextMessage()");
        
        if(number == null || number.isEmpty()){
            Log.e(TAG, "Phone number is null or empty.");
            return;
        }
        
        // These actions tie each PendingIntent to the receiver registered below with the matching
        // filter; the send's number keeps two quick sends apart.
        final String SENT      = "SMS_SENT"      + sSendCount;
        // Incremented after use, so the SENT and DELIVERED actions of one send carry the same
        // number.
        final String DELIVERED = "SMS_DELIVERED" + sSendCount++;
     
        // With request code 0 and flags 0, the two PendingIntents are still distinct because their
        // actions differ; two sends with equal actions would share one PendingIntent.
        if(context != null){
            
            // get context
            final Context appContext = context.getApplicationContext();
    
            // create sent pending intent
            PendingIntent sentPendingIntent = PendingIntent.getBroadcast(appContext, 0, new Intent(SENT), 0);
    
            // create delivered pending intent
            PendingIntent deliveredPendingIntent = PendingIntent.getBroadcast(appContext, 0, new Intent(DELIVERED), 0);
   
            // create and register sent broadcast receiver
            appContext.registerReceiver(new BroadcastReceiver() {
                @Override
                public void onReceive(Context receiverContext, Intent intent) {
                    Log.d(TAG, "onReceive(): sent result");
                    // Result codes not listed here show no toast, but the receiver is still
                    // unregistered.
                    switch (getResultCode()){
                        case Activity.RESULT_OK:
                            if(sentOkText != null && !sentOkText.isEmpty()){
                                Toast.makeText(appContext, sentOkText, Toast.LENGTH_SHORT).show();
                            }
                            break;
                        case SmsManager.RESULT_ERROR_GENERIC_FAILURE:
                        case SmsManager.RESULT_ERROR_RADIO_OFF:
                        case SmsManager.RESULT_ERROR_NULL_PDU:
                        case SmsManager.RESULT_ERROR_NO_SERVICE:
                            if(notSentText != null && !notSentText.isEmpty()){
                                Toast.makeText(appContext, notSentText, Toast.LENGTH_LONG).show();
                            }
                            break;
                    }
                    // Unregistering after the first result makes each receiver handle exactly one
                    // broadcast.
                    appContext.unregisterReceiver(this);
                }
            }, new IntentFilter(SENT));
    
            // create and register delivered broadcast receiver
            appContext.registerReceiver(new BroadcastReceiver() {
                @Override
                public void onReceive(Context receiverContext, Intent intent) {
                    Log.d(TAG, "onReceive(): delivered result");
                    // Only RESULT_OK and RESULT_CANCELED are told apart for delivery; any other
                    // code shows nothing.
                    switch (getResultCode()){
                        case Activity.RESULT_OK:
                            if(deliveredOkText != null && !deliveredOkText.isEmpty()){
                                Toast.makeText(appContext, deliveredOkText, Toast.LENGTH_SHORT).show();
                            }
                            break;
                        case Activity.RESULT_CANCELED:
                            if(notDeliveredText != null && !notDeliveredText.isEmpty()){
                                Toast.makeText(appContext, notDeliveredText, Toast.LENGTH_LONG).show();
                            }
                            break;
                    }
                    appContext.unregisterReceiver(this);
                }
            }, new IntentFilter(DELIVERED));
            
            // send text message
            SmsManager sms = SmsManager.getDefault();
            // A null service centre address makes SmsManager use the default one.
            sms.sendTextMessage(number, null, text, sentPendingIntent, deliveredPendingIntent);        
        }
    }  
    
    /**
     * Looks up the command, its function and the device in that order, so command_id must name an
     * existing command whose chain resolves. With confirm set, nothing is sent or recorded until
     * the user taps yes; without it the action happens at once with a short vibration. Ring
     * commands place a call to the device's phone instead of sending text. The sent toasts are
     * used, and no delivery toasts are passed.
     */
    public static void sendCommand(final BaseActivity context, int command_id, boolean confirm){
        Log.d(TAG, "sendCommand()");
         
        // get vibrator
        Vibrator vibrator = (Vibrator)context.getSystemService(Context.VIBRATOR_SERVICE);
        
        // get data
        context.getDatabaseAdapter().open();
        // The database is opened only around these three lookups and closed before any dialog is
        // shown.
        final Command command = context.getDatabaseAdapter().getCommand(command_id);
        final Function function = context.getDatabaseAdapter().getFunction(command.function_id);
        final Device device = context.getDatabaseAdapter().getDevice(function.device_id);
        context.getDatabaseAdapter().close();
        
        // check phone number and password
        if((device.phone == null || device.phone.isEmpty()) || (device.password == null || device.password.isEmpty())){
            AlertDialog.Builder dialog = new AlertDialog.Builder(context);   
            dialog.setIcon(ThumbUtils.getSmallDeviceThumb(device.type));
            dialog.setTitle(device.name);
            dialog.setMessage(R.string.set_phone_password_text);
            dialog.setPositiveButton(android.R.string.ok, null);                 
            dialog.show();  
            return;
        }
        
        // prepare sms text
        if((command.command == null || command.command.isEmpty()) && command.type != Command.Type.ring){
            AlertDialog.Builder dialog = new AlertDialog.Builder(context);   
            dialog.setIcon(ThumbUtils.getSmallDeviceThumb(device.type));
            dialog.setTitle(device.name);
            dialog.setMessage(R.string.set_command_text);
            dialog.setPositiveButton(android.R.string.ok, null);                 
            dialog.show();            
            return;
        }
        // For password "1234" and command "ON" the SMS text is "1234 ON".
        final String text = device.password+" "+command.command;
        
        // prepare texts
        final String sentOk = context.getString(R.string.command_sent_ok_toast);
        final String notSent = context.getString(R.string.command_not_sent_toast);
        
        // send command
        if(confirm){
            // confirmation dialog
            String msg; 
            // The confirmation message shows the full SMS text, password included, except for
            // ring, which uses a fixed prompt.
            if(command.type != Command.Type.ring){
                msg = context.getString(R.string.confirm_command_text)+"  "+text;
            }
            else{
                msg = context.getString(R.string.confirm_ring_text);
            }
            AlertDialog.Builder dialog = new AlertDialog.Builder(context);   
            dialog.setIcon(ThumbUtils.getSmallDeviceThumb(device.type));
            dialog.setTitle(device.name);
            dialog.setMessage(msg);
            dialog.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener(){
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The confirmed branch repeats the unconfirmed one below without the
                    // vibration; both must be kept in step when either is changed.
                    if(command.type != Command.Type.ring){
                        sendTextMessage(context, device.phone, text, sentOk, notSent, null, null);
                    }
                    else{
                        // message
                        Toast.makeText(context, R.string.end_ring_toast, Toast.LENGTH_LONG).show();
                        // intent
                        Intent callIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+device.phone));
                        // Starts the call only if some activity can handle ACTION_CALL, which
                        // avoids an ActivityNotFoundException.
                        if(context.getPackageManager().resolveActivity(callIntent, callIntent.getFlags()) != null){
                            context.startActivity(callIntent);
                        }
                    }
                    // store in database
                    context.getDatabaseAdapter().open();
                    // The row is written even when no call activity was found or the SMS later
                    // fails, since it records the attempt at tap time.
                    context.getDatabaseAdapter().insertHistory(new History(null, command.id, System.currentTimeMillis()));
                    context.getDatabaseAdapter().close();
                    context.loadContent(); // reload ui
                }
            });
            dialog.setNegativeButton(android.R.string.no, null);          
            dialog.show();            
            }
            else{
            // no confirmation
            if(vibrator.hasVibrator()){
                // Vibrates for 100 ms as feedback, but only on the unconfirmed path.
                vibrator.vibrate(100);
            }
            // Same SMS-or-call choice as in the confirmation handler above.
            if(command.type != Command.Type.ring){
                sendTextMessage(context, device.phone, text, sentOk, notSent, null, null);
            }
            else{
                // message
                Toast.makeText(context, R.string.end_ring_toast, Toast.LENGTH_LONG).show();
                // intent
                Intent callIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+device.phone));
                if(context.getPackageManager().resolveActivity(callIntent, callIntent.getFlags()) != null){
                    context.startActivity(callIntent);
                }
            }
            // store in database
            context.getDatabaseAdapter().open();
            context.getDatabaseAdapter().insertHistory(new History(null, command.id, System.currentTimeMillis()));
            context.getDatabaseAdapter().close();
            // Runs synchronously, so the UI is reloaded before any sent result arrives.
            context.loadContent(); // reload ui
        }
    }    
}

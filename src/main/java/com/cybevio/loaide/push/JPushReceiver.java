/*
 * Receives JPush broadcasts, logs each one with its extras, and turns a tapped notification into a
 * launch of LoadingActivity. onReceive compares the intent action with four JPushInterface
 * constants in turn. Only the notification-opened branch does more than log: it parses the JSON
 * extra for mm_id and in_type and passes them to LoadingActivity, with the alert text as title.
 * printBundle only feeds the log line. generateNotification builds a system notification that
 * opens the same activity with title, mm_id and type extras; onReceive does not call it.
 */
package com.cybevio.loaide.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.jpush.android.api.JPushInterface;

import com.cybevio.loaide.R;
import com.cybevio.loaide.launch.LoadingActivity;
import com.cybevio.loaide.util.ILog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自定义用户实现JPush推送消息接收器
 */
public class JPushReceiver extends BroadcastReceiver {

    /** LOG_TAG */
    private static final String TAG = "JPUSHReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        
        // The extras are dumped before the action is examined, so printBundle runs for every
        // broadcast, including ones that end in the unhandled branch.
        ILog.d(TAG, " onReceive - " + intent.getAction() + ", extras: " + printBundle(bundle));
        
        // Registration broadcasts are matched here so they do not fall through to the unhandled
        // log at the end; the registration ID itself is not used.
        if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
            
            // 注册广播不做处理
        } 
        
        
        
        else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
            
            ILog.d(TAG, "接受到推送下来的自定义消息: " + bundle.getString(JPushInterface.EXTRA_MESSAGE));
            
        } 
        
        
        
        else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
            
            ILog.d(TAG, "接受到推送下来的通知");

        } 
        
        
        
        else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
            
            ILog.d(TAG, "用户点击打开了通知");
                     
            
            
            
            //当选中通知时，解析用户自定义的键值
            String json_extra = bundle.getString("cn.jpush.android.EXTRA", "");
            
            // Declared outside the try so that both the parsed values and the fallback values in
            // the catch reach the intent extras below.
            String mm_id;
            String in_type;
            
            try{
                
                // An empty or malformed extra string makes this constructor throw, and a missing
                // mm_id or in_type key makes getString throw, so any of these cases ends in the
                // catch.
                JSONObject json = new JSONObject(json_extra);
                mm_id = json.getString("mm_id");
                in_type = json.getString("in_type");
                
            }catch(JSONException e){
                
                // Both values are reset together even when only one key was missing: for the extra
                // {"mm_id":"12"}, mm_id is first set to 12, then in_type throws, and mm_id is
                // overwritten with 0.
                e.printStackTrace();
                
                //解析失败时默认值为0
                mm_id = "0";
                in_type = "0";
                
            }
            
            
            // These key names form the contract with the launched activity; mm_id and in_type are
            // passed as strings, not numbers.
            Intent intent2 = new Intent(context, LoadingActivity.class);
            intent2.putExtra("title", bundle.getString("cn.jpush.android.ALERT"));
            intent2.putExtra("mm_id", mm_id);
            intent2.putExtra("in_type", in_type);
            
            //设置该Intent的标志位，这样启动的那个Activity才属于该Task
            intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            
            
            // A receiver's context is not an Activity, which is why the new-task flag has to be
            // set before this call.
            context.startActivity(intent2);
            
            
           
            
        } else {
            // Any other JPush action is only logged.
            ILog.d(TAG, "Unhandled intent - " + intent.getAction());
        }
    }
    
    
    // 打印所有的 intent extra 数据
    private static String printBundle(Bundle bundle) {
        // Writes one line per extra, each starting with a newline, so an empty bundle gives an
        // empty string.
        StringBuilder sb = new StringBuilder();
        for (String key : bundle.keySet()) {
            // The notification ID extra is read with getInt; every other key is read as a String.
            if (key.equals(JPushInterface.EXTRA_NOTIFICATION_ID)) {
                sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
            } else {
                sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
            }
        }
        return sb.toString();
    }
    
    /**
     * 生成Notification
     * @param context
     * @param title
     */
    private static void generateNotification(Context context, String title,String mm_id,String type){
        // Starts from the old icon/ticker/time constructor and then converts it with
        // recoverBuilder, so that the title, text and click intent are set through the builder.
        Notification notification;
        int icon = R.drawable.icon;
        long when = System.currentTimeMillis();
        
        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notification = new Notification(icon, title, when);
        
        //设置默认的声音和震动
        notification.defaults |= Notification.DEFAULT_SOUND;
        // The defaults are OR-ed in, so sound and vibration are both added without clearing other
        // default bits.
        notification.defaults |= Notification.DEFAULT_VIBRATE;
        
        // The app name becomes the notification title and the pushed title becomes its body text.
        String appName = context.getString(R.string.app_name);
        
        
        Intent notificationIntent = new Intent(context,LoadingActivity.class);
        notificationIntent.putExtra("title", title);
        notificationIntent.putExtra("mm_id", mm_id);
        notificationIntent.putExtra("type", type);
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent,Intent.FLAG_ACTIVITY_NEW_TASK);
        
        
        notification = Notification.Builder.recoverBuilder(context, notification).setContentTitle(appName).setContentText(title).setContentIntent(contentIntent).build();
        
        
        notification.contentIntent=contentIntent;
        
        // The notification ID is fixed at 0, so each call replaces the previous notification from
        // this method instead of adding another.
        mNotificationManager.notify(0, notification);
    }
    
}

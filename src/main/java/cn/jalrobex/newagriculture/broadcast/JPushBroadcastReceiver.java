/*
 * Receives JPush broadcast intents and dispatches on the action string. A registration intent
 * stores a non-empty registration id in AgrApplication. A custom-message intent has its JSON
 * payload parsed into a PushMessage, cached under "unReadMessage", and announced by an
 * unread-message event posted on the default EventBus. Notification-received, notification-opened
 * and any other actions are only logged.
 */
package cn.jalrobex.newagriculture.broadcast;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.jalrobex.newagriculture.AgrApplication;
import cn.jalrobex.newagriculture.bean.PushMessage;
import cn.jalrobex.newagriculture.event.MessageEvent;

import com.jalrobex.common.commonutils.ACache;
import com.jalrobex.common.commonutils.JsonUtils;
import com.jalrobex.common.commonutils.StringUtils;
import com.orhanobut.logger.Logger;

import org.greenrobot.eventbus.EventBus;

public class JPushBroadcastReceiver extends BroadcastReceiver {

    private static final String TAG = "TalkReceiver";
    /**
     * Fetched lazily on the first broadcast and reused by later calls on the same receiver
     * instance.
     */
    private NotificationManager nm;

    @Override
    public void onReceive( Context context, Intent intent ) {
        if ( nm == null ) {
            nm = ( NotificationManager ) context
                    .getSystemService( Context.NOTIFICATION_SERVICE );
        }

        Bundle bundle = intent.getExtras();
        Logger.d( TAG, "onReceive - " + intent.getAction() + ", extras: " + bundle.toString() );

        if ( "cn.jpush.android.intent.REGISTRATION".equals( intent.getAction() ) ) {
            Logger.d( TAG, "JPush用户注册成功" );
            String regId = bundle.getString( "cn.jpush.android.REGISTRATION_ID" );
            Logger.d( "registrationId= JPushBroadcastReceiver()= ID=" + regId );
            // An empty or missing id leaves the previously stored registration id untouched.
            if ( StringUtils.isNotEmpty( regId ) ) {
                AgrApplication.setRegistrationID( regId );

            }
        } else if ( "cn.jpush.android.intent.MESSAGE_RECEIVED".equals( intent.getAction() ) ) {
            Logger.d( TAG, "接受到推送下来的自定义消息" );
            processCustomMessage( context, bundle );

        } else if ( "cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals( intent.getAction() ) ) {
            Logger.d( TAG, "接受到推送下来的通知" );

        } else if ( "cn.jpush.android.intent.NOTIFICATION_OPENED".equals( intent.getAction() ) ) {
            Logger.d( TAG, "用户点击打开了通知" );
        } else {
            Logger.d( TAG, "Unhandled intent - " + intent.getAction() );
        }
    }

    /**
     * Reads the title and message extras; the title only affects logging. Empty content is
     * ignored. Otherwise the content is parsed as JSON into a PushMessage, and the method stops if
     * parsing gives null or hasNewMessage() is false. A message with news is written to ACache
     * before the event is posted, so subscribers that read the cache on the event see the new
     * value.
     */
    private void processCustomMessage( Context context, Bundle bundle ) {
        String title = bundle.getString( "cn.jpush.android.TITLE" );
        String content = bundle.getString( "cn.jpush.android.MESSAGE" );
        if ( StringUtils.isEmpty( title ) ) {
            Logger.w( TAG, "Unexpected: empty title (friend). Give up" );
        }
        Logger.d( "自定义消息内容:" + content );
        if ( StringUtils.isNotEmpty( content ) ) {
            try {
                PushMessage pushMessage = JsonUtils.fromJson( content, PushMessage.class );
                if ( pushMessage == null ) {
                    return;
                }
                if ( !pushMessage.hasNewMessage() ) {
                    return;
                }
                ACache.get( context ).put( "unReadMessage", pushMessage );
                MessageEvent messageEvent = new MessageEvent( MessageEvent.EVENT_UPDATE_UNREAD_MESSAGE, "" );
                EventBus.getDefault().post( messageEvent );
            } catch ( Exception e ) {
                Logger.e( e, "Custom message not processed" );
            }
        }
    }
}

/*
 * Shows or removes one ongoing status bar notification with a custom layout, controlled by an
 * on/off flag stored under the key Notify_Switch. switchNotify saves the flag first and then shows
 * or cancels the notification. showNotification reads the flag again and returns early when it is
 * off, so callers can call it without checking. On Android 8.0 and later it creates the
 * "farm_game" channel, with lights, vibration and sound turned off, before building. Show and
 * cancel use the same fixed ID, so showing again replaces the current notification instead of
 * adding a second one.
 */
package com.dranero.myfruit.notify

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.os.Build
import android.widget.RemoteViews

import androidx.core.app.NotificationCompat

import com.dranero.myfruit.GameApplication
import com.dranero.myfruit.R
import com.zendera.module_base.utils.MultiChannelSharedUtil

class NotifycationUtil(private val mContext: Context) {

    /**
     * Holds the most recently built notification; only showNotification writes and reads it.
     */
    private var notification: Notification? = null
    private val notificationManager: NotificationManager =
        mContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    /**
     * Used both as the notification ID and as the PendingIntent request code. notify and cancel
     * must get the same value so that cancel removes what notify posted.
     */
    private val NOTIFICATION_ID = Int.MIN_VALUE

    /**
     * The flag is saved before the notification is shown or cancelled, so later showNotification
     * calls see the new value.
     */
    fun switchNotify(switch: Boolean){
        MultiChannelSharedUtil.setParam(mContext,"Notify_Switch",switch)
        if (switch){
            showNotification()
        }else{
            cancleNotification()
        }
    }

    fun isNotifyOpen(): Boolean {
        // When the flag was never saved, true is passed as the default, so notifications count as
        // enabled.
        return MultiChannelSharedUtil.getParam(mContext, "Notify_Switch", true) as Boolean
    }


    fun showNotification() {
        val isSwitch = MultiChannelSharedUtil.getParam(mContext, "Notify_Switch", true) as Boolean
        // A stored false stops here, even when a caller asks for the notification directly.
        if (!isSwitch) return
        //Android 8.0之后通知栏要设置渠道
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val mChannel = NotificationChannel(
                "farm_game", mContext.getString(
                    R.string.app_name
                ), NotificationManager.IMPORTANCE_DEFAULT
            )
            mChannel.description = "通知栏"
            mChannel.enableLights(false)
            mChannel.enableVibration(false)
            mChannel.setSound(null, null)
            mChannel.vibrationPattern = longArrayOf(0L)
            // This runs on every show. The platform accepts re-creating a channel with the same
            // ID, so this is not a one-time setup step.
            notificationManager.createNotificationChannel(mChannel)
            notification = NotificationCompat.Builder(mContext, "farm_game")
                .setSmallIcon(R.mipmap.ic_logo)
                .setContentIntent(defaultIntent)
                .setCustomContentView(contentViewSmall)
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                .setWhen(System.currentTimeMillis())
                .setOngoing(true)
                .setChannelId(mChannel.id)
                .build()
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            notification = NotificationCompat.Builder(mContext, "farm_game")
                .setWhen(System.currentTimeMillis())
                .setSmallIcon(R.mipmap.ic_logo)
                .setContentIntent(defaultIntent)
                .setCustomContentView(contentViewSmall)
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                .setDefaults(8)
                .setOngoing(true) .setSound(null).build()
        } else {
            notification = NotificationCompat.Builder(mContext, "farm_game")
                .setWhen(System.currentTimeMillis())
                .setSmallIcon(R.mipmap.ic_logo)
                .setContentIntent(defaultIntent)
                .setContent(contentViewSmall)
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                .setDefaults(8)
                .setOngoing(true) .setSound(null) .build()
        }
       // Because the ID is fixed, posting again updates the existing notification in place.
       notificationManager.notify(NOTIFICATION_ID, notification)
    }

    fun cancleNotification() {
        // The stored flag is left unchanged, so a later showNotification brings the notification
        // back while the flag is true.
        notificationManager.cancel(NOTIFICATION_ID)
    }

    /**
     * A new intent is built on each access. It opens this app's launcher activity, and
     * FLAG_UPDATE_CURRENT makes it replace any earlier PendingIntent that has the same request
     * code.
     */
    private val defaultIntent: PendingIntent
        get() {
            val packageManager = GameApplication.getApplication().packageManager
            val intenToMain =
                packageManager.getLaunchIntentForPackage(GameApplication.getApplication().packageName)
            return PendingIntent.getActivity(
             GameApplication.getApplication(), NOTIFICATION_ID, intenToMain,
                PendingIntent.FLAG_UPDATE_CURRENT
            )
        }

    /**
     * A new RemoteViews is inflated from notify_game on each access. Nothing is set on it, so the
     * notification shows the layout as it is.
     */
    private val contentViewSmall: RemoteViews
        get() = RemoteViews(mContext.packageName,
            R.layout.notify_game
        )


}

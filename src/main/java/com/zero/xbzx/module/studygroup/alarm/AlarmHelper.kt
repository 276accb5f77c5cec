/*
 * Keeps one looping alarm sound and one repeating vibration as shared state: startAlarm creates
 * each only when it is absent, and stopAlarm stops, releases and clears both so the next start
 * builds fresh ones. It also stores a timing room as JSON through SettingsStore and reads it back,
 * giving null for blank or unparsable data. It offers a clock shifted by the stored cloud time.
 */
package com.zero.xbzx.module.studygroup.alarm

import android.content.Context
import android.media.MediaPlayer
import android.media.RingtoneManager
import android.net.Uri
import android.os.Vibrator
import com.zero.xbzx.AppContext
import com.zero.xbzx.R
import com.zero.xbzx.api.studygroup.bean.TimingRoom
import com.zero.xbzx.common.okhttp.GsonCreator
import com.zero.xbzx.module.account2.SettingsStore
import com.zero.xbzx.module.account2.UserPrefs
import com.zero.xbzx.ui.chatview.takevideo.utils.FileUtils
import com.zero.xbzx.util.isNotNull
import java.io.IOException

//闹钟辅助工具
object AlarmHelper {
    /**
     * The object itself, for callers that reach it as AlarmHelper.instance.
     */
    @JvmField
    val instance: AlarmHelper = this

    private val timingSuffix = ".timing"

    fun getTimingSuffix() = timingSuffix
    /**
     * Subtracts UserPrefs.getCloudTime() from the system clock, e.g. 10000 minus 2000 gives 8000;
     * currentTimeMillis and getCurrentTime return this same value.
     */
    val elapsedTime: Long
        get() = System.currentTimeMillis() - UserPrefs.getCloudTime()

    /**
     * The same clock as elapsedTime.
     */
    fun currentTimeMillis(): Long = elapsedTime

    fun getCurrentTime(): Long = elapsedTime

    private var ringtonePlayer: MediaPlayer? = null
    private var vibrator: Vibrator? = null


    fun getCachePath(): String = FileUtils.getImageCachePath(AppContext.getInstance().context)

    //获取闹钟是否在响
    val isAlarmPlaying: Boolean
        get() = ringtonePlayer.isNotNull && ringtonePlayer!!.isPlaying


    //开启闹钟
    fun startAlarm(context: Context) {
        if (null == ringtonePlayer) {
            try {
                // Tries the alarm ringtone first, then the general ringtone, and uses the bundled
                // R.raw.sound only when neither URI is set.
                var notification: Uri? = RingtoneManager.getActualDefaultRingtoneUri(context, RingtoneManager.TYPE_ALARM)
                if (null == notification)
                    notification = RingtoneManager.getActualDefaultRingtoneUri(context, RingtoneManager.TYPE_RINGTONE)
                ringtonePlayer = if (null == notification)
                    MediaPlayer.create(context, R.raw.sound)
                else
                    MediaPlayer.create(context, notification)
                // If MediaPlayer.create returned null, this throws, the catch below logs it, and
                // ringtonePlayer stays null, so the next startAlarm tries again.
                ringtonePlayer!!.isLooping = true
                ringtonePlayer!!.start()
            } catch (e: IllegalStateException) {
                e.printStackTrace()
            } catch (e: IOException) {
                e.printStackTrace()
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
        // Checked separately from the player, so vibration still starts when the sound failed.
        if (null == vibrator) {
            vibrator = context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
            // The first entry is the initial delay and the rest alternate 500 ms on and off;
            // repeat index 1 loops from the second entry until cancel is called.
            vibrator!!.vibrate(longArrayOf(500, 500, 500, 500, 500, 500, 500, 500, 500), 1)
        }
    }

    //保存计时房间
    fun saveRoom(room: TimingRoom) {
        SettingsStore.setTimingRoom(GsonCreator.getGson().toJson(room))
    }


    //清除保存的房间信息
    fun clearSavedRoom() = SettingsStore.clearTimingRoom()


    val timingRoom: TimingRoom? get() {
        val saved = SettingsStore.getTimingRoom()
        // A missing or blank stored string returns null without parsing.
        if (saved.isNullOrBlank())
            return null
        return try {
            GsonCreator.getGson().fromJson(saved, TimingRoom::class.java)
        } catch (e:Exception){
            e.printStackTrace()
            null
        }
    }

    //关闭闹钟
    fun stopAlarm() {
        // Stops before releasing; clearing the field afterwards lets startAlarm create a new
        // player.
        if (ringtonePlayer != null)
            ringtonePlayer!!.stop()
        if (ringtonePlayer != null)
            ringtonePlayer!!.release()
        ringtonePlayer = null
        if (vibrator != null)
            vibrator!!.cancel()
        vibrator = null
    }

}

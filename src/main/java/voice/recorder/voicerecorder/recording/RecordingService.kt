/*
 * Records from the microphone as a foreground service. A START_RECORDING intent picks a
 * time-stamped .m4a name and opens an output: a MediaStore entry written through a file descriptor
 * on Android 10 and later, or a plain path before that. It then configures and starts a
 * MediaRecorder, starts two timers and shows an ongoing notification. A STOP_RECORDING intent
 * (also sent by the notification's stop button), or onDestroy or onTaskRemoved while a recorder
 * exists, leads to stopRecording. That call ends the recorder and timers, saves a row in
 * RecordingDatabase, refreshes the media index and broadcasts the final path inside the app, using
 * the fileName, filePath, startTime and fileUri set by the start path.
 */
package voice.recorder.voicerecorder.recording

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.ContentResolver
import android.content.ContentValues
import android.content.Intent
import android.content.pm.ServiceInfo
import android.media.MediaMetadataRetriever
import android.media.MediaRecorder
import android.media.MediaScannerConnection
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.os.IBinder
import android.os.ParcelFileDescriptor
import android.provider.MediaStore
import android.util.Log
import android.widget.Toast
import androidx.core.app.NotificationCompat
import database.RecordingDatabase
import java.io.File
import java.io.FileNotFoundException
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.Timer
import voice.recorder.voicerecorder.R
import voice.recorder.voicerecorder.activity.MianActivity

class RecordingService : Service() {
    /**
     * Set when a start request arrives and cleared by stopRecording or by a failed setup;
     * onDestroy and onTaskRemoved check it to decide whether a recording still needs stopping.
     */
    var recorder: MediaRecorder? = null
    lateinit var database: RecordingDatabase
    var fileName: String? = null
    var filePath: String? = null
    /**
     * Wall-clock time taken right after start(); durationMillis is measured against it at stop and
     * serves as the stored length.
     */
    var startTime: Long = 0
    var durationMillis: Long = 0
    /**
     * This class only reads it, in buildNotification, to format the time text.
     */
    var elapsedSeconds: Int = 0
    /**
     * progressTimer runs ElapsedTimerTask with argument 1, elapsedTimer runs it with argument 0;
     * stopRecording cancels both and nulls them.
     */
    var progressTimer: Timer? = null
    var elapsedTimer: Timer? = null
    var elapsedTask: ElapsedTimerTask? = null
    var resolver: ContentResolver? = null
    var contentValues: ContentValues? = null
    /**
     * Used only on Android 10 and later: the MediaStore entry and its write descriptor. The
     * descriptor is closed at stop or failure, and a failed setup deletes the entry.
     */
    var fileUri: Uri? = null
    var fileDescriptor: ParcelFileDescriptor? = null
    override fun onBind(intent: Intent): IBinder? {
        return null
    }

    override fun onCreate() {
        super.onCreate()
        // onCreate runs before any onStartCommand, so the lateinit database is set before
        // stopRecording can use it.
        database = RecordingDatabase(applicationContext)
    }

/**
 * The channel id here must match the one given to NotificationCompat.Builder below, or the notification
 * has no channel on Android 8 and later.
 */
fun buildNotification(): Notification {
    val manager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager

    // 对于 API level >= 26(Android8.0) 需要创建 NotificationChannel
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        val channelId = "VoiceRecorderID"
        val channelName = "VoiceRecorder"
        val importance = NotificationManager.IMPORTANCE_LOW // 使用 LOW 避免声音和震动
        val channel = NotificationChannel(channelId, channelName, importance).apply {
            setShowBadge(false)  // 不显示角标
            setSound(null, null) // 静音
            enableVibration(false) // 不震动
        }
        // Runs on every build; an existing channel with this id is kept rather than duplicated.
        manager.createNotificationChannel(channel)
    }

    // 点击通知意图（回到应用主界面）
    val openAppIntent = Intent(this, MianActivity::class.java).apply {
        // With these flags a tap brings an existing MianActivity forward instead of stacking a new
        // copy.
        flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
    }
    // Android 12 and later require an explicit mutability flag on a PendingIntent;
    // FLAG_UPDATE_CURRENT refreshes a matching intent that already exists.
    val openAppPendingIntent = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
        PendingIntent.getActivity(
            this,
            0,
            openAppIntent,
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        )
    } else {
        PendingIntent.getActivity(
            this,
            0,
            openAppIntent,
            PendingIntent.FLAG_UPDATE_CURRENT
        )
    }

    // 停止录音动作
    val stopIntent = Intent(this, RecordingService::class.java).apply {
        action = "voice.recorder.voicerecorder.action.STOP_RECORDING"
    }
    // This one targets the service with request code 1, and its action lands in the STOP branch of
    // onStartCommand, which stops recording and ends the service.
    val stopPendingIntent = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            //  对于android12及以上，用FLAG_IMMUTABLE
        PendingIntent.getService(
            this,
            1,
            stopIntent,
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        )
    } else {
        PendingIntent.getService(
            this,
            1,
            stopIntent,
            PendingIntent.FLAG_UPDATE_CURRENT
        )
    }

        // 使用兼容库 NotificationCompat.Builder
    val builder = NotificationCompat.Builder(this, "VoiceRecorderID").apply {
        setContentTitle(
            getString(R.string.notification_recording)
        )
            // 显示录音时长
        val hours = elapsedSeconds / 3600
        val minutes = (elapsedSeconds % 3600) / 60
        val secs = elapsedSeconds % 60
        val timeString = if (hours > 0) {
            String.format("%d:%02d:%02d", hours, minutes, secs)
        } else {
            String.format("%02d:%02d", minutes, secs)
        }
        setContentText(timeString)

        // 设置图标
        setSmallIcon(R.drawable.ic_mic)

        // 点击通知打开应用
        setContentIntent(openAppPendingIntent)

        // 设置为持续通知
        setOngoing(true)
        // Keeps the notification on this device instead of bridging it to paired devices such as
        // wearables.
        setLocalOnly(true)

        // 设置通知类别
        setCategory(NotificationCompat.CATEGORY_SERVICE)

        // 设置可见性和优先级
        setVisibility(NotificationCompat.VISIBILITY_PRIVATE)
        setPriority(NotificationCompat.PRIORITY_LOW)

        addAction(
                R.drawable.ic_media_stop,
                getString(R.string.stop),
                stopPendingIntent
        )
    }

    // The time text is fixed when the notification is built; at start it shows elapsedSeconds as
    // of that moment.
    return builder.build()
}

    fun startElapsedTimer() {
        elapsedTimer = Timer()
        elapsedTask = ElapsedTimerTask(this, 0)
        // First run one second after start, then every second at a fixed rate, so delayed runs are
        // caught up rather than dropped.
        elapsedTimer!!.scheduleAtFixedRate(elapsedTask!!, 1000, 1000) // 每 1 秒执行一次
    }

    /**
     * After the STOP action, stopRecording has already nulled recorder, so the onDestroy that
     * follows stopSelf does not stop a second time.
     */
    override fun onDestroy() {
        if (recorder!=null)
            stopRecording()
        super.onDestroy()
    }

    /**
     * Removing the task ends and saves the recording and drops the foreground notification, but
     * this method does not stop the service itself.
     */
    override fun onTaskRemoved(rootIntent: Intent) {
        Log.d("RecordingService", "onTaskRemoved called")
        if (recorder != null) {
            stopRecording()
        }
        super.onTaskRemoved(rootIntent)
    }

   fun startProgressTimer() {
        progressTimer = Timer()
        // Starts at once and repeats every 100 ms with fixed delay, so a slow run pushes the next
        // one back.
        progressTimer!!.schedule(ElapsedTimerTask(this, 1), 0, 100)
    }

    /**
     * Every step still runs when stop() throws, for example when it is called almost right after
     * start. The recorder is released and the descriptor closed before MediaStore metadata is read
     * and the file is scanned, so the file is complete when it is examined.
     */
    fun stopRecording()  {
        progressTimer?.cancel()
        progressTimer = null
        try {
            recorder?.stop()
        } catch (e: IllegalStateException) {
            // 录音未启动时调用 stop()
            e.printStackTrace()
        } catch (e: RuntimeException) {
            // 录音配置错误或状态异常
            e.printStackTrace()
        } catch (e: Exception) {
            // 其他未知异常
            e.printStackTrace()
        }

        durationMillis = System.currentTimeMillis() - startTime
        recorder?.release()
        // Closing the descriptor ends the write access opened at start.
        fileDescriptor?.close()
        fileDescriptor = null

        Toast.makeText(this, "${getString(R.string.toast_recording_finish)} $filePath", Toast.LENGTH_LONG).show()

        elapsedTask?.cancel()
        elapsedTask = null
        elapsedTimer?.cancel()
        elapsedTimer = null
        recorder = null
        // Measured again after the release and the toast, so the stored duration includes that
        // time too.
        durationMillis = System.currentTimeMillis() - startTime
        try {
            // A null fileName or filePath throws here and is only logged; the row is skipped but
            // the rest of the stop still runs.
            database.saveRecording(fileName!!, filePath!!, durationMillis, System.currentTimeMillis())
        } catch (e: Exception) {
            Log.e("RecordingService", "exception", e)
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && fileUri != null) {
            try {
                val retriever = MediaMetadataRetriever()
                retriever.setDataSource(this, fileUri!!)

                val durationStr =
                    retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)
                // The container's own value wins; for example "4200" becomes 4200 ms, while a
                // missing or non-numeric value gives null.
                val duration =
                    durationStr?.toLongOrNull()
                        ?: durationMillis   // 如果提取不到就退回到自定义计时

                retriever.release()

                // 把结果写回到 MediaStore
                val cv = ContentValues().apply {
                    put(MediaStore.MediaColumns.DURATION, duration)
                    // MediaStore date columns are in seconds, hence the division, matching
                    // DATE_ADDED at start.
                    put(MediaStore.MediaColumns.DATE_MODIFIED, System.currentTimeMillis() / 1000)
                }
                contentResolver.update(fileUri!!, cv, null, null)
                val file = File(filePath!!)
                // This local name shadows the field and holds the same path in absolute form.
                val filePath = file.absolutePath
                val mimeType = arrayOf("audio/mp4")

                // 通知 MediaScannerConnection 扫描
                MediaScannerConnection.scanFile(
                    this,
                    arrayOf(filePath),
                    mimeType,
                    MediaScanCompletionListener()
                )
            } catch (e: Exception) {
                Log.e("RecordingService", "update MediaStore failed", e)
            }
        } else {
            // Before Android 10 there is no MediaStore entry, so the file's modified time is
            // updated and a scan broadcast is sent for its file uri.
            if (filePath != null) {
                val file = File(filePath!!)
                if (file.exists()) {
                    file.setLastModified(System.currentTimeMillis()) // 使用当前时间
                }
                val uri = Uri.fromFile(file)
                val scanIntent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri)
                sendBroadcast(scanIntent)

            }
        }
        stopForeground(true)  //移除前台服务和通知

// 停止后发广播（带最终文件路径）
        val stopBroadcast = Intent("voice.recorder.voicerecorder.ACTION_RECORDING_STOPPED")
        stopBroadcast.putExtra("filePath", filePath)
        // setPackage limits delivery to receivers in this app.
        stopBroadcast.setPackage(packageName)
        sendBroadcast(stopBroadcast)
    }
    /**
     * Every path returns START_NOT_STICKY, so the system does not recreate the service after
     * killing it; an intent with any other action is ignored and the service keeps running.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // 服务被杀掉重启时 intent 可能为 null，做保护
        if (intent == null) {
            stopSelf()
            return START_NOT_STICKY
        }

        if ("voice.recorder.voicerecorder.action.STOP_RECORDING" == intent.action) {
            stopRecording()
            stopSelf()
            return START_NOT_STICKY
        } else if ("voice.recorder.voicerecorder.action.START_RECORDING" == intent.action) {
            // 在前台服务里创建文件名和路径
            val time = Calendar.getInstance().time
            val sdfDate = SimpleDateFormat("MMdd", Locale.getDefault())
            val sdfTime = SimpleDateFormat("HHmmss", Locale.getDefault())
            // The name uses MMdd_HHmmss, so two starts within the same second produce the same
            // name.
            val dateTime = sdfDate.format(time) + "_" + sdfTime.format(time)
            fileName = "My Recording_$dateTime.m4a"
            Log.d("FileViewerAdapter", "mFileName - $fileName")

            // Assigned before setup so the failure handler below can release it.
            recorder = MediaRecorder()

            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    resolver = contentResolver
                    contentValues = ContentValues().apply {
                        put(MediaStore.MediaColumns.DATE_ADDED, System.currentTimeMillis() / 1000)
                        put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp4")
                        put(
                            MediaStore.MediaColumns.RELATIVE_PATH,
                            Environment.DIRECTORY_MUSIC + File.separator + "VoiceRecorder"
                        )
                        put(MediaStore.MediaColumns.DISPLAY_NAME, fileName)
                    }
                    // If insert returns null, the fileUri!! passed to openFileDescriptor throws
                    // into the outer catch.
                    fileUri = resolver!!.insert(
                        MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                        contentValues!!
                    )

                    // Built from the same folder and DISPLAY_NAME given to the insert rather than
                    // read back from the uri; it feeds the toast, the database row and the scan.
                    filePath = Environment.getExternalStoragePublicDirectory(
                        Environment.DIRECTORY_MUSIC
                    ).toString() + "/VoiceRecorder/" + fileName
                    Log.d("RecordingService", filePath!!)

                    try {
                        // On FileNotFoundException the descriptor stays null, and the !! on the
                        // next line sends setup to the outer catch.
                        fileDescriptor = resolver!!.openFileDescriptor(fileUri!!, "w")
                    } catch (e: FileNotFoundException) {
                        e.printStackTrace()
                    }
                    recorder!!.setOutputFile(fileDescriptor!!.fileDescriptor)
                } else {
                    filePath = Environment.getExternalStorageDirectory().absolutePath
                    filePath += "/VoiceRecorder/$fileName"
                    recorder!!.setOutputFile(filePath)
                }

                recorder!!.apply {
                    setAudioSource(MediaRecorder.AudioSource.MIC)
                    setOutputFormat(MediaRecorder.OutputFormat.MPEG_4)
                    setAudioEncoder(MediaRecorder.AudioEncoder.AAC)
                    setAudioChannels(1)

                    // The preference file and the key share a name; without the flag the recorder
                    // keeps its default sampling and bit rates.
                    val prefs = getSharedPreferences("pref_high_quality", MODE_PRIVATE)
                    val highQuality = prefs.getBoolean("pref_high_quality", false)
                    if (highQuality) {
                        setAudioSamplingRate(44100)
                        setAudioEncodingBitRate(192000)
                    }

                    try {
                        prepare()
                        start()
                        // startTime and both timers are set only after start() succeeds.
                        startTime = System.currentTimeMillis()
                        startProgressTimer()
                        startElapsedTimer()

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                            // On Android 10 and later the microphone service type is passed. Going
                            // foreground only after start() means a failed start never shows the
                            // notification.
                            startForeground(1, buildNotification(), ServiceInfo.FOREGROUND_SERVICE_TYPE_MICROPHONE)
                        } else {
                            startForeground(1, buildNotification())
                        }
                    } catch (e: IOException) {
                        Log.e("RecordingService", "prepare() failed")
                        // Each inner catch rethrows, so cleanup is done only by the outer catch.
                        throw e
                    } catch (e: IllegalStateException) {
                        print(e.message)
                        throw e
                    } catch (e: Exception) {
                        throw e
                    }
                }
            } catch (e: Exception) {
                // Any setup, prepare or start failure, such as a null MediaStore uri or descriptor
                // or a busy microphone, releases the recorder, removes the empty MediaStore entry
                // and ends the service.
                Log.e("RecordingService", "recording failed", e)
                recorder?.release()
                recorder = null
                fileDescriptor?.close()
                fileDescriptor = null
                fileUri?.let { contentResolver.delete(it, null, null) }
                stopSelf()
            }
        }
        // Also reached after a failed start, since the catch only calls stopSelf and does not
        // return.
        return START_NOT_STICKY
    }

}

/*
 * Lists the saved recordings and switches between the list and an empty-state panel. On create,
 * and on resume while the list is still empty, it rebuilds the saved_recordings table. Before
 * Android 10 the rows come from the files in the VoiceRecorder folder on external storage; from
 * Android 10 on they come from MediaStore audio rows under Music/VoiceRecorder/. Both loaders
 * clear the table first, save one row per recording, and then notify the adapter. Query text,
 * search collapse and adapter changes are passed to listener objects that are given this activity.
 */
package voice.recorder.voicerecorder.activity

import android.content.ContentUris
import android.media.MediaMetadataRetriever
import android.media.MediaPlayer
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.util.Log
import android.provider.MediaStore
import android.content.Intent
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.LinearLayout

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import theme.ThemeHelper

import app.ui.listeners.EmptyStateObserver
import app.ui.listeners.FileDeletionObserver
import app.ui.listeners.FileViewerCallback
import app.ui.listeners.SearchCollapseListener

import adapter.FileViewerAdapter

import database.RecordingDatabase

import java.io.File

import voice.recorder.voicerecorder.R

class FileViewerActivity : AppCompatActivity() {
    lateinit var recyclerView: RecyclerView
    lateinit var noDataLinearLayout: LinearLayout
    lateinit var fileViewerAdapter: FileViewerAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme is applied before super.onCreate so that the window and the inflated layout
        // pick it up.
        ThemeHelper.applyTheme(this)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_file_viewer)

        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        supportActionBar?.apply {
            setDisplayHomeAsUpEnabled(true)
            show()
            title = getString(R.string.history)
        }

        recyclerView = findViewById(R.id.recyclerView)
        noDataLinearLayout = findViewById(R.id.noDataLinearLayout)

        // Setup RecyclerView
        recyclerView.setHasFixedSize(true)
        // With reverseLayout, item 0 sits at the bottom and the last item is drawn first.
        // stackFromEnd keeps a short list anchored at the top, so for items 0 to 4 the order from
        // the top is 4, 3, 2, 1, 0.
        val linearLayoutManager = LinearLayoutManager(this).apply {
            orientation = RecyclerView.VERTICAL
            reverseLayout = true
            stackFromEnd = true
        }
        recyclerView.layoutManager = linearLayoutManager
        recyclerView.itemAnimator = DefaultItemAnimator()

        // The adapter gets the same layout manager instance that the RecyclerView uses.
        fileViewerAdapter = FileViewerAdapter(this, this, linearLayoutManager)
        recyclerView.adapter = fileViewerAdapter

        // The observer is registered before the first load, so the notifyDataSetChanged calls made
        // by the loaders reach it.
        fileViewerAdapter.registerAdapterDataObserver(EmptyStateObserver(this))

        // Before Android 10 the recordings folder is scanned; from Android 10 on MediaStore is queried
        try {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                scanFilesIntoDatabase()
            } else {
                loadRecordingsFromMediaStore()
            }
        } catch (e: Exception) {
            // A failure in either loader is only logged. The screen still opens, and
            // updateEmptyState decides what is shown.
            Log.e("FileViewerActivity", "loading recordings failed", e)
        }

        // Setup file deletion observer
        val path = "${Environment.getExternalStorageDirectory()}/VoiceRecorder"
        // Watches the same VoiceRecorder folder that scanFilesIntoDatabase reads.
        FileDeletionObserver(this, path).startWatching()

        // Update UI state
        updateEmptyState()
    }

   fun updateEmptyState() {
        // Returns early if onCreate never reached the adapter assignment.
        if (!::fileViewerAdapter.isInitialized) return

        try {
            // INVISIBLE rather than GONE keeps the space of both views in the layout. With 0 items
            // the panel shows and the list hides.
            if (fileViewerAdapter.itemCount > 0) {
                recyclerView.visibility = View.VISIBLE
                noDataLinearLayout.visibility = View.INVISIBLE
            } else {
                recyclerView.visibility = View.INVISIBLE
                noDataLinearLayout.visibility = View.VISIBLE
            }
        } catch (e: NullPointerException) {
            recyclerView.visibility = View.VISIBLE
            noDataLinearLayout.visibility = View.INVISIBLE
        }
    }

    fun scanFilesIntoDatabase() {
        val path = "${Environment.getExternalStorageDirectory().absolutePath}/VoiceRecorder"
        val recordingDatabase = RecordingDatabase(this)
        // listFiles returns null when the folder is missing or unreadable. In that case the table
        // is neither cleared nor filled, but the adapter is still notified below.
        val fileList = File(path).listFiles()

        if (fileList != null) {
            try {
                val db = recordingDatabase.writableDatabase
                // Rows are removed before the rescan so that files deleted outside the app drop
                // out of the list. If this step fails, the scan still runs over the existing rows.
                db.execSQL("DELETE FROM saved_recordings")
                db.close()
            } catch (e: Exception) {
            }

            // The suffix match is case-sensitive, so "a.m4a" is picked up but "a.M4A" is skipped.
            fileList.forEach { file ->
                if (file.toString().endsWith(".mp3") || file.toString()
                        .endsWith(".mp4") || file.toString().endsWith(".m4a")
                ) {
                    if (file.exists() && !file.isDirectory) {
                        val fileName = file.name
                        val filePath = "$path/$fileName"
                        val duration = try {
                            // MediaPlayer.create returns null when it cannot prepare the file.
                            // That case, and any exception, gives a duration of 0. The player is
                            // released as soon as its length has been read.
                            MediaPlayer.create(this, Uri.parse(filePath))?.let { player ->
                                val length = player.duration
                                player.release()
                                length
                            } ?: 0
                        } catch (e: Exception) {
                            0
                        }

                        // Uses the file's last-modified time in milliseconds as the creation time.
                        val createdAt = file.lastModified()
                        recordingDatabase.saveRecording(fileName, filePath, duration.toLong(), createdAt)
                    }
                }
            }
        }

        // Runs even when nothing was scanned, so the adapter re-reads whatever the table holds.
        fileViewerAdapter.notifyDataSetChanged()
        recyclerView.adapter = fileViewerAdapter
    }

    fun loadRecordingsFromMediaStore() {
        val recordingDatabase = RecordingDatabase(this)
        try {
            recordingDatabase.writableDatabase.apply {
                execSQL("DELETE FROM saved_recordings")
                close()
            }
        } catch (_: Exception) { }

        val mediaStoreUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
        // RELATIVE_PATH exists from API 29 on, which is why this loader only runs at Q and above.
        // The equality match excludes subfolders of Music/VoiceRecorder/.
        val selection = MediaStore.Audio.Media.RELATIVE_PATH + "=?"
        val selectionArgs = arrayOf("Music/VoiceRecorder/")

        contentResolver.query(mediaStoreUri, null, selection, selectionArgs, null)?.use { cursor ->
            while (cursor.moveToNext()) {
                val id = cursor.getInt(cursor.getColumnIndex(MediaStore.Audio.Media._ID))
                val uri = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media._ID))
                val name = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DISPLAY_NAME))
                val duration = cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media.DURATION))
                // DATE_ADDED is stored in seconds; multiplying by 1000 gives milliseconds, so 5
                // becomes 5000, matching lastModified in the scan path.
                val createdAt = cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media.DATE_ADDED)) * 1000

                val fileUri = ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, id.toLong())
                // mmr is declared outside the try so that the finally block can release it.
                var mmr: MediaMetadataRetriever? = null
                // When MediaStore reports 0, the duration is read from the file's own metadata. A
                // missing or non-numeric value gives 0.
                val finalDuration = duration.takeIf { it != 0L } ?: try {
                    mmr = MediaMetadataRetriever()
                    mmr.setDataSource(this, fileUri)
                    val recordedDuration = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)
                    val parsedDuration = recordedDuration?.toLongOrNull() ?: 0L
                    parsedDuration
                } catch (e: Exception) {
                    e.printStackTrace()
                    0L
                } finally {
                    mmr?.release()
                }

                recordingDatabase.saveRecording(name, uri, finalDuration, createdAt)
            }
        }

        fileViewerAdapter.notifyDataSetChanged()
        recyclerView.adapter = fileViewerAdapter
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The list is refreshed only for a delete or rename action. Any other action, a cancelled
        // result or null data leaves it as it is.
        if (requestCode == 3001 && resultCode == RESULT_OK) {
            val action = data?.getStringExtra("action")
            if (action == "delete" || action == "rename") {
                fileViewerAdapter.refresh()
            }
        }
    }


    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_file_viewer, menu)

        val searchMenuItem = menu.findItem(R.id.action_search)
        val sv = searchMenuItem.actionView as SearchView
        sv.queryHint = getString(R.string.search_hint)
        // Query text changes go to FileViewerCallback and expand or collapse events go to
        // SearchCollapseListener; both are given this activity.
        sv.setOnQueryTextListener(FileViewerCallback(this))
        searchMenuItem.setOnActionExpandListener(SearchCollapseListener(this))

        return true
    }


    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * The Up arrow finishes this activity instead of navigating to a parent.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean = when (item.itemId) {
        android.R.id.home -> {
            finish()
            true
        }

        else -> super.onOptionsItemSelected(item)
    }

    override fun onPause() {
        super.onPause()
    }

   override fun onResume() {
       super.onResume()

       if (!::fileViewerAdapter.isInitialized) return

       // onResume also runs right after onCreate, so a first load that produced 0 items triggers a
       // second full load here. A non-empty list is only redrawn.
       if (fileViewerAdapter.itemCount == 0) {
           // Only reload if no local data exists
           if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
               scanFilesIntoDatabase()
           } else {
               loadRecordingsFromMediaStore()
           }
       } else {
           fileViewerAdapter.notifyDataSetChanged()
       }

       updateEmptyState()
   }
}

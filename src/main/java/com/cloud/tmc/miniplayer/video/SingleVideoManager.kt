/*
 * Plays video through one player shared by every instance, so only the instance whose id equals
 * the companion activeId controls playback at any time. Player calls run on one background
 * HandlerThread through workHandler, and view updates are posted to the main looper through
 * uiHandler. start() releases whatever player is active, claims activeId, then creates and
 * prepares a new player on the work thread. Player callbacks become JSON events for the
 * eventListener, custom view updates and a single play report per start. Full screen moves
 * playerContainer from rootView into the activity's decor view and back.
 */
package com.cloud.tmc.miniplayer.video

import android.app.Activity
import android.content.Context
import android.content.MutableContextWrapper
import android.content.pm.ActivityInfo
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.view.Surface
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout

import com.cloud.tmc.kernel.executor.ExecutorType
import com.cloud.tmc.kernel.log.TmcLogger
import com.cloud.tmc.kernel.utils.ExecutorUtils
import com.cloud.tmc.miniplayer.ui.component.ErrorView
import com.cloud.tmc.miniplayer.ui.component.custom.CustomView
import com.cloud.tmc.miniutils.util.NetworkUtils
import com.google.gson.JsonObject
import com.cylerex.tplayer_core.render.IRenderView
import com.cylerex.tplayer_core.render.RenderViewFactory
import com.cylerex.tplayer_core.tplayer.AbstractPlayer
import com.cylerex.tplayer_core.tplayer.PlayerFactory
import com.cylerex.tplayer_core.tplayer.VideoViewManager
import com.cylerex.tplayer_core.util.toDefaultValue

import java.util.ArrayList

import videoconfig.ViewConfig
import videoevent.VideoEventListener
import videomanager.VideoManager
import videoreport.PlayReport
import videoreport.VideoReporter

/**
 * Each instance keeps its own config, flags and views, while the player, render view, handlers and
 * activeId live in the companion and are shared. Most player operations first compare id with
 * activeId, so pause, seekTo, stop, setSurface and startProgress on an inactive instance do
 * nothing.
 */
@Suppress("TooManyFunctions")
class SingleVideoManager<P : AbstractPlayer>(
    id: String,
    context: Context
) : VideoManager, AbstractPlayer.PlayerEventListener {
    /**
     * Set only by applyConfig from a non-empty src; prepareDataSource leaves the player alone
     * while this is null or empty.
     */
    private var dataSource: String? = null
    private var muted = false
    private var loop = false
    /**
     * Passed as the third argument of setDataSource when a source is prepared.
     */
    private var autoPlay = true
    /**
     * When true, start() returns before doing anything, and onInfo code 3 calls pause().
     */
    private var pauseOnBuffering = false

    /**
     * Returned by getView; holds playerContainer at index 0 except while in full screen.
     */
    private val rootView = FrameLayout(context)
    /**
     * Holds errorView and any customView, and is the view moved into the decor view for full
     * screen.
     */
    private val playerContainer: FrameLayout = FrameLayout(context)
    private val errorView: ErrorView = ErrorView(context)
    private var customView: CustomView? = null
    private var id: String = id
    private var eventListener: VideoEventListener? = null
    /**
     * Set by onPrepared and cleared by onError and resetPlayer.
     */
    private var prepared = false //finish preparing
    private var preparing = false
    /**
     * Copied from config.initialTime and applied once in onPrepared when greater than zero, then
     * reset to 0.
     */
    private var seekPosition = 0L
    /**
     * Set when onCompletion restarts a looped video; cleared by info code 702 and by resetPlayer.
     */
    private var looping = false
    private var context: Context = context
    /**
     * Tracks errorView and the current customView; release empties it.
     */
    private val views = ArrayList<View>()
    /**
     * Keeps startProgress from posting progressTask twice; cleared by stopProgressTask or by a
     * tick that finds playback no longer running.
     */
    private var progressRunning = false
    private var fullScreen = false
    // requested orientation in degrees: -90 landscape, 0 portrait, 90 reverse landscape
    private var originalOrientation = 0
    private var config: ViewConfig = ViewConfig()
    /**
     * Width at index 0, height at index 1.
     */
    private var videoSize = intArrayOf(0, 0)
    private var playReport: PlayReport = PlayReport()
    /**
     * Becomes "horizontal" for directions -90 and 90 and "vertical" for 0; sent in
     * fullscreenchange events.
     */
    private var direction: String = "vertical"
    /**
     * Stays null when VideoViewManager has no config, in which case start() creates no player.
     */
    private var playerFactory: PlayerFactory<P>? = null
    private var renderViewFactory: RenderViewFactory? = null

    /**
     * Runs on the work thread once a second while this instance is active and playing. It always
     * pushes the latest progress to the custom view, but sends timeupdate and reposts itself only
     * while all three conditions hold; for example 12500 ms becomes currentTime 12.5.
     */
    private val progressTask = object : Runnable {
        // Locked together with stopProgressTask, so a run in progress cannot repost after the removal.
        @Synchronized
        override fun run() {
            val position = player?.currentPosition.toDefaultValue().toInt()
            val duration = player?.duration.toDefaultValue().toInt()
            uiHandler.post { customView?.updateProgress(duration, position) }
            if (id == activeId
                && player?.isPlaying.toDefaultValue()
                && progressRunning
            ) {
                val property = JsonObject()
                property.addProperty("currentTime", position / 1000f)
                property.addProperty("duration", duration / 1000f)
                eventListener?.onEvent("timeupdate", property)
                workHandler?.postDelayed(this, 1000L)
            } else {
                // Clearing the flag lets a later startProgress post the task again.
                progressRunning = false
            }
        }
    }

    /**
     * The first instance starts the shared media thread and builds workHandler on its looper;
     * later instances reuse them.
     */
    init {
        rootView.addView(playerContainer)
        if (workHandler == null) {
            mediaThread.start()
            workHandler = WorkHandler(mediaThread.looper)
        }
        val config = VideoViewManager.getConfig()
        if (config != null) {
            // Factories come from the global VideoViewManager config.
            playerFactory = config.mPlayerFactory as PlayerFactory<P>?
            renderViewFactory = config.mRenderViewFactory
        }
        if (sharedContainer == null) {
            sharedContainer = FrameLayout(this.context)
        }
        // errorView becomes the first child, so a custom view added later sits above it.
        playerContainer.removeAllViews()
        playerContainer.addView(errorView)
        views.add(errorView)
    }

    /**
     * Claims activeId without creating a player: the existing shared player gets this listener
     * again and is prepared with this instance's source. A fresh PlayReport is started whose id is
     * the instance id joined with the source.
     */
    override fun reconnect() {
        activeId = this.id
        playReport = PlayReport()
        playReport.id = this.id + dataSource
        playReport.url = dataSource
        playReport.startTime = System.currentTimeMillis()
        val builder = StringBuilder()
        TmcLogger.e("NativeVideoComponent#SingleVideoManager", builder.append("id = ")
            .append(id).append(", reconnect").toString(), null)
        workHandler?.post {
            player?.setPlayerEventListener(this)
            prepareDataSource()
        }
    }

    override fun getView(): View {
        return rootView
    }

    override fun updateCustomInfo(jsonObject: JsonObject) {
        customView?.updateCustomData(jsonObject)
    }

    /**
     * Returns false for an inactive instance even if the shared player is playing for another one.
     */
    override fun isPlaying(): Boolean {
        if (id != activeId) {
            return false
        }
        return player?.isPlaying == true
    }

    /**
     * Only the active instance can enter full screen, and a second call while already in full
     * screen is ignored.
     */
    override fun startFullScreen(direction: Int) {
        if (id != activeId) {
            return
        }
        TmcLogger.e(
            "NativeVideoComponent#SingleVideoManager",
            StringBuilder().append("id = ").append(id).append(", startFullScreen").toString(), null)
        if (fullScreen) {
            return
        }
        // Unwraps a MutableContextWrapper one level to reach the Activity; without an Activity
        // nothing happens.
        val act = context.let {
            if (it is MutableContextWrapper) {
                it.baseContext
            }else {
                it
            }
        }
        if (act !is Activity) return

        // Records the current orientation in degrees so stopFullScreen can restore it.
        originalOrientation = when (act.requestedOrientation) {
            ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE -> {
                -90
            }
            ActivityInfo.SCREEN_ORIENTATION_PORTRAIT -> {
                0
            }
            ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE -> {
                90
            }
            else -> {
                originalOrientation
            }
        }
        // A direction other than -90, 90 or 0 leaves the orientation and this.direction unchanged,
        // but full screen still proceeds.
        when (direction) {
            -90 -> {
                this.direction = "horizontal"
                act.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
            }
            90 -> {
                this.direction = "horizontal"
                act.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE
            }
            0 -> {
                this.direction = "vertical"
                act.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            }
        }

        // Without a decor view the method returns after the orientation may already have changed,
        // and fullScreen stays false.
        val decorView = act.window?.decorView as ViewGroup? ?: return
        fullScreen = true
        // The container is detached from its current parent first, since Android rejects adding a
        // view that still has a parent.
        playerContainer.parent.let {
            if (it is ViewGroup) {
                it
            } else {
                null
            }
        }?.removeView(this.playerContainer)
        playerContainer.setBackgroundColor(Color.BLACK)
        decorView.addView(this.playerContainer)
        // Hides the navigation bar with sticky immersive mode, keeping any flags already set.
        decorView.systemUiVisibility = (
                decorView.systemUiVisibility or
                        View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
                        View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                )
        act.window?.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        uiHandler.post {
            customView?.fullScreen(true)
        }

        notifyFullScreenChange(this.direction)
    }

    /**
     * Sends the current fullScreen state together with the given direction string.
     */
    fun notifyFullScreenChange(direction: String) {
        val property = JsonObject()
        property.addProperty("fullScreen", fullScreen)
        property.addProperty("direction", direction)
        this.eventListener?.onEvent("fullscreenchange", property)
    }

    /**
     * Converts milliseconds to seconds as floats, for example 90500 ms becomes 90.5.
     */
    fun notifyProgress(event: String, position: Long, duration: Long) {
        val property = JsonObject()
        property.addProperty("currentTime", position / 1000f)
        property.addProperty("duration", duration / 1000f)
        this.eventListener?.onEvent(event, property)
    }

    /**
     * Consumes the back press only while in full screen, where it leaves full screen instead.
     */
    override fun onBackPressed(): Boolean {
        if (!fullScreen) {
            return false
        }
        stopFullScreen()
        return true
    }

    /**
     * Rewinds to the start after completion; with loop enabled playback restarts and looping marks
     * the restart until buffering ends.
     */
    override fun onCompletion() {
        uiHandler.post { customView?.onCompletion() }
        player?.pause()
        player?.seekTo(0L)
        if (this.loop) {
            looping = true
            player?.start()
        }
        val position = player?.currentPosition ?: 0L
        val duration = player?.duration ?: 0L
        notifyProgress("ended", position, duration)
    }

    /**
     * Resets the prepare flags, shows an error state in errorView and forwards the raw codes to
     * the listener.
     */
    override fun onError(type: Int, playerCode: Int, errMsg: String?) {
        preparing = false
        prepared = false
        TmcLogger.e("NativeVideoComponent#SingleVideoManager", "onError", null)
        // -2: network unavailable, -3: timeout, -1: other errors
        val result = when {
            !NetworkUtils.isConnected() -> -2
            type == 2 -> -3
            else -> -1
        }
        uiHandler.post { errorView.showError(result) }

        val property = JsonObject()
        property.addProperty("errCode", type)
        property.addProperty("playerCode", playerCode)
        property.addProperty("errMsg", errMsg ?: "")
        this.eventListener?.onEvent("error", property)
        // A failure is reported only if nothing was reported for this start, so an error after a
        // reported successful play sends no second report.
        if (!playReport.reported) {
            playReport.ret = 0
            playReport.errCode = playerCode
            playReport.errMsg = errMsg
            reportPlay(playReport)
        }
    }

    /**
     * Code 3 pauses when pauseOnBuffering is set, 10002 hides the error view and emits firstFrame,
     * 701 and 702 show and hide loading, and 703 emits seekcomplete; other codes are ignored.
     */
    override fun onInfo(what: Int, extra: Int) {
        when (what) {
            3 -> {
                if (pauseOnBuffering) {
                    pause()
                }
            }
            10002 -> {
                uiHandler.post { errorView.visibility = View.GONE }
                val property = JsonObject()
                this.eventListener?.onEvent("firstFrame", property)
            }
            701 -> {
                TmcLogger.e(
                    "NativeVideoComponent#SingleVideoManager",
                    "id=$id onBufferingStart.", null
                )
                uiHandler.post { customView?.showLoading() }
            }
            702 -> {
                TmcLogger.e(
                    "NativeVideoComponent#SingleVideoManager",
                    "id=$id onBufferingEnd.", null
                )
                looping = false
                uiHandler.post { customView?.hideLoading() }
            }
            703 -> {
                TmcLogger.e(
                    "NativeVideoComponent#SingleVideoManager",
                    "id=$id onSeekComplete.", null
                )
                val position = player?.currentPosition ?: 0L
                uiHandler.post { customView?.onSeekComplete() }
                val property = JsonObject()
                // Position is sent in seconds, for example 4200 ms becomes 4.2.
                property.addProperty("position", position.toFloat() / 1000)
                this.eventListener?.onEvent("seekcomplete", property)
            }
        }
    }

    /**
     * Playing emits play, starts progress ticks and sends the first success report; not playing
     * only stops the ticks, without sending a pause event.
     */
    override fun onIsPlayingChanged(isPlaying: Boolean) {
        TmcLogger.e(
            "NativeVideoComponent#SingleVideoManager",
            StringBuilder().append("id =").append(id)
                .append(" onIsPlayingChanged = ").append(isPlaying)
                .append(", pos=")
                .append(player?.currentPosition)
                .append(" duration = ").append(player?.duration)
                .toString(), null
        )
        val position = player?.currentPosition ?: 0L
        val duration = player?.duration ?: 0L
        if (isPlaying) {
            notifyProgress("play", position, duration)
            startProgress()
            uiHandler.post { customView?.onPlayStateChanged(true) }
            playReport.run {
                if (!reported) {
                    if (firstRenderCost < 0) {
                        firstRenderCost = 0
                    }
                    // Time from the start request to playback; for example startTime 1000 and now
                    // 1800 give reqPlayCost 800.
                    reqPlayCost = System.currentTimeMillis() - startTime
                    playReport.ret = 1
                    reportPlay(playReport)
                }
            }
        } else {
            stopProgressTask()
        }
    }

    /**
     * Replaces any previous custom view by removing it from its parent and from views; the new one
     * is initialised, added to playerContainer and given this manager to drive.
     */
    override fun setCustomView(customView: CustomView) {
        this.customView?.let {
            val oldView = it.parent as? ViewGroup
            oldView?.removeView(it)
            views.remove(it)
        }
        this.customView = customView
        customView.init()
        views.add(customView)
        playerContainer.addView(customView)
        customView.attachPlayer(this)
    }

    /**
     * Stores the new config, then passes it on to the custom view.
     */
    override fun updateConfig(config: ViewConfig) {
        applyConfig(config)
        this.customView?.updateViewConfig(config)
    }

    /**
     * Called when preparation finishes; applies a pending seekPosition through seekTo, which posts
     * only if this instance is active, and records the time to first render.
     */
    override fun onPrepared() {
        prepared = true
        preparing = false
        TmcLogger.e(
            "NativeVideoComponent#SingleVideoManager",
            "id= $id, onPrepared", null
        )
        if (seekPosition > 0) {
            seekTo(seekPosition)
            seekPosition = 0
        }
        playReport.run {
            if (startTime > 0) {
                // Time since the start request, or 0 when no start time was recorded.
                firstRenderCost = System.currentTimeMillis() - playReport.startTime
            } else {
                firstRenderCost = 0
            }
        }
    }

    /**
     * Only stores the size; onVideoSizeChanged also forwards it to the shared render view on the
     * main thread.
     */
    override fun setVideoSize(width: Int, height: Int) {
        videoSize[0] = width
        videoSize[1] = height
    }

    override fun onVideoSizeChanged(width: Int, height: Int) {
        videoSize[0] = width
        videoSize[1] = height
        ExecutorUtils.runOnMain { renderView?.setVideoSize(width, height) }
    }

    override fun onVolumeChanged(volume: Float) {
        TmcLogger.d("onVolumeChanged volume = $volume")
        uiHandler.post { customView?.onVolumeChanged(volume) }
    }

    /**
     * Marks the report as sent before posting it, so later callbacks in the same start skip
     * reporting. Sending happens on the IO executor, and isMultiVideo is always false for this
     * manager.
     */
    fun reportPlay(report: PlayReport) {
        report.reported = true
        val bundle = Bundle()
        bundle.putString("id", report.id)
        bundle.putString("url", report.url)
        bundle.putInt("ret", report.ret)
        bundle.putInt("errCode", report.errCode)
        bundle.putString("errMsg", report.errMsg)
        bundle.putLong("reqPlayCost", report.reqPlayCost)
        bundle.putLong("firstRenderCost", report.firstRenderCost)
        bundle.putBoolean("isMultiVideo", false)
        ExecutorUtils.execute(ExecutorType.IO) {
            VideoReporter.report(bundle)
        }
    }

    override fun setEventListener(iVideoEventListener: VideoEventListener) {
        eventListener = iVideoEventListener
    }

    override fun setAutoPlay(play: Boolean) {
        autoPlay = play
    }

    override fun onConfigChanged(config: ViewConfig) {
    }

    /**
     * Handing the surface to the player is queued on the work thread, behind any earlier player
     * calls.
     */
    override fun setSurface(surface: Surface?) {
        if (id != activeId) {
            return
        }
        TmcLogger.e(
            "NativeVideoComponent#SingleVideoManager",
            StringBuilder().append("id=").append(id).append(" setSurface isvalid = ")
                .append(surface?.isValid).toString(), null
        )
        workHandler?.post { player?.setSurface(surface) }
    }

    /**
     * Clears activeId so every instance becomes inactive, detaches the render view from the shared
     * container and stops progress ticks. Release runs on the work thread after any earlier queued
     * player calls, and it releases the shared player whichever instance created it.
     */
    fun resetPlayer() {
        TmcLogger.e(
            "NativeVideoComponent#SingleVideoManager",
            StringBuilder().append("id = ").append(id).append(", release").toString(), null
        )
        activeId = ""
        looping = false
        prepared = false
        preparing = false
        renderView?.let {
            sharedContainer?.removeView(it.view)
        }
        stopProgressTask()
        workHandler?.post {
            player?.release()
            player = null
        }
    }

    override fun pause() {
        if (id != activeId) {
            return
        }
        TmcLogger.e(
            "NativeVideoComponent#SingleVideoManager",
            StringBuilder().append("id = ").append(id).append(", pause").toString(), null
        )
        workHandler?.post { player?.pause() }
    }

    /**
     * An inactive instance goes through start(), which builds a new player; the active one just
     * resumes the existing player.
     */
    override fun play() {
        if (id != activeId) {
            start()
            return
        }
        TmcLogger.e(
            "NativeVideoComponent#SingleVideoManager",
            StringBuilder().append("id = ").append(id).append(", start").toString(), null
        )
        workHandler?.post { player?.start() }
    }

    /**
     * A null or empty src keeps the current source. initialTime always overwrites seekPosition, so
     * 0 drops a pending seek. Mute is only stored here; setMute also changes the player volume.
     */
    fun applyConfig(config: ViewConfig) {
        this.config = config
        config.src.let {
            if (!it.isNullOrEmpty() && dataSource != config.src) {
                dataSource = config.src?.toString()
            }
        }
        if (muted != config.muted) {
            muted = config.muted
        }
        if (loop != config.loop) {
            loop = config.loop
        }
        seekPosition = config.initialTime
    }

    /**
     * Runs on the work thread; with no source nothing is set and preparing stays false.
     */
    fun prepareDataSource() {
        preparing = false
        var updated = false
        if (!dataSource.isNullOrEmpty()) {
            updated = true
            player?.setDataSource(dataSource, null, autoPlay)
        }
        if (updated) {
            preparing = true
            player?.prepareAsync()
        }
    }

    /**
     * An inactive instance only stops its progress ticks; the active one also releases the shared
     * player.
     */
    override fun release() {
        views.clear()
        if (id != activeId) {
            stopProgressTask()
            return
        }
        resetPlayer()
    }

    /**
     * Locks the same monitor as progressTask.run, so clearing the flag and removing queued ticks
     * cannot interleave with a running tick.
     */
    fun stopProgressTask() {
        TmcLogger.e(
            "NativeVideoComponent#SingleVideoManager",
            StringBuilder().append("id = ").append(id).append(",stopProgress").toString(), null
        )
        synchronized(progressTask) {
            workHandler?.removeCallbacks(progressTask)
            progressRunning = false
        }
    }

    override fun seekTo(position: Long) {
        if (id != activeId) {
            return
        }
        workHandler?.post { player?.seekTo(position) }
    }

    /**
     * The state is stored even when inactive, so the next start() mutes the new player. Volume is
     * either 0 or 1 on both channels.
     */
    override fun setMute(mute: Boolean) {
        muted = mute
        config.muted = mute
        if (id != activeId) {
            return
        }
        workHandler?.post {
            val volume = if (mute) 0f else 1f
            player?.setVolume(volume, volume)
        }
    }

    override fun setPauseOnBuffering(pausing: Boolean) {
        pauseOnBuffering = pausing
    }

    /**
     * Ends any current playback and then claims activeId. Both resetPlayer's release and the
     * creation below are posted to the same work looper, so the old player is released before the
     * new one is created, initialised and prepared.
     */
    override fun start() {
        TmcLogger.e("NativeVideoComponent#SingleVideoManager",
            StringBuilder().append("id = ").append(id).append(
                ", start this=").append(this).toString(), null)
        if (pauseOnBuffering) {
            return
        }
        // Starts a new report; reportPlay sets reported to true once a result has been sent.
        playReport.id = id + dataSource
        playReport.url = dataSource
        playReport.startTime = System.currentTimeMillis()

        // Detaches the shared container from its current parent.
        sharedContainer.let {
            (it?.parent as? ViewGroup)?.removeView(it)
        }
        resetPlayer()
        activeId = id
        workHandler?.post {
            player = playerFactory?.createPlayer(context)
            player?.setPlayerEventListener(this)
            player?.initPlayer()
            if (muted) player?.setVolume(0f, 0f)
            prepareDataSource()
        }
    }

    /**
     * Posts the first tick at once; later ticks are reposted by progressTask itself.
     */
    override fun startProgress() {
        if (id != activeId) {
            return
        }
        if (progressRunning) {
            return
        }
        progressRunning = true
        TmcLogger.e(
            "NativeVideoComponent#SingleVideoManager",
            StringBuilder().append("id = ").append(id).append(",startProgress").toString(), null
        )
        workHandler?.post(progressTask)
    }

    /**
     * The stop call is queued on the work thread, while the custom view is told that playback
     * stopped.
     */
    override fun stop() {
        if (id != activeId) {
            return
        }
        TmcLogger.e(
            "NativeVideoComponent#SingleVideoManager",
            StringBuilder().append("id = ").append(id).append(", stop").toString(), null
        )
        workHandler?.post { player?.stop() }
        uiHandler.post { customView?.onPlayStateChanged(false) }
    }

    override fun isMute(): Boolean {
        return muted
    }

    /**
     * Restores the orientation recorded by startFullScreen and puts playerContainer back at index
     * 0 of rootView. It then removes the immersive flags and FLAG_FULLSCREEN and reports the
     * change.
     */
    override fun stopFullScreen() {
        TmcLogger.e(
            "NativeVideoComponent#SingleVideoManager",
            StringBuilder().append("id = ").append(id).append(", stopFullScreen").toString(), null
        )
        if (!fullScreen) {
            return
        }
        val act = context.let {
            if (it is MutableContextWrapper) {
                it.baseContext
            }else {
                it
            }
        }
        if (act !is Activity) return
        when (originalOrientation) {
            -90 -> {
                act.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
            }
            90 -> {
                act.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE
            }
            0 -> {
                act.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            }
        }
        val decorView = act.window?.decorView as ViewGroup? ?: return
        fullScreen = false
        playerContainer.setBackgroundColor(Color.TRANSPARENT)
        decorView.removeView(this.playerContainer)
        rootView.addView(this.playerContainer, 0)
        decorView.systemUiVisibility = (
                decorView.systemUiVisibility and View.SYSTEM_UI_FLAG_HIDE_NAVIGATION.inv()
                        and View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY.inv()
                )
        act.window?.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        uiHandler.post {
            customView?.fullScreen(false)
        }

        notifyFullScreenChange(this.direction)
    }

    /**
     * Plain Handler on the media thread's looper; all player calls are posted here.
     */
    class WorkHandler(looper: Looper) : Handler(looper)

    /**
     * Shared by every instance in the process.
     */
    companion object {
        var sharedContainer: FrameLayout? = null
        val uiHandler: Handler = Handler(Looper.getMainLooper())
        var workHandler: WorkHandler? = null
        /**
         * Created on the work thread in start() and set to null there after release.
         */
        var player: AbstractPlayer? = null
        var renderView: IRenderView? = null
        var mediaThread = HandlerThread("mediaHandlerThread")
        /**
         * Empty when no instance owns the player.
         */
        var activeId = ""
    }
}

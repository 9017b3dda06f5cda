/*
 * Bottom playback control bar that mirrors a player's state and passes user actions to the
 * ControlWrapper given through attach(). Clicks on play, mute and fullscreen, plus seek-bar drags,
 * call into the wrapper. The wrapper's callbacks (setProgress, onPlayStateChanged,
 * onPlayerStateChanged) update icons, time labels and the seek bar, and send named events with
 * JsonObject parameters to a single PlayerEventListener. The click handlers and the callbacks
 * share the isFullScreen, oldDirection, fullChanged and mIsDragging flags. Every wrapper access is
 * a safe call, so until attach() runs, every wrapper call is a no-op.
 */
package com.cloud.tmc.miniplayer.ui.component

import android.app.Activity
import android.content.Context
import android.content.pm.ActivityInfo
import android.os.SystemClock
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.animation.Animation
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView
import com.cloud.tmc.kernel.log.TmcLogger
import com.cloud.tmc.miniplayer.R
import com.google.gson.JsonObject
import com.mini.player.widget.config.ControlConfig
import com.mini.player.widget.listener.PlayerEventListener
import com.mini.player.widget.report.PlayReport
import com.mini.player.widget.util.ClickGuard
import com.cylerex.tplayer_core.bridge.ControlWrapper
import com.cylerex.tplayer_core.controller.inter.IControlComponent
import com.cylerex.tplayer_core.util.PlayerUtils

class ControllerView constructor(
    context: Context,
    mConfig: ControlConfig? = null
) : FrameLayout(context), IControlComponent, SeekBar.OnSeekBarChangeListener {
    /**
     * The lazy delegates call findViewById only on first access, so none of these views may be
     * read before the inflate in init has run.
     */
    private val mContainer: FrameLayout? by lazy { findViewById<FrameLayout>(R.id.iv_control) }
    private val mPlayBtn: ImageView? by lazy { findViewById<ImageView>(R.id.iv_play) }
    private val mFullScreen: ImageView? by lazy { findViewById<ImageView>(R.id.fullscreen) }
    private val mVolume: ImageView? by lazy { findViewById<ImageView>(R.id.btn_volume) }
    private val mCurrView: TextView? by lazy { findViewById<TextView>(R.id.curr_time) }
    private val mTotalView: TextView? by lazy { findViewById<TextView>(R.id.total_time) }
    private val mBottomContainer: LinearLayout? by lazy { findViewById<LinearLayout>(R.id.bottom_container) }
    /**
     * Placeholder shown in both time labels until the first setProgress call formats real times.
     */
    private val DEFAULT_TIME = "00:00"

    private var mActivity: Activity? = null
    private var mControlWrapper: ControlWrapper? = null
    private var isFullScreen = false
    /**
     * Holds the orientation saved on entering fullscreen: 0, -90 or 90, or -1 if none of the three
     * orientations matched.
     */
    private var oldDirection = -1
    private var report: PlayReport = PlayReport()
    /**
     * Constructor value as the starting point; updateViewConfig later replaces it, and the click
     * lambdas read it through this.mConfig.
     */
    private var mConfig: ControlConfig? = mConfig
    private var mSeekBar: SeekBar? = null

    init {
        // Inflates with attachToRoot true, so the layout's views become children of this
        // FrameLayout before any lookup below.
        LayoutInflater.from(context).inflate(R.layout.layout_bottom_control_view, this, true)
        mSeekBar = findViewById<SeekBar>(R.id.seekBar)
        mSeekBar?.run {
            setOnSeekBarChangeListener(this@ControllerView)
        }
        mCurrView?.text = DEFAULT_TIME
        mTotalView?.text = DEFAULT_TIME
        // If no Activity is found, mActivity stays null and every orientation read or write below
        // is skipped through the safe calls.
        mActivity = PlayerUtils.scanForActivity(context)
        mFullScreen?.setOnClickListener {
            if (isFastClick()) {
                return@setOnClickListener
            }
            // Inside init the constructor parameter mConfig shadows the property, so this.mConfig
            // is needed to see a config set later by updateViewConfig.
            TmcLogger.d("control view config = ${this.mConfig}")
            if (!isFullScreen) {
                mFullScreen?.setImageResource(R.drawable.ic_video_full_out)
                // Requested orientations other than these three leave oldDirection as it was, so
                // leaving fullscreen may then restore nothing.
                when (mActivity?.requestedOrientation) {
                    ActivityInfo.SCREEN_ORIENTATION_PORTRAIT -> oldDirection = 0
                    ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE -> oldDirection = -90
                    ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE -> oldDirection = 90
                }
                // fullScreenOrientation 90 forces reverse landscape and -90 forces landscape; any
                // other value keeps the current orientation.
                if (this.mConfig?.fullScreenOrientation == 90) {
                    mActivity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE
                } else if (this.mConfig?.fullScreenOrientation == -90) {
                    mActivity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                }
                mControlWrapper?.startFullScreen()
            } else {
                mFullScreen?.setImageResource(R.drawable.ic_video_full)
                // Restores the orientation saved on entry. With oldDirection still -1, no branch
                // matches and the orientation is left as it is.
                when (oldDirection) {
                    90 -> mActivity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE
                    -90 -> mActivity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                    0 -> mActivity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                }
                mControlWrapper?.stopFullScreen()
            }
            // Flipped only after the wrapper call, so both branches above test the state from
            // before this click.
            isFullScreen = !isFullScreen
        }
        //静音
        mVolume?.setOnClickListener {
            if (isFastClick()) {
                return@setOnClickListener
            }
            // The next state comes from the wrapper's current mute flag, not from the icon, so the
            // two can't drift apart through repeated clicks.
            if (mControlWrapper?.isMute() == true) {
                mControlWrapper?.setMute(false)
                mVolume?.setImageResource(R.drawable.ic_video_volume_on)
            } else {
                mControlWrapper?.setMute(true)
                mVolume?.setImageResource(R.drawable.ic_video_volume_off)
            }
        }
        //播放/暂停
        mPlayBtn?.setOnClickListener {
            // Unlike the other buttons, this handler has no isFastClick check.
            if (mControlWrapper?.isPlaying() == true) {
                mPlayBtn?.setImageResource(R.drawable.ic_video_center_play)
                // On pause, the center button reappears only when the config asks for it. Starting
                // playback always hides it.
                if (this.mConfig?.showCenterPlayOnPause == true) {
                    mPlayBtn?.visibility = View.VISIBLE
                }
                mControlWrapper?.pause()
            } else {
                mPlayBtn?.visibility = View.GONE
                mControlWrapper?.start()
            }
        }
        // Setting this flag has no effect on this view's own touch handling, because onTouchEvent
        // below returns false.
        isClickable = true
    }

    private var mEventListener: PlayerEventListener? = null

    /**
     * True while the user drags the seek bar; setProgress returns early meanwhile, so player
     * updates don't move the thumb under the finger.
     */
    private var mIsDragging = false
    private var mCurrentTime = 0
    private var mTotalTime = 0

    /**
     * Set on a fullscreen state, so that the next normal-mode state emits fullscreenchange once
     * and the initial normal state does not.
     */
    private var fullChanged = false

    // Shared debounce: a click within 200 ms of the last accepted one is dropped
    private fun isFastClick(): Boolean {
        // The stamp is shared through ClickGuard, so one accepted click also briefly blocks this
        // view's other debounced buttons.
        val elapsedRealtime = SystemClock.elapsedRealtime()
        val interval = elapsedRealtime - ClickGuard.lastClickTime
        // Example: last accepted at 1000, click at 1150 gives 150, which is dropped without moving
        // the stamp, so a click at 1210 (210) is accepted.
        return if (interval > 200L) {
            ClickGuard.lastClickTime = elapsedRealtime
            false
        } else if (interval >= 0L) {
            TmcLogger.d("click to fast! abort this click.")
            true
        } else {
            // A negative interval means the stored stamp is ahead of the current clock; it is
            // reset to 0 and the click is accepted.
            ClickGuard.lastClickTime = 0L
            false
        }
    }

    fun updateViewConfig(config: ControlConfig?) {
        mConfig = config
        mConfig?.let {
            // Only a non-null config changes visibility. Passing null stores null and leaves the
            // views as they were.
            mBottomContainer?.visibility = getVisibility(mConfig?.showBottomControl == true)

            // Syncs the volume icon with the wrapper's mute state, since the config can arrive
            // after muting changed.
            if (mControlWrapper?.isMute() == true) {
                mVolume?.setImageResource(R.drawable.ic_video_volume_off)
            } else {
                mVolume?.setImageResource(R.drawable.ic_video_volume_on)
            }
            mVolume?.visibility = getVisibility(mConfig?.showVolume == true)
            mFullScreen?.visibility = getVisibility(mConfig?.showFullScreen == true)
        }
    }

    fun getVisibility(show: Boolean): Int {
        return if (show) {
            View.VISIBLE
        } else {
            View.GONE
        }
    }

    /**
     * 事件通知
     */
    fun addEventListener(listener: PlayerEventListener) {
        // Single slot: a second add replaces the first listener.
        mEventListener = listener
    }

    fun removeEventListener(listener: PlayerEventListener) {
        mEventListener = null
    }

    private fun notifyErrorEvent(event: String, what: Int) {
        val params = JsonObject()
        // The playState value that triggered the error is passed on as errCode, one of -1 to -4.
        params.addProperty("errCode", what)
        mEventListener?.onEvent(event, params)
    }

    private fun notifyPlayTimeEvent(event: String) {
        val params = JsonObject()
        val currTime = mControlWrapper?.getCurrentPosition() ?: 0L
        // Example: a position of 95500 becomes 95.5 in currentTime; duration is divided the same
        // way.
        val curr: Float = currTime.toFloat() / 1000f
        val duration: Float = mControlWrapper?.getDuration()?.toFloat()
            ?.div(1000) ?: 0f.let {
            it
        }
        params.addProperty("currentTime", curr)
        params.addProperty("duration", duration)
        report = PlayReport()
        mEventListener?.onEvent(event, params)
    }

    private fun notifyTimeUpdateEvent(event: String) {
        val params = JsonObject()
        // Uses the position cached by setProgress rather than querying the wrapper again.
        val curr: Float = mCurrentTime.toFloat() / 1000f
        val duration: Float = mControlWrapper?.getDuration()?.toFloat()
            ?.div(1000) ?: 0f.let {
            it
        }
        params.addProperty("currentTime", curr)
        params.addProperty("duration", duration)
        mEventListener?.onEvent(event, params)
    }

    fun onFirstStartPlay() {
        System.currentTimeMillis()
    }

    private fun notifyBufferedEvent(event: String) {
        val params = JsonObject()
        var videoSize = mControlWrapper?.getVideoSize() ?: IntArray(2)
        // A size array shorter than two is replaced by zeros, so width and height report 0 instead
        // of indexing out of range.
        if (videoSize.size < 2) {
            videoSize = IntArray(2)
        }
        val duration: Float = mControlWrapper?.getDuration()?.toFloat()
            ?.div(1000) ?: 0f.let {
            it
        }
        params.addProperty("width", videoSize[0])
        params.addProperty("height", videoSize[1])
        params.addProperty("duration", duration)
        mEventListener?.onEvent(event, params)
    }

    private fun notifyFullScreenEvent(event: String) {
        val params = JsonObject()
        params.addProperty("fullScreen", isFullScreen)
        // Direction is vertical by default and becomes horizontal when the orientation that
        // applies was ±90.
        params.addProperty("direction", "vertical")
        // Outside fullscreen, the saved entry orientation decides. Example: oldDirection -90 gives
        // horizontal.
        if (!isFullScreen) {
            if (oldDirection == 90 || oldDirection == -90) {
                params.addProperty("direction", "horizontal")
            }
        } else {
            // In fullscreen, a forced config orientation of ±90 decides. With none, the
            // orientation saved on entry decides.
            if (mConfig?.fullScreenOrientation == 90 || mConfig?.fullScreenOrientation == -90) {
                params.addProperty("direction", "horizontal")
            } else {
                if (oldDirection == 90 || oldDirection == -90) {
                    params.addProperty("direction", "horizontal")
                }
            }
        }

        mEventListener?.onEvent(event, params)
    }

    private fun notifySeekEvent(event: String) {
        val params = JsonObject()
        val position: Float = mControlWrapper?.getCurrentPosition()?.toFloat()
            ?.div(1000) ?: 0f.let {
            it
        }
        params.addProperty("position", position)
        mEventListener?.onEvent(event, params)
    }

    private fun notifyBufferEvent(event: String) {
        val params = JsonObject()
        params.addProperty("buffered", mControlWrapper?.getBufferedPercentage() ?: 0)
        mEventListener?.onEvent(event, params)
    }

    private fun notifyNormalEvent(event: String) {
        val params = JsonObject()
        mEventListener?.onEvent(event, params)
    }

    override fun setProgress(duration: Int, position: Int) {
        if (mIsDragging) {
            return
        }
        (mSeekBar)?.run {
            // A non-positive duration disables the seek bar so it can't be dragged with nothing to
            // seek.
            if (duration > 0) {
                isEnabled = true
                // Scales the position into the bar's range. Example: position 30000 of duration
                // 120000 with max 1000 gives 250.
                val progress = ((position * 1.0 / duration) * max).toInt()
                this.progress = progress
            } else {
                this.isEnabled = false
            }
        }
        mTotalTime = duration
        mCurrentTime = position

        mTotalView?.text = PlayerUtils.stringForTime(duration)
        mCurrView?.text = PlayerUtils.stringForTime(position)
        // Fires on every non-dragging progress tick, including the setProgress(0, 0) reset from
        // state 0.
        notifyTimeUpdateEvent("timeupdate")
    }

    override fun attach(controlWrapper: ControlWrapper) {
        mControlWrapper = controlWrapper
    }

    override fun getView(): View {
        return this
    }

    override fun onVisibilityChanged(isVisible: Boolean, anim: Animation?) {

    }

    override fun onPlayerStateChanged(playerState: Int) {
        when (playerState) {
            10 -> {//普通模式
                mFullScreen?.setImageResource(R.drawable.ic_video_full)
                isFullScreen = false
                // Normal mode emits the event only after a fullscreen state was reported before
                // it.
                if (fullChanged) {
                    notifyFullScreenEvent("fullscreenchange")
                }
                fullChanged = false
            }
            11 -> {//全屏模式
                mFullScreen?.setImageResource(R.drawable.ic_video_full_out)
                isFullScreen = true
                notifyFullScreenEvent("fullscreenchange")
                fullChanged = true
            }
        }
    }


    override fun onPlayStateChanged(playState: Int) {
        TmcLogger.d("playState state = $playState")
        when (playState) {
            3 -> {
                setVisibility(View.VISIBLE)
                // The view is shown on state 3, but the play event and progress updates start only
                // if the wrapper reports it is playing.
                if (mControlWrapper?.isPlaying() == true) {
                    mPlayBtn?.visibility = View.GONE
                    mControlWrapper?.startProgress()
                    notifyPlayTimeEvent("play")
                }
                val flag = mControlWrapper?.isMute()
                if (flag == true) {
                    mVolume?.setImageResource(R.drawable.ic_video_volume_off)
                } else {
                    mVolume?.setImageResource(R.drawable.ic_video_volume_on)
                }
            }
            4 -> {
                setVisibility(View.VISIBLE)
                mPlayBtn?.setImageResource(R.drawable.ic_video_center_play)
                if (mConfig?.showCenterPlayOnPause == true) {
                    mPlayBtn?.visibility = View.VISIBLE
                }
                notifyPlayTimeEvent("pause")
            }
            6 -> {
                // On state 6, progress updates stop and the listener is sent waiting.
                mControlWrapper?.stopProgress()
                notifyNormalEvent("waiting")
                val flag = mControlWrapper?.isMute()
                if (flag == true) {
                    mVolume?.setImageResource(R.drawable.ic_video_volume_off)
                } else {
                    mVolume?.setImageResource(R.drawable.ic_video_volume_on)
                }
            }
            7 -> {
                mControlWrapper?.startProgress()
                // On state 7, progress updates resume and the video's width, height and duration
                // go out as loadedmetadata.
                notifyBufferedEvent("loadedmetadata")
            }
            5 -> {
                notifyPlayTimeEvent("ended")
                if (mConfig?.keepOnEnded == true) {

                }
            }
            -1,
            -2,
            -3,
            -4 -> {
                // States -1 to -4 hide the whole bar and send an error event carrying that state
                // value.
                setVisibility(View.GONE)
                notifyErrorEvent("error", playState)
            }
            0 -> {
                mPlayBtn?.setImageResource(R.drawable.ic_video_center_play)
                if (mConfig?.showCenterPlayOnPause == true) {
                    mPlayBtn?.visibility = View.VISIBLE
                }
                val flag = mControlWrapper?.isMute()
                if (flag == true) {
                    mVolume?.setImageResource(R.drawable.ic_video_volume_off)
                } else {
                    mVolume?.setImageResource(R.drawable.ic_video_volume_on)
                }
                // State 0 clears both progress layers. setProgress(0, 0) then disables the bar and
                // resets both labels, unless a drag is in progress.
                mSeekBar?.progress = 0
                mSeekBar?.secondaryProgress = 0
                setProgress(0, 0)
            }
            1,
            2,
            8 -> {
                setVisibility(View.GONE)
            }
            // This 10 is matched against play states, separate from the 10 handled in
            // onPlayerStateChanged.
            10 -> {
                TmcLogger.e("NativeVideoComponent", "firstRenderCost = -1", null)
                notifyNormalEvent("firstFrame")
            }
            9 -> {
                notifySeekEvent("seekcomplete")
            }
        }
    }


    override fun onLockStateChanged(isLocked: Boolean) {

    }


    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
        // Programmatic changes from setProgress are ignored; only a user drag previews a new time.
        if (!fromUser) {
            return
        }
        mControlWrapper?.run {
            val duration = getDuration()
            mSeekBar?.run {
                // Long division avoids Int overflow for long durations. Example: duration 120000,
                // progress 250, max 1000 gives 30000.
                val newPosition = duration * progress / max.toLong()
                // Only the label previews the target time; the actual seek waits for
                // onStopTrackingTouch.
                mCurrView?.text = PlayerUtils.stringForTime(newPosition.toInt())
            }
        }
    }

    override fun onStartTrackingTouch(seekBar: SeekBar?) {
        // Blocks setProgress so the thumb stays where the user puts it.
        mIsDragging = true
        mControlWrapper?.startProgress()
        mControlWrapper?.startFadeOut()
    }

    override fun onStopTrackingTouch(seekBar: SeekBar?) {
        mControlWrapper?.run {
            val duration = getDuration()
            seekBar?.run {
                val newPosition = duration * progress / max.toLong()
                // Same scaling as onProgressChanged, and it is only here that the player actually
                // seeks.
                mControlWrapper?.seekTo(newPosition.toInt())
                // Cleared only after seekTo is issued, so setProgress can't overwrite the thumb
                // before the seek is requested.
                mIsDragging = false
                mControlWrapper?.startProgress()
                mControlWrapper?.startFadeOut()
                TmcLogger.d("onStopTrackingTouch")
            }
        }
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        // Never consumes touches itself. Child buttons still get theirs, and touches elsewhere on
        // the bar go on to the views beneath.
        return false
    }
}

/*
 * A video player controller that inflates a fixed layout, shows or hides a loading spinner
 * according to integer play states, and passes listener, config and custom-data updates on to an
 * inner ControllerView and an optional CustomView. The first play-state change sets a flag that
 * blocks later background changes from updateBackgroundRes. A back press leaves fullscreen before
 * falling through to the base behaviour.
 */
package com.cloud.tmc.miniplayer.ui.controller

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ProgressBar
import com.cloud.tmc.kernel.log.TmcLogger
import com.cloud.tmc.miniplayer.R
import com.cloud.tmc.miniplayer.ui.component.ControllerView
import com.cloud.tmc.miniplayer.ui.component.ErrorView
import com.cloud.tmc.miniplayer.ui.component.custom.CustomView
import com.cylerex.tplayer_core.controller.BaseVideoController
import sdk.data.json.EventParams
import sdk.player.mini.view.config.ControlConfig
import sdk.player.mini.view.listener.PlayerEventListener

class DefaultVideoController(
    context: Context,
    private var mConfig: ControlConfig? = ControlConfig()
) : BaseVideoController(context), View.OnClickListener {

    companion object

    /**
     * Looked up lazily on first use rather than at construction; it is null if the inflated layout
     * has no view with this id, and every use is null-safe.
     */
    private val mLoadingProgress: ProgressBar? by lazy {
        findViewById<ProgressBar>(R.id.loading)
    }
    private var customView: CustomView? = null
    private val errorView: ErrorView = ErrorView(context)
    /**
     * Receives the config given at construction; later changes reach it only through
     * updateViewConfig.
     */
    private val controlView = ControllerView(context, mConfig)
    private var eventListener: PlayerEventListener? = null

    /**
     * Becomes true on the first play-state change and is never reset in this class, so after that
     * updateBackgroundRes has no effect.
     */
    private var isUpdate = false
    /**
     * Starts true, is set on state 6 and cleared on state 7; it is not read in this class.
     */
    private var isBuffering = true

    init {
        addDefaultControlComponent()
    }

    fun addCustomView(view: CustomView) {
        TmcLogger.d("addCustomView")
    }

    /**
     * The listener is kept here and also passed to controlView, and to customView only when one is
     * present.
     */
    fun addEventListener(listener: PlayerEventListener) {
        eventListener = listener
        controlView.addEventListener(listener)
        customView?.addEventListener(listener)
    }

    override fun getLayoutId(): Int {
        return R.layout.layout_mini_standard_controller
    }

    fun addDefaultControlComponent() {
    }

    override fun initView() {
        super.initView()
    }

    override fun onPlayStateChanged(playState: Int) {
        super.onPlayStateChanged(playState)
        isUpdate = true
        // Clears any drawable applied through updateBackgroundRes once playback reports a state.
        setBackgroundResource(0)
        // Loading indicator is only shown while preparing (1) or buffering (6)
        when (playState) {
            -3, -2 -> {
                mLoadingProgress?.setVisibility(View.GONE)
            }
            0 -> {
                mLoadingProgress?.setVisibility(View.GONE)
            }
            1, 6 -> {
                mLoadingProgress?.setVisibility(View.VISIBLE)
                if (playState == 6) {
                    isBuffering = true
                }
            }
            // For example, state 7 hides the spinner and clears isBuffering, while 2, 3 and 4 only
            // hide it; a value matched by no branch leaves the spinner as it was.
            2, 3, 4, 7 -> {
                if(playState == 7){
                    isBuffering = false
                }
                mLoadingProgress?.setVisibility(View.GONE)
            }
            -1 -> {
                mLoadingProgress?.setVisibility(View.GONE)
            }
            5 -> {
                mLoadingProgress?.setVisibility(View.GONE)
            }
        }
    }

    fun onFirstStartPlay() {
        controlView.onFirstStartPlay()
    }

    fun removeCustomView() {
        customView = null
    }

    /**
     * The stored listener is cleared whichever listener is passed, while the inner views are told
     * to remove that specific one.
     */
    fun removeEventListener(listener: PlayerEventListener) {
        eventListener = null
        controlView.removeEventListener(listener)
        customView?.removeEventListener(listener)
    }

    /**
     * For example, a drawable passed before any play-state change is shown; one passed afterwards
     * is ignored.
     */
    fun updateBackgroundRes(drawable: Drawable) {
        if (!isUpdate) {
            background = drawable
        }
    }

    override fun onClick(v: View?) {
    }

    /**
     * Returns true to consume the press when the wrapper reports fullscreen; a null wrapper counts
     * as not fullscreen.
     */
    override fun onBackPressed(): Boolean {
        if (mControlWrapper?.isFullScreen() == true) {
            stopFullScreen()
            return true
        }
        return super.onBackPressed()
    }

    fun updateViewConfig(config: ControlConfig?) {
        mConfig = config
        controlView.updateViewConfig(config)
    }

    /**
     * Does nothing when no custom view is set.
     */
    fun updateCustomData(json: EventParams) {
        customView?.updateCustomData(json)
    }
}

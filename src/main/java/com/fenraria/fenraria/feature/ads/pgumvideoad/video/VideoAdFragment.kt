/*
 * Plays one video ad from videoUrl and tells a VideoAdListener when playback ends or fails. A
 * single shared event listener drives the UI: buffering shows an animated loading overlay, ready
 * hides it and starts playback, and ended goes through notifyCompleted. The URL and listener must
 * be set before the fragment resumes. The keep-screen-on flag set in onViewCreated is cleared in
 * onDestroyView. Mute state lives in muted and savedVolume and outlives a player rebuild, because
 * initializePlayer reapplies it.
 */
package com.fenraria.fenraria.feature.ads.pgumvideoad.video

import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.ui.PlayerView
import com.fenraria.fenraria.R
import com.fenraria.fenraria.core.base.BaseFragment
import com.fenraria.fenraria.core.base.BasePresenter
import com.fenraria.fenraria.global.util.animation.ViewAnimator

/**
 * A player is built in onResume when none exists and is released on pause or stop, with
 * resumePosition carrying the position across.
 */
class VideoAdFragment : BaseFragment<BasePresenter<*>>() {

    private var videoUrl: String? = null
    private var listener: VideoAdListener? = null
    private var player: SimpleExoPlayer? = null

    private var playerListener: Player.EventListener? = null
    /**
     * Milliseconds taken from currentPosition; it stays 0 until the first save, so the first
     * onResume seeks to the start. Pausing at 12500 ms makes the next onResume seek to 12500.
     */
    private var resumePosition: Long = 0

    /**
     * Holds the volume captured when muting, so unmuting returns to that level instead of a fixed
     * one.
     */
    private var savedVolume: Float = 0.toFloat()

    private var muted: Boolean = false

    /**
     * Lets onCompleted fire at most once, even if the ended state is reported again.
     */
    private var completed: Boolean = false

    interface VideoAdListener {
        fun onCompleted()
        fun onError()
    }

    private fun ensurePlayerListener() {
        // Created once and reused by every rebuilt player, so initializePlayer can remove and
        // re-add the same object.
        if (playerListener == null) {
            playerListener = object : Player.EventListener {


                override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
                    Log.d(
                        "VideoAD", "onPlayerStateChanged : " + playbackState
                    )
                    // Playback states: 2 = buffering, 3 = ready, 4 = ended
                    when (playbackState) {
                        2 -> {
                            showLoading(true)
                        }


                        3 -> {
                            showLoading(false)
                            // Runs on every transition to ready, including after a seek or a
                            // rebuffer, so playback resumes on its own.
                            play()
                        }
                        4 -> {
                            notifyCompleted()
                        }
                    }
                }


                override fun onPlayerError(error: ExoPlaybackException) {
                    Log.d("VideoAD", "onPlayerError " + error.cause)
                    // No release or retry happens here; what follows is left to the listener.
                    listener?.onError()
                }

            }
        }
    }

    private fun setupMuteButton() {
        requireView().findViewById<ImageView>(R.id.ivMuteAd).setOnClickListener {
            toggleMute()
        }
    }

    private fun setupWindow() {
        activity?.window?.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        setupMuteButton()
    }

    fun setVideoUrl(videoUrl: String) {
        this.videoUrl = videoUrl
    }

    fun setListener(mListener: VideoAdListener) {
        this.listener = mListener
    }


    private fun toggleMute() {
        if (muted) {
            player?.volume = savedVolume
            requireView().findViewById<ImageView>(R.id.ivMuteAd).setImageResource(R.drawable.ic_volume)
        } else {
            savedVolume = player?.volume!!
            player?.volume = 0f
            requireView().findViewById<ImageView>(R.id.ivMuteAd).setImageResource(R.drawable.ic_volume_off)
        }
        // Flipped after either branch, so muted always matches the icon just set.
        muted = !muted
    }

    private fun releasePlayer() {
        // Detaching first keeps the state changes caused by stop() from reaching the shared
        // listener.
        playerListener?.let {
            player?.removeListener(it)
        }
        player?.stop()
        player?.clearVideoSurface()
        player?.release()
        // Clearing the reference lets onResume build a fresh player and makes later saves no-ops.
        player = null
    }

    private fun initializePlayer(uri: Uri) {
        // Reset only when playback starts over from the beginning.
        if (resumePosition == 0L) completed = false
        ensurePlayerListener()

        player = SimpleExoPlayer.Builder(requireContext()).build().apply {
            if (muted) volume = 0f
            // Removing before adding keeps the shared listener registered at most once on this
            // player.
            removeListener(playerListener!!)
            addListener(playerListener!!)

            // Needs the inflated view, so a player can only be built between onViewCreated and
            // onDestroyView.
            requireView().findViewById<PlayerView>(R.id.mExoPlayerView).player = this

            val mediaSource = MediaItem.fromUri(
                uri
            )

            setMediaItem(mediaSource)
            // prepare() only starts loading; playback begins when the listener sees the ready
            // state and calls play().
            prepare()
        }
    }

    private fun savePlayerState() {
        player?.let {
            // A no-op when player is null, so with onPause followed by onStop only the first call
            // saves; the second keeps the stored position.
            it.playWhenReady = false
            resumePosition = it.currentPosition
            releasePlayer()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        setRootView(inflater.inflate(R.layout.fragment_video_ad, container, false))
        return getRootView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupWindow()
    }

    override fun onDestroyView() {
        releasePlayer()
        activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        if (player == null) {
            // videoUrl must be set before onResume.
            val uri = Uri.parse(videoUrl)
            initializePlayer(uri)
            // Seeking right after prepare starts playback at resumePosition, or at the beginning
            // when it is 0.
            player?.seekTo(resumePosition)
        }
    }

    override fun onPause() {
        savePlayerState()
        super.onPause()
    }

    override fun onStop() {
        savePlayerState()
        super.onStop()
    }

    private fun notifyCompleted() {
        if (!completed) {
            completed = true
            listener?.onCompleted()
        }
    }

    fun showLoading(show: Boolean) {
        // These two early returns skip animating the overlay into the state it already has, such
        // as repeated buffering events while it is visible.
        if (requireView().findViewById<FrameLayout>(R.id.flLoading).visibility == View.GONE && !show) return
        if (requireView().findViewById<FrameLayout>(R.id.flLoading).visibility == View.VISIBLE && show) return

        ViewAnimator.animate(
            requireView().findViewById<FrameLayout>(R.id.flLoading),
            if (show) ViewAnimator.AnimationType.IN else ViewAnimator.AnimationType.OUT,
            400
        )
    }

    fun play() {
        // Guards calls that arrive after the player has been released.
        if (player == null) return
        player?.playWhenReady = true
        player?.play()
    }
}

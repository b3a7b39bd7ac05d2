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
import com.google.android.exoplayer2.a1
import com.google.android.exoplayer2.j2
import com.google.android.exoplayer2.l1
import com.google.android.exoplayer2.w1
import com.google.android.exoplayer2.ui.PlayerView
import com.fenraria.fenraria.R
import com.fenraria.fenraria.core.base.BaseFragment
import com.fenraria.fenraria.core.base.BasePresenter
import com.fenraria.fenraria.global.util.animation.ViewAnimator

/**
 * A player is built in onStart when none exists and is released on pause or stop, with
 * resumePosition carrying the position across.
 */
class VideoAdFragment : BaseFragment<BasePresenter<*>>() {

    private var videoUrl: String? = null
    private var listener: VideoAdListener? = null
    private var player: j2? = null

    private var playerListener: w1.c? = null
    private var resumePosition: Long = 0

    private var savedVolume: Float = 0.toFloat()

    private var muted: Boolean = false

    private var completed: Boolean = false

    interface VideoAdListener {
        fun onCompleted()
        fun onError()
    }

    /**
     * One listener instance is kept so releasePlayer detaches the same object that
     * initializePlayer attached.
     */
    private fun ensurePlayerListener() {
        if (playerListener == null) {
            playerListener = object : w1.c {


                override fun J(playWhenReady: Boolean, playbackState: Int) {
                    Log.d(
                        "VideoAD", "onPlayerStateChanged : " + playbackState
                    )
                    // Playback states: 2 = buffering, 3 = ready, 4 = ended
                    when (playbackState) {
                        2 -> {
                            showLoading(true)
                        }


                        // play runs every time the ready state is reported, including after
                        // buffering.
                        3 -> {
                            showLoading(false)
                            play()
                        }
                        4 -> {
                            notifyCompleted()
                        }
                    }
                }


                override fun n(error: a1) {
                    Log.d("VideoAD", "onPlayerError " + error.cause)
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
            player?.g1(savedVolume)
            requireView().findViewById<ImageView>(R.id.ivMuteAd).setImageResource(R.drawable.ic_volume)
        } else {
            // The value saved here is written back on unmute. The !! throws if no player exists.
            savedVolume = player?.P0()!!
            player?.g1(0f)
            requireView().findViewById<ImageView>(R.id.ivMuteAd).setImageResource(R.drawable.ic_volume_off)
        }
        muted = !muted
    }

    private fun releasePlayer() {
        playerListener?.let {
            player?.v(it)
        }
        player?.Z()
        player?.K0()
        player?.T0()
        // Clearing the reference lets onStart build a fresh player and makes later saves no-ops.
        player = null
    }

    private fun initializePlayer(uri: Uri) {
        // Reset so each new player can report completion once.
        completed = false
        ensurePlayerListener()

        player = j2.b(requireContext()).x().apply {
            v(playerListener!!)
            s(playerListener!!)

            requireView().findViewById<PlayerView>(R.id.mExoPlayerView).player = this

            val mediaSource = l1.b(
                uri
            )

            X(mediaSource)
            e()
        }
    }

    /**
     * Runs from both onPause and onStop. After the first release, player is null and the second
     * call does nothing.
     */
    private fun savePlayerState() {
        player?.let {
            if (it.j()) {
                player?.let {
                    it.y(false)
                    // The position is read before releasePlayer drops the player.
                    resumePosition = it.currentPosition
                }
                releasePlayer()
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        rootView = inflater.inflate(R.layout.fragment_video_ad, container, false)
        return rootView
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

    override fun onStart() {
        super.onStart()
        if (player == null) {
            // videoUrl must be set before onStart.
            val uri = Uri.parse(videoUrl)
            initializePlayer(uri)
            player?.W(resumePosition)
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
        // Guards against repeated end states firing onCompleted twice.
        if (!completed) {
            completed = true
            listener?.onCompleted()
        }
    }

    fun showLoading(show: Boolean) {
        // Skip when already in the requested state, so the 400 ms animation is not replayed.
        if (requireView().findViewById<FrameLayout>(R.id.flLoading).visibility == View.GONE && !show) return
        if (requireView().findViewById<FrameLayout>(R.id.flLoading).visibility == View.VISIBLE && show) return

        ViewAnimator.animate(
            requireView().findViewById<FrameLayout>(R.id.flLoading),
            if (show) ViewAnimator.AnimationType.IN else ViewAnimator.AnimationType.OUT,
            400
        )
    }

    fun play() {
        if (player == null) return
        player?.y(true)
        player?.C()
    }
}

/*
 * Displays one workout from a list at a time in a bottom sheet, with its details and a streamed
 * video, and lets two arrow buttons step through the list. Each step releases the current player,
 * moves currentIndex and renders again. showWorkout builds a player only when none exists, so
 * releasePlayer must come first for a new video to load. The screen stays on from view creation
 * until onDestroyView, which also releases the player.
 */
package com.fenraria.fenraria.feature.workout.badge

import android.content.Context
import android.net.Uri
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.ui.PlayerView
import com.fenraria.fenraria.BuildConfig
import com.fenraria.fenraria.R
import com.fenraria.fenraria.feature.workout.model.WorkoutDetailItem
import com.fenraria.fenraria.global.component.dialog.BaseBottomSheetDialog

/**
 * currentIndex must lie within workouts, since showWorkout indexes the list directly; an empty
 * list throws there.
 */
class WorkoutDetailDialog(mContext: Context,
                          private val workouts: List<WorkoutDetailItem>,
                          private var currentIndex: Int
): BaseBottomSheetDialog(mContext, R.layout.dialog_workout_detail) {

    /**
     * Created once and reused, so every player gets the same instance, which releasePlayer later
     * removes.
     */
    private var playerListener: Player.EventListener? = null

    private var player: SimpleExoPlayer? = null

    /**
     * Does nothing on the last item; the index changes before showWorkout runs, because
     * updateNavigationButtons reads currentIndex rather than the argument.
     */
    private fun showNext() {
        if (currentIndex < workouts.lastIndex) {
            releasePlayer()
            showWorkout(++currentIndex)
        }
    }

    private fun showPrevious() {
        if (currentIndex > 0) {
            releasePlayer()
            showWorkout(--currentIndex)
        }
    }

    private fun setupListeners() {
        requireView().findViewById<ImageView>(R.id.ivNextWorkout).setOnClickListener {
            showNext()
        }

        requireView().findViewById<ImageView>(R.id.ivPreviousWorkout).setOnClickListener {
            showPrevious()
        }
    }

    private fun initPlayerListener() {
        if (playerListener == null) {
            playerListener = VideoPlayerListener()
        }
    }

    /**
     * With one workout, index 0 takes the first branch and both arrows end up disabled, since 0 <
     * 0 is false; with five workouts, index 4 disables only next.
     */
    private fun updateNavigationButtons() {
        when (currentIndex) {
            0 -> {
                requireView().findViewById<ImageView>(R.id.ivPreviousWorkout).isEnabled = false
                requireView().findViewById<ImageView>(R.id.ivNextWorkout).isEnabled = currentIndex < workouts.lastIndex
            }
            workouts.lastIndex -> {
                requireView().findViewById<ImageView>(R.id.ivNextWorkout).isEnabled = false
                requireView().findViewById<ImageView>(R.id.ivPreviousWorkout).isEnabled = true
            }
            else -> {
                requireView().findViewById<ImageView>(R.id.ivPreviousWorkout).isEnabled = true
                requireView().findViewById<ImageView>(R.id.ivNextWorkout).isEnabled = true
            }
        }
    }

    /**
     * Setting the field to null lets showWorkout build a fresh player; the null-safe calls make a
     * second call do nothing.
     */
    private fun releasePlayer() {
        playerListener?.let { player?.removeListener(it) }
        player?.stop()
        player?.clearVideoSurface()
        player?.release()
        player = null
    }

    /**
     * The non-null assertion holds because initPlayerListener has just set the listener; the
     * player is attached to the view and prepared, and this code does not set playWhenReady.
     */
    private fun preparePlayer(uri: Uri) {
        initPlayerListener()
        player = SimpleExoPlayer.Builder(mContext).build().also {
            it.addListener(playerListener!!)
            requireView().findViewById<PlayerView>(R.id.exoPlayerView).player = it
            it.setMediaItem(MediaItem.fromUri(uri))
            it.prepare()
        }
    }

    private fun showWorkout(index: Int) {
        updateNavigationButtons()
        workouts[index].apply {
            requireView().findViewById<TextView>(R.id.tvTitle).text = title
            requireView().findViewById<TextView>(R.id.tvDescription).text = description
            // The position is one-based: index 2 of five workouts reads "3/5".
            requireView().findViewById<TextView>(R.id.tvIndicator).text = String.format("%s/%s", index + 1, workouts.size)

            requireView().findViewById<TextView>(R.id.tvTime).text = String.format(getString(R.string.workout_detail_time), duration)

            // Only the exact string "0" picks the fixed text; any other value, null included, is
            // passed into the template.
            requireView().findViewById<TextView>(R.id.tvRepeat).text = when (repeat) {
                "0" -> getString(R.string.workout_without_repeat)
                else -> String.format(getString(R.string.workout_detail_time), repeat)
            }

            requireView().findViewById<TextView>(R.id.tvRest).text = when (rest) {
                "0" -> getString(R.string.workout_without_rest)
                else -> String.format(getString(R.string.workout_detail_time), rest)
            }

            requireView().findViewById<TextView>(R.id.tvSet).text = String.format(getString(R.string.workout_detail_set), set)
            // Loads the video only when no player exists; the URI is the build's file base with
            // the item's video path appended.
            if (player == null) {
                preparePlayer(Uri.parse(BuildConfig.URL_FILE + video))
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        releasePlayer()
        activity?.window?.clearFlags(
            android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
        )
    }

    override fun onContentViewCreated(view: View) {
        activity?.window?.addFlags(
            android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
        )
        showWorkout(currentIndex)
        setupListeners()
    }


    /**
     * Only logs state changes and errors; it does not change playback.
     */
    class VideoPlayerListener: Player.EventListener {
        override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
            Log.d("VideoAD", "onPlayerStateChanged : $playbackState")
        }

        override fun onPlayerError(error: ExoPlaybackException) {
            Log.d("VideoAD", "onPlayerError ${error.cause}")
        }

    }

}

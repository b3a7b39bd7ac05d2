/*
 * Renders a comment thread in a RecyclerView and nests a new CommentAdapter for each row that has
 * replies, with depth counting the nesting level. Each bind draws the divider, then the comment
 * fields, then the replies. The reply button toggles an inline input. Sending passes the parent id
 * and text to onReplyClick, together with a handler that appends a returned Comment to the
 * parent's replies and redraws that row. setComments must run before any insert or bind.
 */
package com.fenraria.fenraria.feature.main.sheet.blog.detailblog.adapter

import android.annotation.SuppressLint
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.fenraria.fenraria.R
import com.fenraria.fenraria.feature.main.blog.model.PostAction
import com.fenraria.fenraria.feature.main.blog.model2.Comment
import com.fenraria.fenraria.global.util.DateFormatter
import com.fenraria.fenraria.global.util.loadImage
import common.android.ui.view.extensions.hide
import common.android.ui.view.extensions.show
import kotlinx.android.synthetic.main.item_comment.view.*

class CommentAdapter(
    private var depth: Int = 0,
    private val onReplyClick: (Int, String, (Comment?) -> Unit) -> Unit,
) :
    RecyclerView.Adapter<CommentAdapter.CommentViewHolder>() {

    // Null until setComments runs; getItemCount reports 0 meanwhile.
    private var comments: MutableList<Comment>? = null

    override fun getItemCount() = comments?.size ?: 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CommentViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.item_comment, parent, false)
        return CommentViewHolder(view)
    }

    override fun onBindViewHolder(holder: CommentViewHolder, position: Int) {
        bindSeparator(holder)
        bindComment(holder, position)
        bindReplies(holder, position)
    }

    // A position of -1 appends and notifies the new last index, so the list must already be set
    // through setComments.
    fun insertComment(position: Int = -1, comment: Comment) {
        if (position == -1) {
            comments?.add(comment)
            notifyItemInserted(comments!!.size - 1)
        } else {
            comments?.add(position, comment)
            notifyItemInserted(position)
        }
    }

    // Nested replies get a divider to show their depth
    private fun bindSeparator(holder: CommentViewHolder) {
        // Holders are recycled, so the old divider is removed before a new one is inflated, which
        // keeps one divider per row; depth 0 rows hide the container.
        holder.itemView.separatorContainer.removeAllViews()
        holder.itemView.separatorContainer.visibility = if (depth > 0) View.VISIBLE else View.GONE

        val view = LayoutInflater.from(holder.itemView.context)
            .inflate(
                R.layout.part_divider,
                holder.itemView.separatorContainer,
                false
            )
        holder.itemView.separatorContainer.addView(view)
        holder.itemView.clComment.requestLayout()
    }

    private fun bindComment(holder: CommentViewHolder, position: Int) {
        val comment = comments!![position]

        holder.itemView.ivAvatar.loadImage(comment.avatar, R.drawable.avatar_tmp)

        holder.itemView.tvUser.text = comment.user
        holder.itemView.tvTime.text = String.format(
            holder.itemView.context.getString(R.string.posted_at),
            DateFormatter.toLocalDate(comment.createdAt)
        )
        holder.itemView.tvBody.text = Html.fromHtml(comment.content)

        bindReplyButton(holder, comment, position)

        // isReply is set by the parent adapter in bindReplies, so only nested rows show whose
        // comment they answer.
        if (comment.isReply) {
            holder.itemView.tvReplyTo.show()
            holder.itemView.tvReplyTo.text = String.format(
                holder.itemView.context.getString(R.string.reply_to),
                comment.replyTo
            )
        }

        if (comment.isAdmin) {
            holder.itemView.clComment.setBackgroundResource(R.drawable.shape_rect_solid)
        } else {
            // Resource 0 clears an admin background left on a recycled row.
            holder.itemView.clComment.setBackgroundResource(0)
        }

        // INVISIBLE hides the pending label but keeps its space in the layout.
        holder.itemView.tvPending.visibility = if (comment.isActive) {
            View.INVISIBLE
        } else {
            View.VISIBLE
        }
    }

    private fun bindReplyButton(holder: CommentViewHolder, comment: Comment, position: Int) {
        holder.itemView.tvReply?.setOnClickListener(
            CommentReplyClickListener(
                holder.itemView,
                this,
                comment,
                position
            )
        )
    }

    private fun bindReplies(holder: CommentViewHolder, position: Int) {
        val replies = comments!![position].reply

        if (replies.isNullOrEmpty()) {
            holder.itemView.rvReply.hide()
        } else {
            holder.itemView.rvReply.show()
            holder.itemView.rvReply.layoutManager =
                LinearLayoutManager(holder.itemView.rvReply.context)
            // The same onReplyClick is passed down, so replies at any depth reach one handler, and
            // depth + 1 turns on their divider.
            val adapter = CommentAdapter(depth + 1, onReplyClick)
            // Each reply is flagged and given its parent's user name, or "" when that is null, on
            // every bind before its adapter receives it.
            replies.forEach {
                it.isReply = true
                it.replyTo = comments!![position].user ?: ""
            }
            adapter.setComments(replies)
            holder.itemView.rvReply.adapter = adapter
            holder.itemView.rvReply.setHasFixedSize(true)
        }
    }

    // The first call keeps the given list itself, not a copy, so insertComment adds go into the
    // caller's list. Later calls refill the same list in place and redraw every row.
    @SuppressLint("NotifyDataSetChanged")
    fun setComments(dataList: List<Comment>): CommentAdapter {
        if (comments == null) {
            comments = dataList as MutableList<Comment>?
            notifyDataSetChanged()
        } else {
            comments?.clear()
            comments?.addAll(dataList)
            notifyDataSetChanged()
        }
        return this
    }

    inner class CommentViewHolder(view: View) : RecyclerView.ViewHolder(view)

    private fun createReplyHandler(
        itemView: View,
        comment: Comment,
        position: Int
    ): (Comment?) -> Unit = { reply: Comment? ->
        if (reply != null) {
            // A new list is built from the old replies, or an empty one when they are null, plus
            // the reply, then assigned back to the comment.
            comment.reply = (comment.reply.orEmpty() + reply).toMutableList()
            itemView.etComment.text.clear()
            itemView.etComment.tag = null
            // The row may have moved since it was bound (a comment inserted above), so it is looked up.
            comments!!.indexOf(comment).let { if (it >= 0) notifyItemChanged(it) }
        }
    }

    // The comment field's tag holds the reply state: null or SELECT opens it, REPLY sends it
    private class CommentReplyClickListener(
        private val itemView: View,
        private val adapter: CommentAdapter,
        private val comment: Comment,
        private val position: Int
    ) :
        View.OnClickListener {
        override fun onClick(view: View) {
            when (itemView.etComment.tag) {
                PostAction.SELECT, null -> {
                    itemView.etComment.show()
                    itemView.etComment.tag = PostAction.REPLY
                    itemView.tvReply.isSelected = true
                }

                PostAction.REPLY -> {
                    // Blank text sends nothing and leaves the field open. After a send the field
                    // closes at once, before any response; the text is cleared only by the reply
                    // handler when a Comment arrives.
                    if (itemView.etComment.text.toString().trim().isNotEmpty()) {
                        adapter.onReplyClick.invoke(
                            comment.id,
                            itemView.etComment.text.toString(),
                            adapter.createReplyHandler(itemView, comment, position)
                        )
                        itemView.etComment.hide()
                        itemView.etComment.tag = PostAction.SELECT
                        itemView.tvReply.isSelected = false
                    }
                }
            }
        }
    }

}

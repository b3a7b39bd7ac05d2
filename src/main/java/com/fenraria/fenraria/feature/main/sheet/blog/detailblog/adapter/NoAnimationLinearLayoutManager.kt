/*
 * A LinearLayoutManager that reports no support for predictive item animations, so RecyclerView
 * skips those predictive layout passes.
 */
package com.fenraria.fenraria.feature.main.sheet.blog.detailblog.adapter

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager

class NoAnimationLinearLayoutManager(context: Context) : LinearLayoutManager(context) {
    override fun supportsPredictiveItemAnimations(): Boolean {
        return false
    }
}

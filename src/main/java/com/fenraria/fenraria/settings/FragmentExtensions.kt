package com.fenraria.fenraria.settings

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

fun FragmentManager.getCurrentFragment(id : Int): Fragment? {
    return findFragmentById(id)
}
fun FragmentManager.loadFragment(frag : Fragment, id : Int,tag : String?) {
    beginTransaction().apply {
        o(id, frag,tag)
        // Only a non-null tag is passed to e.
        if(tag!=null) e(tag)
        setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out, android.R.anim.fade_in, android.R.anim.fade_out)
        g()
    }
}

fun FragmentManager.removeAnpPopLatestFragment() {
    // The size check avoids indexing an empty list; j is called either way.
    if(fragments.size != 0) {
        val frag = fragments[fragments.size - 1]
        val trans = beginTransaction()
        trans.n(frag).g()
    }
    j()

}

package com.fenraria.fenraria.settings

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

fun FragmentManager.getCurrentFragment(id : Int): Fragment? {
    return findFragmentById(id)
}
fun FragmentManager.loadFragment(frag : Fragment, id : Int,tag : String?) {
    beginTransaction().apply {
        setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out, android.R.anim.fade_in, android.R.anim.fade_out)
        replace(id, frag,tag)
        // Only a non-null tag is passed to addToBackStack.
        if(tag!=null) addToBackStack(tag)
        commit()
    }
}

fun FragmentManager.removeAnpPopLatestFragment() {
    // The size check avoids indexing an empty list; popBackStack is called either way.
    if(fragments.size != 0) {
        val frag = fragments[fragments.size - 1]
        val trans = beginTransaction()
        trans.remove(frag).commit()
    }
    popBackStack()

}

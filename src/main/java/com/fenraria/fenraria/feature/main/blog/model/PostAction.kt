/*
 * Actions on a post, each built with a lowercase label that is passed only to the constructor.
 */
package com.fenraria.fenraria.feature.main.blog.model

enum class PostAction(text: String) {
    SELECT("select"),
    REPLY("reply")
}

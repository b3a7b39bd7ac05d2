/*
 * Holds the chat page address in one public, mutable static string.
 */
package com.fenraria.fenraria.settings;

public class ChatConfig {

    public static String chatUrl = "https://go.crisp.chat/chat/embed/?website_id=YOUR_CRISP_WEBSITE_ID";

}

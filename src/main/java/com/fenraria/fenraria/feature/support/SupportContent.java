package com.fenraria.fenraria.feature.support;

/**
 * FAQ content: groups[i] is a question and children[i] its answer.
 */
public class SupportContent {
    public String[] groups;
    public String[] children;
}

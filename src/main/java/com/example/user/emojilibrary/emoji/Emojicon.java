/*
 * Immutable holder of an emoji's text, set once at construction and returned unchanged by
 * getEmoji.
 */
package com.example.user.emojilibrary.emoji;

/**
 * One emoji, kept as its text.
 */
public class Emojicon {

    private final String emoji;

    public Emojicon(String emoji) {
        this.emoji = emoji;
    }

    public String getEmoji() {
        return emoji;
    }
}

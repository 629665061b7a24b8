package com.brimevo.data.model

/**
 * What a created app shows: a website, an HTML project, or an image or video file.
 */
enum class AppType {
    WEB,
    HTML,
    IMAGE,
    VIDEO
}

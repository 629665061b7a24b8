/*
 * Enumerates six animation styles, each carrying a Chinese display label.
 */
package com.brimevo.ui.theme

/** 动画风格 */
enum class AnimationStyle(val displayName: String) {
    SMOOTH("丝滑流畅"),
    BOUNCY("弹性活力"),
    SNAPPY("干脆利落"),
    ELEGANT("优雅缓慢"),
    PLAYFUL("俏皮跳跃"),
    DRAMATIC("戏剧张力")
}

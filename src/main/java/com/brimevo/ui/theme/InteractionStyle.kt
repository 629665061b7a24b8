/*
 * Enumerates six interaction feedback styles, each with a Chinese display label.
 */
package com.brimevo.ui.theme

/** 交互风格 */
enum class InteractionStyle(val displayName: String) {
    RIPPLE("水波涟漪"),
    GLOW("光晕扩散"),
    SCALE("缩放脉冲"),
    SHAKE("微震反馈"),
    MORPH("形态变换"),
    PARTICLE("粒子迸发")
}

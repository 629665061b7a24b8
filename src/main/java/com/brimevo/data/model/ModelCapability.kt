package com.brimevo.data.model

/** What a model can do, shown as a tag on the model. */
enum class ModelCapability(val displayName: String) {
    TEXT("文本"),
    VISION("图像理解"),
    IMAGE_GENERATION("图像生成"),
}

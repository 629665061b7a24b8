/*
 * Each sort option carries a fixed label string in displayName.
 */
package com.brimevo.ui.screens

/**
 * 模型排序方式
 */
enum class ModelSortType(val displayName: String) {
    NAME("名称"),
    CONTEXT("上下文"),
    /**
     * Only the arrow suffix tells the two price labels apart.
     */
    PRICE_LOW("价格↑"),
    PRICE_HIGH("价格↓")
}

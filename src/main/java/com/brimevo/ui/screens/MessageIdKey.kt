/*
 * Item key function that keys each message by its id.
 */
package com.brimevo.ui.screens

import com.brimevo.core.ai.htmlcoding.HtmlCodingMessage

private object MessageIdKey : (HtmlCodingMessage) -> Any {
    override fun invoke(message: HtmlCodingMessage): Any = message.id
}

/*
 * One support chat entry: its text and who sent it ("user" or the bot).
 */
package com.melvador.kalyan777.model

data class MessageModel(val message: String, val sender: String)

/*
 * One deposit or withdraw row as /transaction/ and /withdrawals/ send it. Every field defaults to
 * "" so Gson can build it through the no-argument constructor.
 */
package com.melvador.kalyan777.model

data class PaymentResponseData(
    val amount: String = "",
    val remark: String = "",
    val created_date: String = "",
    val time: String = "",
    val type: String = "",
    val status: String = "",
    val method: String = "",
    val bamount: String = "",
    val aamount: String = ""
)

/*
 * One game as /dashboard/ sends it: name, result and its open and close times.
 */
package com.melvador.kalyan777.model

data class DashboardGame(
    val name: String,
    val result: String,
    val open_time: String,
    val close_time: String
)

package com.zennenix.sdk.core.clients.responses.content

/**
 * A piece of campaign content, known by its id.
 */
interface IAmAContent {
    val id: String
}

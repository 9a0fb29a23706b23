package wx.game.sdk.plugin

/**
 * The game's role, as uploaded to the channel.
 */
data class GameRoleData(
    val roleId: String,
    val roleName: String,
    val roleLevel: String,
    val zoneId: String,
    val zoneName: String
)

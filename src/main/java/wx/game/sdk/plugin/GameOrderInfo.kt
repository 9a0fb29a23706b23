package wx.game.sdk.plugin

/**
 * An order from the game; amount is in yuan.
 */
data class GameOrderInfo(
    val amount: String,
    val productId: String,
    val productName: String,
    val extension: String
)

package ai.autox.android.xtaxi.passenger.order.control

/**
 * 表示场景
 */
enum class Scene {
    /**
     * 点A朝向不识别
     */
    TOWARD_NOT_SUPPORT_HEAD_IN,
    /**
     * 点B朝向不识别
     */
    TOWARD_NOT_SUPPORT_HEAD_OUT,
    /**
     * 寻位中
     */
    FIND_NEW_SPACE,
    /**
     * 单点导航中
     */
    GO_TO_NEW_SPACE,
    /**
     * 选择附近车位
     */
    CHOOSE_NEARBY,
    /**
     * 让我看看
     */
    GIVE_OPTIONS
}

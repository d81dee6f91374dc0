package core.lib.app.base

/** Fixed point amounts of the app's point shop. */
object PointConfig {
    /** Points a fully watched rewarded video earns (reported to the server as PointInfo.UNITY). */
    const val unityRewardPoint = 10
}

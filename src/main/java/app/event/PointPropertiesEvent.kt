package app.event

/**
 * The point properties (costs) were reloaded.
 */
class PointPropertiesEvent

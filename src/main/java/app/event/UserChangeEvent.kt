package app.event

/**
 * The stored user (AppPrefs.user) was replaced.
 */
class UserChangeEvent

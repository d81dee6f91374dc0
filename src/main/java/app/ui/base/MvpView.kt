package app.ui.base

/**
 * Base marker interface for views.
 */
interface MvpView

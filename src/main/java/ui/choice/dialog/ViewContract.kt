/*
 * Empty marker type that bounds the view type accepted by presenters.
 */
package ui.choice.dialog

interface ViewContract

package app.api

/**
 * Declares no members, so an instance carries nothing but its type.
 */
class ApiStubC

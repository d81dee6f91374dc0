/*
 * Built from a partner token; exposes only the nullable token value.
 */
package app.event

class PartnerToken(partnerToken: String, val token: String?)

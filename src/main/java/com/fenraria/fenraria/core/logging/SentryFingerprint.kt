/*
 * Fixed fingerprint strings for grouping Sentry events, passed to sendFingerprintedEvent.
 */
package com.fenraria.fenraria.core.logging

enum class SentryFingerprint(val value: String) {
    APP_CLEAR_DATA("app clear data")
}

/*
 * Defines a module-internal CancellationException with an empty message, unlike AuthException's
 * fixed text.
 */
package com.galnerio.rtk.service

import java.util.concurrent.CancellationException

internal class DisconnectException : CancellationException("")

/*
 * Defines a public CancellationException subclass whose message is always the same fixed Chinese
 * text.
 */
package com.galnerio.rtk.service

import java.util.concurrent.CancellationException

class AuthException : CancellationException("账号配置错误")

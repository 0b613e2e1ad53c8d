package com.fenranex.v2.maturedating.notification.external

/** The background worker's name for the one payload receiver. */
typealias OnPushPayloadBroadcastReceiver = PayloadBroadcastReceiver

package com.chat.app.event

import com.solnetro.base.model.AttendanceEvent

/**
 * Posted on the event bus (app.event.EventBus) when a connection carries an attendance result;
 * the home screen shows it.
 */
class ConnectEvent(val attendanceEvent: AttendanceEvent?)

/*
 * Exposes AlarmReceiverBroadcastRoot under this package and inherits all of its behavior
 * unchanged.
 */
package it.fenlatec.alarmreceiver;

import com.lorrinor.otml.alarmreceiver.AlarmReceiverBroadcastRoot;

public class AlarmReceiverBroadcast extends AlarmReceiverBroadcastRoot {
}

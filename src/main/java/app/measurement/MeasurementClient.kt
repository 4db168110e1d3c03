/*
 * Wraps the platform MeasurementManager callback calls as suspend functions. Each call suspends
 * the coroutine and hands the manager an executor that runs callbacks on the delivering thread,
 * plus an outcome receiver built from the continuation. The coroutine then resumes with the result
 * or throws the reported error.
 */
package app.measurement

import android.adservices.measurement.MeasurementManager
import android.annotation.SuppressLint
import android.content.Context
import android.net.Uri
import android.view.InputEvent
import androidx.core.os.asOutcomeReceiver
import java.util.concurrent.Executor
import kotlinx.coroutines.suspendCancellableCoroutine

@SuppressLint(
    "NewApi",
    "ClassVerificationFailure",
)
/**
 * Construction throws NullPointerException when the system returns no MeasurementManager. The
 * API-level lint is suppressed, so callers must ensure the device supports it.
 */
class MeasurementClient(context: Context) {
    @JvmField
    val measurementManager: MeasurementManager =
        context.getSystemService(MeasurementManager::class.java)!!

    /**
     * Resumes with the integer status exactly as the manager reports it.
     */
    suspend fun getMeasurementApiStatus(): Int = suspendCancellableCoroutine { continuation ->
        measurementManager.getMeasurementApiStatus(
            Executor { it.run() },
            /* outcomeReceiver= */
            continuation.asOutcomeReceiver(),
        )
    }

    suspend fun registerWebSources(webSourceParams: WebSourcesRequest) {
        return suspendCancellableCoroutine<Unit> { _ ->
            WebSourcesRegistration.checkSupported()
            throw NullPointerException()
        }
    }

    suspend fun registerWebSource(webSourceParams: WebSourceRequest) {
        return suspendCancellableCoroutine<Unit> { _ ->
            WebSourceRegistration.checkSupported()
            throw NullPointerException()
        }
    }

    suspend fun registerWebTrigger(webTriggerParams: WebTriggerRequest) {
        return suspendCancellableCoroutine<Unit> { _ ->
            WebTriggerRegistration.checkSupported()
            throw NullPointerException()
        }
    }

    /**
     * Returns once the manager reports the outcome, dropping the result value. Cancelling the
     * calling coroutine also ends the wait.
     */
    suspend fun registerSource(
        attributionSource: Uri,
        inputEvent: InputEvent?,
    ) {
        suspendCancellableCoroutine<Any> { continuation ->
            measurementManager.registerSource(
                attributionSource,
                inputEvent,
                /* executor= */
                Executor { it.run() },
                /* outcomeReceiver= */
                continuation.asOutcomeReceiver(),
            )
        }
    }

    suspend fun registerTrigger(trigger: Uri) {
        suspendCancellableCoroutine<Any> { continuation ->
            measurementManager.registerTrigger(
                trigger,
                Executor { it.run() },
                /* outcomeReceiver= */
                continuation.asOutcomeReceiver(),
            )
        }
    }
}

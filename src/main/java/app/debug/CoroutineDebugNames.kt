/*
 * Holds names for coroutine stack-trace debugging. Kotlin initialises the object on first use, so
 * the init block and both private name fields are evaluated then.
 */
@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER")

package app.debug

import coroutine.CoroutineFrame
import kotlin.coroutines.jvm.internal.BaseContinuationImpl

/**
 * 协程堆栈恢复相关的调试名称
 * 初始化时构造 `_COROUTINE.xxx` 调试帧，并解析相关类的规范名称
 */
object CoroutineDebugNames {

    @JvmField
    val INIT_FLAG: Int = 0

    init {
        // 帧的行号/文件名取自当前调用栈
        val userCodolestFrame = Exception().stackTrace[0]
        StackTraceElement(
            CoroutineFrame::class.java.simpleName.let { "_COROUTINE.$it" },
            "_",
            userCodolestFrame.fileName,
            userCodolestFrame.lineNumber,
        )
    }

    /**
     * getOrDefault replaces only a thrown exception; canonicalName itself may return null, which
     * is why both fields are nullable.
     */
    private val CONTINUATION_IMPL_CLASS_NAME: String? =
        runCatching { BaseContinuationImpl::class.java.canonicalName }
            .getOrDefault("kotlin.coroutines.jvm.internal.BaseContinuationImpl")

    private val STACK_TRACE_RECOVERY_CLASS_NAME: String? =
        runCatching { CoroutineDebugNames::class.java.canonicalName }
            .getOrDefault("kotlinx.coroutines.internal.StackTraceRecoveryKt")
}

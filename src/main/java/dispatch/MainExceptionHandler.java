package dispatch;

import android.os.Build;

import context.AbstractContextElement;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

import kotlinx.coroutines.x_2;
import kotlinx.coroutines.y_2;

public final class MainExceptionHandler extends AbstractContextElement implements y_2 {
    /**
     * Holding this means the lookup has not run yet. After the first call the field holds the
     * Method or null, so a failed lookup is never retried.
     */
    private volatile Object _preHandler = this;

    public MainExceptionHandler() {
        super(x_2.b);
    }

    @Override
    public final void I(Throwable th) throws IllegalAccessException, InvocationTargetException {
        if (Build.VERSION.SDK_INT >= 26 && Build.VERSION.SDK_INT < 28) {
            Object pre_handler = this._preHandler;
            Method method = null;
            if (pre_handler != this) {
                method = (Method) pre_handler;
            } else {
                try {
                    method = Thread.class.getDeclaredMethod("getUncaughtExceptionPreHandler");
                    // A method that is not public, or not static, is rejected because it is
                    // invoked below with a null receiver.
                    if (!Modifier.isPublic(method.getModifiers()) || !Modifier.isStatic(method.getModifiers())) {
                        method = null;
                    }
                } catch (Throwable unused) {
                    method = null;
                }
                this._preHandler = method;
            }

            Object obj = null;
            if (method != null) {
                obj =  method.invoke(null);
            }
            // If the lookup failed, or the call returned null or some other type, there is no
            // handler and the throwable is not forwarded.
            Thread.UncaughtExceptionHandler uncaughtExceptionHandler = obj instanceof Thread.UncaughtExceptionHandler
                    ? (Thread.UncaughtExceptionHandler) obj : null;
            if (uncaughtExceptionHandler != null) {
                uncaughtExceptionHandler.uncaughtException(Thread.currentThread(), th);
            }
        }
    }
}

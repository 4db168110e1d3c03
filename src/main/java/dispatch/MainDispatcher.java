/*
 * Abstract coroutine dispatcher that names itself in toString by comparing itself with the
 * dispatcher in MainDispatcherHolder. That dispatcher prints as Dispatchers.Main and its immediate
 * variant as Dispatchers.Main.immediate; any other instance prints as its simple class name, '@'
 * and the value from b0_2.i.
 */
package dispatch;

import kotlinx.coroutines.b0_2;
import kotlinx.coroutines.g0_2;
import kotlinx.coroutines.j0_2;
import kotlinx.coroutines.w_2;

import loader.MainDispatcherHolder;

import scheduler.DefaultDispatcherImpl;

public abstract class MainDispatcher extends w_2 implements g0_2 {
    public abstract MainDispatcher getImmediate();

    @Override
    public String toString() {
        String str;
        DefaultDispatcherImpl defaultDispatcher = j0_2.a;
        MainDispatcher mainDispatcher = MainDispatcherHolder.dispatcher;
        if (this == mainDispatcher) {
            str = "Dispatchers.Main";
        } else {
            MainDispatcher immediate;
            try {
                // If getImmediate throws UnsupportedOperationException, the held dispatcher has no
                // immediate variant, so the fallback name is used.
                immediate = mainDispatcher.getImmediate();
            } catch (UnsupportedOperationException unused2) {
                immediate = null;
            }
            if (this == immediate) {
                str = "Dispatchers.Main.immediate";
            } else
                str = null;
        }
        return str != null ? str : getClass().getSimpleName() + '@' + b0_2.i(this);
    }
}

/*
 * Builds a Handler on the main looper whose messages are asynchronous when the platform allows it.
 * From API 28 it calls Handler.createAsync through reflection. Below that it tries the
 * three-argument constructor with the async flag set to true, and if that is missing it falls back
 * to a plain Handler. The companion's init runs this once, when the class is first loaded, and
 * swallows any failure.
 */
package app.mainthread

import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.Choreographer

abstract class MainHandler {
    companion object {
        @Volatile
        private var choreographer: Choreographer? = null

        init {
            // The wrapper is built eagerly; the result is not kept.
            try {
                HandlerWrapper(createMainHandler(Looper.getMainLooper()))
            } catch (e: Throwable) {
            }
        }

        @JvmStatic
        fun createMainHandler(mainLooper: Looper): Handler {
            if (Build.VERSION.SDK_INT >= 28) {
                val createAsyncMethod = Handler::class.java
                    .getDeclaredMethod("createAsync", Looper::class.java)
                return createAsyncMethod.invoke(null, mainLooper) as Handler
            }
            try {
                val constructor = Handler::class.java
                    .getDeclaredConstructor(
                        Looper::class.java, Handler.Callback::class.java, Boolean::class.javaPrimitiveType
                    )
                // The null argument is the callback and true is the async flag. Only
                // NoSuchMethodException leads to the plain Handler; any other reflection error is
                // thrown to the caller.
                return constructor.newInstance(mainLooper, null, true)
            } catch (ignored: NoSuchMethodException) {
            }
            return Handler(mainLooper)
        }
    }
}

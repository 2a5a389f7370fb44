package support

import org.junit.runners.model.FrameworkMethod
import org.robolectric.RobolectricTestRunner
import org.robolectric.internal.bytecode.InstrumentationConfiguration
import java.util.IdentityHashMap

/**
 * Robolectric's runner, with the console-server stand-in (and its broker) loaded outside the Android
 * sandbox, so that one server serves every test class in the JVM. Each test runs in a sandbox of its
 * own, so that the app's singletons start anew, as in a new app process.
 */
class AppTestRunner(testClass: Class<*>) : RobolectricTestRunner(testClass) {
    override fun createClassLoaderConfig(method: FrameworkMethod): InstrumentationConfiguration =
        InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
            .doNotAcquirePackage("stubs.server")
            .doNotAcquirePackage("io.moquette")
            .doNotAcquirePackage("io.netty")
            // A configuration that differs per test run makes Robolectric build a new sandbox for it.
            .doNotAcquireClass("support.Process" + synchronized(processes) { processes.getOrPut(method) { processes.size } })
            .build()

    companion object {
        private val processes = IdentityHashMap<FrameworkMethod, Int>()
    }
}

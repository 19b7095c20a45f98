package ai.autox.android.xtaxi.core.bussiness

interface WorkFlow {

    val currentStep: Int

    val isDone: Boolean
    val dataMap: MutableMap<String, Any>
    fun processNext()
    fun processNext(currentTag: String)

    val isDestroy: Boolean
    fun destroy()
    fun notify(key: String)
    fun reset()
    /**
     * exec defaults to true, so a jump runs the target step at once.
     */
    fun jumpTo(cls: Class<out WorkStep>, exec: Boolean = true)
    fun getStepIndex(name: String): Int
    val nextStep: Int
    fun getStepName(index: Int): String
}

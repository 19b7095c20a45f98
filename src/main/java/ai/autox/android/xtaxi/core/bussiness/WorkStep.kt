package ai.autox.android.xtaxi.core.bussiness

interface WorkStep {
    fun intercept(flow: WorkFlow)
    fun onWorkFlowDestory() {}
    fun onReset() {}
    fun onJumpTo(cls: Class<out WorkStep>) {}
    /**
     * Optional tag that lets processNext(tag) and getStepIndex find the step by name.
     */
    fun tag(): String? = null
}

/*
 * Runs a list of WorkSteps in order, one at a time. processNext marks the slot at nextIndex done,
 * advances, and calls that step's intercept. The step calls back later to move on. jumpTo
 * repositions nextIndex, and reset rewinds everything. stepIndices lets steps be found by class
 * name or tag. When processNext is called after the last step has run, it destroys the flow, and
 * every step is told.
 */
package ai.autox.android.xtaxi.core.bussiness

internal class RealWorkFlow(val steps: List<WorkStep>) : WorkFlow {
    // 0 == WAITING, 1 == DONE
    private val doneFlags: IntArray = IntArray(steps.size)
    /**
     * This is the index of the step the next processNext will run; it equals steps.size once all
     * steps have run.
     */
    private var nextIndex = 0
    private val dataContainer = HashMap<String, Any>()
    /**
     * The value is -1 before the first step runs and again after reset.
     */
    override var currentStep: Int = -1
        private set
    /**
     * Once set, processNext, notify and jumpTo return at once; only reset clears it.
     */
    private var hasDestroy = false
    /**
     * Built on first access: each step's class name, and its tag if present, map to its index.
     * Names and tags share one map, and a later step with the same key replaces an earlier one.
     * Example: steps [A tagged "pay", B] give {A's class name: 0, "pay": 0, B's class name: 1}.
     */
    private var stepIndices: Map<String, Int>? = null
        get() {
            if (field == null) {
                field = run {
                    val steps = steps
                    val map: MutableMap<String, Int> = HashMap()
                    for (index in steps.indices) {
                        val step = steps[index]
                        map[step.javaClass.name] = index
                        val tag = step.tag()
                        if (tag != null) {
                            map[tag] = index
                        }
                    }
                    map
                }
            }
            return field
        }

    override fun processNext() {
        if (hasDestroy) return
        // Reaching this point with every step run ends the flow through destroy.
        if (isDone) {
            destroy()
            return
        }
        // A slot already marked done is not run again.
        if (doneFlags[nextIndex] == 1) {
            return
        }
        doneFlags[nextIndex] = 1
        val now = nextIndex
        nextIndex++
        if(!isDone){
            doneFlags[nextIndex] = 0
        }
        // currentStep is set before intercept, so the step sees its own index. Example with three
        // steps: the first call marks slot 0, moves nextIndex to 1, clears slot 1 and runs step 0.
        currentStep = now
        steps[now].intercept(this)
    }

    /**
     * Advances only when currentTag is known, a later step exists and that step's slot is still
     * waiting. The step then run is the one at nextIndex, which is not necessarily index + 1. An
     * unknown tag does nothing.
     */
    override fun processNext(currentTag: String) {
        // The getter always builds a map, so the !! cannot fail.
        val stepIndices = stepIndices!!
        val index = stepIndices[currentTag] ?: -1
        if (index != -1) {
            if (index + 1 < steps.size && doneFlags[index + 1] == 0) {
                processNext()
            }
        }
    }

    override fun destroy() {
        // Repeated calls do nothing; each step's onWorkFlowDestory runs once, in list order.
        if (hasDestroy) return
        hasDestroy = true
        for (step in steps) {
            step.onWorkFlowDestory()
        }
    }

    override val isDone: Boolean
        get() = nextIndex >= steps.size

    /**
     * The same map is returned each time, so steps share data through it; reset clears it.
     */
    override val dataMap: MutableMap<String, Any>
        get() = dataContainer

    override val isDestroy: Boolean
        get() = hasDestroy

    override fun notify(key: String) {
        if (hasDestroy) return
        // Only steps implementing NotifyListener get the key, in list order.
        for (lifeCycle in steps) {
            if (lifeCycle is NotifyListener) {
                (lifeCycle as NotifyListener).onNotify(key)
            }
        }
    }

    /**
     * Rewinds to the first step and clears the shared data and the destroyed mark, then calls
     * onReset on each step. No step runs until processNext is called.
     */
    override fun reset() {
        nextIndex = 0
        currentStep = -1
        doneFlags[0] = 0
        hasDestroy = false
        dataContainer.clear()
        for (step in steps) {
            step.onReset()
        }
    }

    private fun notifyJump(cls: Class<out WorkStep>) {
        for (lifeCycle in steps) {
            lifeCycle.onJumpTo(cls)
        }
    }

    override fun jumpTo(cls: Class<out WorkStep>, exec: Boolean) {
        if (hasDestroy) return
        // Classes not in the flow are ignored.
        val index = stepIndices!![cls.name] ?: -1
        if (index != -1) {
            // With exec, a target that is not the current step makes every step hear onJumpTo,
            // then the target runs at once. Jumping to the current step does nothing.
            if (exec) {
                if (currentStep != index) {
                    notifyJump(cls)
                    nextIndex = index
                    doneFlags[index] = 0
                    processNext()
                }
            } else {
                // Without exec, the flow only repositions, so the next processNext runs the
                // target; no onJumpTo is sent.
                if (nextIndex != index) {
                    nextIndex = index
                    doneFlags[index] = 0
                }
            }
        }
    }

    override fun getStepIndex(name: String): Int {
        // Returns -1 when the name is neither a known class name nor a known tag.
        return stepIndices!![name] ?: -1
    }

    override val nextStep: Int
        get() = nextIndex

    override fun getStepName(index: Int): String {
        // An index outside the list yields an empty name; otherwise the tag is preferred over the
        // class name.
        if (index < 0 || index >= steps.size) return ""
        val step: WorkStep = steps[index]
        return step.tag() ?: step.javaClass.name
    }
}

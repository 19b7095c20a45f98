// Stand-in for BlockCanary's configuration (package blockcanary): the time in ms above which a
// main-thread message counts as a block.
package blockcanary;

public class BlockCanaryConfig {
    final int blockThresholdTime;

    private BlockCanaryConfig(int blockThresholdTime) {
        this.blockThresholdTime = blockThresholdTime;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private int blockThresholdTime;

        public Builder blockThresholdTime(int ms) {
            blockThresholdTime = ms;
            return this;
        }

        public BlockCanaryConfig build() {
            return new BlockCanaryConfig(blockThresholdTime);
        }
    }
}

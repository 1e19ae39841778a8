/*
 * Creates non-daemon threads named from a per-factory prefix and a counter, in one ThreadGroup per
 * factory, at a fixed priority that defaults to 5, the normal Java priority.
 */
package ads.command;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 自定义线程工厂
 */
public class NamedThreadFactory implements ThreadFactory {
    public final String namePrefix;
    public final AtomicInteger threadCount = new AtomicInteger(1);
    public final ThreadGroup threadGroup;
    public final int priority;

    public NamedThreadFactory(String name) {
        this(name, 5);
    }

    public NamedThreadFactory(String name, int priority) {
        this.priority = priority;
        this.threadGroup = new ThreadGroup(name);
        this.namePrefix = "PPS-" + name + "-pool-thread-";
    }

    @Override
    public Thread newThread(Runnable call) {
        // getAndIncrement numbers threads from 1, so the first from new NamedThreadFactory("io")
        // is PPS-io-pool-thread-1; a stack size of 0 keeps the default.
        Thread thread = new Thread(this.threadGroup, call, this.namePrefix + this.threadCount.getAndIncrement(), 0L);
        if (thread.isDaemon()) {
            thread.setDaemon(false);
        }

        if (thread.getPriority() != this.priority) {
            thread.setPriority(this.priority);
        }

        return thread;
    }
}

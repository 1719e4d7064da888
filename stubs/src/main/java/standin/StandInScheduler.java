// Stand-in for Bukkit's scheduler. Sync tasks run only in StandInServer.tick() (one call is one tick; a task due
// after n ticks runs in the n-th call). Async tasks run in order on one background thread; tick() first waits for them.
package standin;

import java.util.Comparator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.logging.Level;
import org.bukkit.plugin.Plugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scheduler.BukkitTask;

public class StandInScheduler implements BukkitScheduler {
    private final AtomicInteger ids = new AtomicInteger(1);
    private final AtomicInteger asyncQueued = new AtomicInteger();
    private final List<Task> tasks = new CopyOnWriteArrayList<>();
    private final ExecutorService async = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "StandIn async tasks");
        thread.setDaemon(true);
        return thread;
    });
    private volatile long currentTick;

    private class Task implements BukkitTask {
        private final int id = ids.getAndIncrement();
        private final Plugin owner;
        private final Runnable runnable;
        private final long period;
        private volatile long nextRun;
        private volatile boolean cancelled;

        Task(Plugin owner, Runnable runnable, long nextRun, long period) {
            this.owner = owner;
            this.runnable = runnable;
            this.nextRun = nextRun;
            this.period = period;
        }

        void run() {
            if (cancelled) return;
            try {
                runnable.run();
            } catch (Throwable e) {
                StandInServer.LOG.log(Level.WARNING, "Task #" + id + " for " + owner.getName() + " generated an exception", e);
            }
        }

        @Override
        public int getTaskId() { return id; }

        @Override
        public void cancel() {
            cancelled = true;
            tasks.remove(this);
        }
    }

    private Task sync(Plugin plugin, Runnable runnable, long delay, long period) {
        // There is no check that the plug-in is enabled, whereas Bukkit throws when a disabled
        // plug-in schedules a task.
        Task task = new Task(plugin, runnable, currentTick + Math.max(1, delay), period);
        tasks.add(task);
        return task;
    }

    public void tick() {
        awaitAsync();
        long now = ++currentTick;
        for (Task task : tasks.stream().filter(t -> t.nextRun <= now).sorted(Comparator.comparingLong((Task t) -> t.nextRun).thenComparingInt(t -> t.id)).toList()) {
            task.run();
            if (task.period > 0 && !task.cancelled) task.nextRun = now + task.period;
            else tasks.remove(task);
        }
    }

    private void awaitAsync() {
        try {
            while (asyncQueued.get() > 0) async.submit(() -> {}).get();
        } catch (InterruptedException | ExecutionException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public BukkitTask runTask(Plugin plugin, Runnable task) { return sync(plugin, task, 0, 0); }

    @Override
    public BukkitTask runTaskLater(Plugin plugin, Runnable task, long delay) { return sync(plugin, task, delay, 0); }

    @Override
    public int scheduleSyncRepeatingTask(Plugin plugin, Runnable task, long delay, long period) {
        // A negative period repeats every tick here, whereas Bukkit runs a task with a negative
        // period only once.
        return sync(plugin, task, delay, Math.max(1, period)).getTaskId();
    }

    @Override
    public BukkitTask runTaskAsynchronously(Plugin plugin, Runnable runnable) {
        // Bukkit runs async tasks on a thread pool where several may run at the same time, so an
        // ordering that holds here is not guaranteed there.
        Task task = new Task(plugin, runnable, Long.MAX_VALUE, 0);
        tasks.add(task);
        asyncQueued.incrementAndGet();
        async.execute(() -> {
            try {
                task.run();
            } finally {
                tasks.remove(task);
                asyncQueued.decrementAndGet();
            }
        });
        return task;
    }

    @Override
    public void cancelTasks(Plugin plugin) {
        tasks.stream().filter(t -> t.owner == plugin).forEach(Task::cancel);
    }
}

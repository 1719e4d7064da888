// Stand-in for Bukkit's plug-in manager: plug-ins by name, and @EventHandler methods called by priority
// (LOWEST first) for every event that uses the handler list of the class they accept (a class without a handler list
// of its own, such as Event, accepts every instance). A handler that throws is logged, as in Bukkit.
package standin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Level;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;

public class StandInPluginManager implements PluginManager {
    private record Handler(Listener listener, Method method, EventPriority priority, boolean ignoreCancelled, Plugin plugin) {}

    private final Map<String, Plugin> plugins = new ConcurrentHashMap<>();
    private final List<Handler> handlers = new CopyOnWriteArrayList<>();

    void add(Plugin plugin) { plugins.put(plugin.getName(), plugin); }

    void unregister(Plugin plugin) { handlers.removeIf(h -> h.plugin() == plugin); }

    @Override
    public Plugin getPlugin(String name) { return plugins.get(name); }

    @Override
    public void registerEvents(Listener listener, Plugin plugin) {
        // Only public methods are scanned and a disabled plug-in is accepted. Bukkit also
        // registers handlers declared non-public in the listener's own class, and it throws when
        // the plug-in is not enabled.
        for (Method method : listener.getClass().getMethods()) {
            EventHandler annotation = method.getAnnotation(EventHandler.class);
            if (annotation == null || method.isBridge() || method.getParameterCount() != 1 || !Event.class.isAssignableFrom(method.getParameterTypes()[0])) continue;
            method.setAccessible(true);
            handlers.add(new Handler(listener, method, annotation.priority(), annotation.ignoreCancelled(), plugin));
        }
    }

    private static boolean accepts(Class<?> type, Event event) {
        if (!type.isInstance(event)) return false;
        try {
            return type.getMethod("getHandlerList").invoke(null) == event.getHandlers();
        } catch (ReflectiveOperationException e) {
            // Bukkit instead rejects such a handler when the listener is registered.
            return true;
        }
    }

    @Override
    public void callEvent(Event event) {
        List<Handler> matching = handlers.stream().filter(h -> accepts(h.method().getParameterTypes()[0], event))
                .sorted(Comparator.comparing(Handler::priority)).toList();
        for (Handler h : matching) {
            if (h.ignoreCancelled() && event instanceof Cancellable c && c.isCancelled()) continue;
            try {
                h.method().invoke(h.listener(), event);
            } catch (InvocationTargetException e) {
                StandInServer.LOG.log(Level.SEVERE, "Could not pass event " + event.getClass().getSimpleName() + " to " + h.listener().getClass().getName(), e.getCause());
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}

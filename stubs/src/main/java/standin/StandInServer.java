// The stand-in server: a plain implementation of org.bukkit.Server that the harness and the tests drive.
package standin;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;
import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.OfflinePlayer;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.WorldCreator;
import org.bukkit.command.CommandMap;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.plugin.java.JavaPlugin;

public class StandInServer implements Server {
    static final Logger LOG = Logger.getLogger("StandInServer");

    private final File workDir;
    private final CommandMap commandMap = new StandInCommandMap();
    private final StandInPluginManager pluginManager = new StandInPluginManager();
    private final StandInScheduler scheduler = new StandInScheduler();
    private final Map<String, StandInWorld> worlds = new ConcurrentHashMap<>();
    private final List<StandInPlayer> online = new CopyOnWriteArrayList<>();
    private final Map<UUID, String> knownNames = new ConcurrentHashMap<>();
    private final List<JavaPlugin> plugins = new ArrayList<>();
    final List<Entity> entities = new CopyOnWriteArrayList<>();

    // Becomes Bukkit's server and creates world "world": spawn 0.5, 65, 0.5 on a 5x5 stone floor at y 64.
    public StandInServer(File workDir) {
        this.workDir = workDir;
        Bukkit.setServer(this);
        World world = createWorld(new WorldCreator("world"));
        for (int x = -2; x <= 2; x++) for (int z = -2; z <= 2; z++) world.getBlockAt(x, 64, z).setType(Material.STONE);
    }

    public <T extends JavaPlugin> T loadPlugin(T plugin, String name) {
        plugin.init(this, name, new File(workDir, "plugins/" + name));
        plugins.add(plugin);
        pluginManager.add(plugin);
        return plugin;
    }

    // Like Paper, a plug-in whose onEnable throws is logged and disabled again.
    public void enablePlugins() {
        for (JavaPlugin plugin : plugins) {
            try {
                plugin.setEnabled(true);
            } catch (Throwable e) {
                LOG.log(Level.SEVERE, "Error occurred while enabling " + plugin.getName(), e);
                disable(plugin);
            }
        }
    }

    public void disablePlugins() {
        for (int i = plugins.size() - 1; i >= 0; i--) disable(plugins.get(i));
    }

    private void disable(JavaPlugin plugin) {
        try {
            plugin.setEnabled(false);
        } catch (Throwable e) {
            LOG.log(Level.SEVERE, "Error occurred while disabling " + plugin.getName(), e);
        }
        scheduler.cancelTasks(plugin);
        pluginManager.unregister(plugin);
    }

    public void tick() { scheduler.tick(); }

    public void tick(int ticks) {
        for (int i = 0; i < ticks; i++) tick();
    }

    // The UUID a server in offline mode gives the name.
    private static UUID offlineId(String name) {
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    public StandInPlayer join(String name) {
        UUID id = offlineId(name);
        StandInPlayer player = new StandInPlayer(name, id, getWorld("world").getSpawnLocation());
        knownNames.put(id, name);
        online.add(player);
        pluginManager.callEvent(new PlayerJoinEvent(player, ""));
        return player;
    }

    // Fires the quit event, then closes what the player has open (as Paper does), then removes the player.
    public void quit(String name) {
        StandInPlayer player = (StandInPlayer) getPlayer(name);
        pluginManager.callEvent(new PlayerQuitEvent(player, ""));
        player.closeOpenInventory();
        online.remove(player);
    }

    // Runs a typed command line such as "/island invite Bob"; false when no command has that label.
    public boolean dispatch(CommandSender sender, String line) { return ((StandInCommandMap) commandMap).dispatch(sender, line); }

    public List<String> tabComplete(CommandSender sender, String line) { return ((StandInCommandMap) commandMap).tabComplete(sender, line); }

    // Adds an entity the tests made (players join instead); the worlds find it by its location.
    public void addEntity(Entity entity) { entities.add(entity); }

    @Override
    public StandInPluginManager getPluginManager() { return pluginManager; }

    @Override
    public StandInScheduler getScheduler() { return scheduler; }

    /**
     * The name must match exactly here, while Bukkit's server looks worlds up ignoring case.
     */
    @Override
    public World getWorld(String name) { return worlds.get(name); }

    @Override
    public World createWorld(WorldCreator creator) {
        return worlds.computeIfAbsent(creator.name(), name -> new StandInWorld(this, name, creator.generator()));
    }

    @Override
    public OfflinePlayer getOfflinePlayer(UUID id) {
        Player player = getPlayer(id);
        return player != null ? player : new StandInOfflinePlayer(id, knownNames.get(id));
    }

    @Override
    public OfflinePlayer getOfflinePlayer(String name) {
        Player player = getPlayer(name);
        if (player != null) return player;
        for (Map.Entry<UUID, String> known : knownNames.entrySet()) {
            if (known.getValue().equalsIgnoreCase(name)) return new StandInOfflinePlayer(known.getKey(), known.getValue());
        }
        // An unseen name always gets its offline-mode UUID here, while Bukkit in online mode may
        // resolve the name through the account service instead.
        return new StandInOfflinePlayer(offlineId(name), name);
    }

    @Override
    public Player getPlayer(UUID id) { return online.stream().filter(p -> p.getUniqueId().equals(id)).findFirst().orElse(null); }

    @Override
    public Player getPlayer(String name) {
        // Only exact names, ignoring case, match here, whereas Bukkit's getPlayer(String) also
        // accepts a prefix of an online player's name and leaves exact lookup to getPlayerExact.
        return online.stream().filter(p -> p.getName().equalsIgnoreCase(name)).findFirst().orElse(null);
    }

    @Override
    public List<StandInPlayer> getOnlinePlayers() { return List.copyOf(online); }

    @Override
    public Inventory createInventory(InventoryHolder owner, int size, String title) {
        if (size < 9 || size > 54 || size % 9 != 0) throw new IllegalArgumentException("Size for custom inventory must be a multiple of 9 between 9 and 54 slots (got " + size + ")");
        return new StandInInventory(owner, size, title);
    }

    @Override
    public Inventory createInventory(InventoryHolder owner, InventoryType type, String title) {
        return type == InventoryType.ANVIL ? new StandInAnvilInventory(owner, title) : new StandInInventory(owner, type.getDefaultSize(), title);
    }

    /**
     * The folder is fixed to plugins/update, whereas Bukkit takes the folder name from its
     * configuration, which only defaults to update.
     */
    @Override
    public File getUpdateFolderFile() { return new File(workDir, "plugins/update"); }
}

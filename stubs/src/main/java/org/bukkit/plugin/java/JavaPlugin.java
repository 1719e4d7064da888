// Stand-in for Bukkit's org.bukkit.plugin.java.JavaPlugin (Paper API), written for IslandCore's calls.
package org.bukkit.plugin.java;

import java.io.File;
import java.util.logging.Logger;
import org.bukkit.Server;
import org.bukkit.plugin.Plugin;

public abstract class JavaPlugin implements Plugin {
    private Server server;
    private String name;
    private File dataFolder;
    private Logger logger;
    private boolean enabled;

    public JavaPlugin() {}

    // Plumbing for the stand-in server: Bukkit does this in its class loader.
    public final void init(Server server, String name, File dataFolder) {
        this.server = server;
        this.name = name;
        this.dataFolder = dataFolder;
        this.logger = Logger.getLogger(name);
    }

    // Plumbing for the stand-in server: enables or disables the plug-in, calling onEnable or onDisable.
    public final void setEnabled(boolean enabled) {
        if (this.enabled == enabled) return;
        this.enabled = enabled;
        if (enabled) onEnable();
        else onDisable();
    }

    @Override
    public String getName() { return name; }

    @Override
    public Server getServer() { return server; }

    @Override
    public Logger getLogger() { return logger; }

    @Override
    public File getDataFolder() { return dataFolder; }

    // Copies a resource of the plug-in's jar into its data folder, keeping an existing file unless replace is set.
    public void saveResource(String path, boolean replace) {
        File out = new File(dataFolder, path);
        // An existing file is kept silently; Bukkit logs a warning in that case.
        if (out.exists() && !replace) return;
        try (java.io.InputStream in = getClass().getClassLoader().getResourceAsStream(path)) {
            if (in == null) throw new IllegalArgumentException("The embedded resource '" + path + "' cannot be found");
            out.getParentFile().mkdirs();
            java.nio.file.Files.copy(in, out.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        } catch (java.io.IOException e) {
            logger.severe("Could not save " + out.getName() + ": " + e);
        }
    }

    @Override
    public void onEnable() {}

    @Override
    public void onDisable() {}
}

/*
 * Serves as the plug-in's entry point. On enable it resolves the WorldEdit, SkyblockAPI and
 * NetworkAPI plug-ins and loads the persisted Config, IslandLocationManager and Schematics through
 * the network API's Persist. It then normalizes a few config values, writes them back and
 * registers the protection and world listeners. Order in onEnable matters: persist comes from
 * networkAPI, and loadSchematics reads configuration and schematicFolder, which earlier steps set.
 * Other code reaches this shared state through the static instance. On disable it saves the config
 * files, waits for islands to save, stores the location manager and closes open inventories.
 */
package com.evtatia.islandcore

import com.github.supergluelib.foundation.registerListeners
import com.github.supergluelib.guis.GUIManager
import com.evtatia.islandcore.commands.RegisterCommands
import com.evtatia.islandcore.configs.Config
import com.evtatia.islandcore.configs.Schematics
import com.evtatia.islandcore.islands.islandmanager.IslandLocationManager
import com.evtatia.islandcore.islands.islandmanager.IslandManager
import com.evtatia.islandcore.listenersv2.ListenersManager
import com.evtatia.islandcore.listenersv2.database.JoinLeaveListener
import com.evtatia.islandcore.listenersv2.protection.BlockInteractionListener
import com.evtatia.islandcore.listenersv2.protection.BreakBlocksListener
import com.evtatia.islandcore.listenersv2.protection.BreedingListener
import com.evtatia.islandcore.listenersv2.protection.BucketListener
import com.evtatia.islandcore.listenersv2.protection.DyeListener
import com.evtatia.islandcore.listenersv2.protection.EggListener
import com.evtatia.islandcore.listenersv2.protection.ElytraListener
import com.evtatia.islandcore.listenersv2.protection.EntityInteractListener
import com.evtatia.islandcore.listenersv2.protection.ExperiencePickupListener
import com.evtatia.islandcore.listenersv2.protection.FireListener
import com.evtatia.islandcore.listenersv2.protection.HurtingListener
import com.evtatia.islandcore.listenersv2.protection.InventoryListener
import com.evtatia.islandcore.listenersv2.protection.ItemDropPickUpListener
import com.evtatia.islandcore.listenersv2.protection.LeashListener
import com.evtatia.islandcore.listenersv2.protection.LecternListener
import com.evtatia.islandcore.listenersv2.protection.LockAndBanListener
import com.evtatia.islandcore.listenersv2.protection.PaperExperiencePickupListener
import com.evtatia.islandcore.listenersv2.protection.PhysicalInteractionListener
import com.evtatia.islandcore.listenersv2.protection.PlaceBlocksListener
import com.evtatia.islandcore.listenersv2.protection.PortalListener
import com.evtatia.islandcore.listenersv2.protection.SculkSensorListener
import com.evtatia.islandcore.listenersv2.protection.SculkShriekerListener
import com.evtatia.islandcore.listenersv2.protection.ShearingListener
import com.evtatia.islandcore.listenersv2.protection.TeleportationListener
import com.evtatia.islandcore.listenersv2.protection.ThrowingListener
import com.evtatia.islandcore.listenersv2.world.CoarseDirtTillingListener
import com.evtatia.islandcore.listenersv2.world.CreeperListener
import com.evtatia.islandcore.listenersv2.world.ItemFrameListener
import com.evtatia.islandcore.listenersv2.world.LiquidsFlowingOutListener
import com.evtatia.islandcore.listenersv2.world.NaturalSpawningOutsideRangeListener
import com.evtatia.islandcore.listenersv2.world.ObsidianToLavaListener
import com.evtatia.islandcore.listenersv2.world.PVPListener
import com.evtatia.islandcore.listenersv2.world.PetTeleportListener
import com.evtatia.islandcore.listenersv2.world.PistonPushListener
import com.evtatia.islandcore.listenersv2.world.PlayerMoveListener
import com.evtatia.islandcore.listenersv2.world.SpawnerSpawnEggsListener
import com.evtatia.islandcore.listenersv2.world.TreesGrowingOutsideRangeListener
import com.evtatia.islandcore.listenersv2.world.VisitorsStartingRaidListener
import com.evtatia.islandcore.listenersv2.world.WitherListener
import com.evtatia.islandcore.listenersv2.world.offline.OfflineGrowthListener
import com.evtatia.islandcore.listenersv2.world.offline.OfflineRedstoneListener
import com.evtatia.islandcore.permissions.PermissionsManager
import com.evtatia.islandcore.schematics.Schematic
import com.evtatia.islandcore.schematics.WorldEdit
import com.evtatia.networkapi.NetworkAPI
import com.evtatia.networkapi.serializer.Persist
import com.evtatia.skyblockapi.SkyblockAPI
import com.evtatia.skyblockapi.xs.XBiome
import com.sk89q.worldedit.bukkit.WorldEditPlugin

import java.io.File

import kotlin.text.repeat

import org.bukkit.Bukkit
import org.bukkit.plugin.java.JavaPlugin

class IslandCore : JavaPlugin() {
    /**
     * Only this class assigns it, in loadFiles; loadSchematics may then rewrite its biome and
     * distance values before saveData stores it.
     */
    lateinit var configuration: Config
        private set

    lateinit var skyblockAPI: SkyblockAPI
    lateinit var networkAPI: NetworkAPI
    lateinit var permissionsManager: PermissionsManager

    /**
     * Loaded from its persisted file, or created empty, in loadFiles; it is written back only by
     * saveILM in onDisable, not by saveData.
     */
    lateinit var ILM: IslandLocationManager
    lateinit var schematics: Schematics
    lateinit var generator: SkyblockGenerator
    lateinit var worldEdit: WorldEdit
    /**
     * Holds the parsed schematic data; onEnable also assigns this same object to worldEdit, so
     * Schematic is a WorldEdit subtype.
     */
    lateinit var schematic: Schematic

    lateinit var persist: Persist
    /**
     * Set by loadFolders to the schematics directory under the data folder; loadSchematics
     * resolves schematic file names against it.
     */
    lateinit var schematicFolder: File

    lateinit var worldEditPlugin: WorldEditPlugin

    companion object {
        lateinit var instance: IslandCore
        @JvmName("instance") fun getInstance() = instance
    }

    override fun onEnable() {
        // Set first so anything built below that calls getInstance finds this plug-in.
        instance = this

        // If WorldEdit is not loaded, getPlugin returns null, and casting null to a non-null type
        // throws, which stops enabling here.
        worldEditPlugin = Bukkit.getPluginManager().getPlugin("WorldEdit") as WorldEditPlugin

        permissionsManager = PermissionsManager(this)

        generator = SkyblockGenerator()
        loadDependencies()

        // persist can only be read after loadDependencies has set networkAPI.
        persist = networkAPI.persist

        RegisterCommands()
        // loadFolders and loadFiles must both precede loadSchematics, which resolves files in
        // schematicFolder and edits configuration.
        loadFolders()
        loadFiles()

        loadSchematics() // builds the Schematics object
        // This must follow loadSchematics, or the lateinit schematic is still unset and the read
        // throws.
        worldEdit = schematic
        // Saving right away stores the biome default, the biome migration and the distance clamp
        // done in loadSchematics.
        saveData() // save the files

        // Listeners are registered only after all state above exists, so their handlers never see
        // an unset lateinit field.
        this.registerListeners(
            BlockInteractionListener(),
            BreakBlocksListener(),
            BreedingListener(),
            BucketListener(),
            DyeListener(),
            EggListener(),
            ElytraListener(),
            EntityInteractListener(),
            ExperiencePickupListener(),
            FireListener(),
            HurtingListener(),
            InventoryListener(),
            ItemDropPickUpListener(),
            LeashListener(),
            LecternListener(),
            LockAndBanListener(),
            PaperExperiencePickupListener(),
            PhysicalInteractionListener(),
            PlaceBlocksListener(),
            PortalListener(),
            SculkSensorListener(),
            SculkShriekerListener(),
            ShearingListener(),
            TeleportationListener(),
            ThrowingListener(),

            PVPListener(),
            ObsidianToLavaListener(),

            JoinLeaveListener(),
            PlayerMoveListener(),

            //offline listeners
            OfflineGrowthListener(),
            OfflineRedstoneListener(),

            CoarseDirtTillingListener(),
            CreeperListener(),
            ItemFrameListener(),
            LiquidsFlowingOutListener(),
            NaturalSpawningOutsideRangeListener(),
            PetTeleportListener(),
            PistonPushListener(),
            SpawnerSpawnEggsListener(),
            TreesGrowingOutsideRangeListener(),
            VisitorsStartingRaidListener(),
            WitherListener(),

            ListenersManager(),
            )

        logger.info("-".repeat(25))
        logger.info("Enabled IslandCore. by @plugindev")
        logger.info("Enabled IslandCore. by @plugindev")
        logger.info("Enabled IslandCore. by @plugindev")
        logger.info("-".repeat(25))
    }

    private fun loadDependencies() {
        // Both casts throw if the named plug-in is missing, because null cannot be cast to a
        // non-null type, and enabling then stops.
        skyblockAPI = Bukkit.getPluginManager().getPlugin("SkyblockAPI") as SkyblockAPI
        GUIManager.setup(this)

        networkAPI = Bukkit.getPluginManager().getPlugin("NetworkAPI") as NetworkAPI
    }

    private fun loadFolders() {
        Bukkit.getUpdateFolderFile()
        // mkdir creates only the last directory level and returns false when it already exists;
        // that result is ignored.
        dataFolder.mkdir()
        schematicFolder = File(dataFolder, "schematics")

        if (!schematicFolder.exists())
            schematicFolder.mkdir()

        // The island schematic ships with the plug-in; it is put in place when missing.
        if (!File(schematicFolder, "island.schem").exists())
            // With replace set to false an existing file is never overwritten; the existence check
            // above already skips the copy in that case.
            saveResource("schematics/island.schem", false)

        val portalSchematicFolder = File(schematicFolder, "portalschematics")
        if (!portalSchematicFolder.exists())
            portalSchematicFolder.mkdir()
    }

    private fun loadSchematics() {
        // A missing file yields a default Schematics, while an existing file that loads as null
        // makes the !! throw.
        schematics =
            if (persist.fileExists(this, Schematics::class.java)) persist.load(
                Schematics::class.java,
                persist.getFile(this, Schematics::class.java)
            )!!
            else Schematics()

        val schem = schematics.schematic
        // Schematics saved without a biome default to plains.
        if (schem.biome == null) schem.biome = XBiome.PLAINS


        // Migrates the legacy biomes list. All prior islandBiomes entries are removed, and each
        // listed biome becomes a key with a default BiomeConfig, so a list of two biomes gives a
        // map of two default configs. Nulling the list afterwards, with the save in onEnable,
        // makes this run once.
        if (configuration.biomes != null) {
            configuration.islandBiomes.clear()
            configuration.biomes.forEach {
                configuration.islandBiomes[it] = Config.BiomeConfig()
            }
            configuration.biomes = null
        }

        // Distance is forced to at least 1, so 0 or -5 become 1 while 3 is left unchanged.
        if (configuration.distance <= 0) {
            configuration.distance = 1
        }

        schematic = Schematic()
        // Load the schematic file named in the schematics config
        val schematicConfig = schematics.schematic
        // The configured name is resolved inside schematicFolder; a missing file only logs a
        // warning and enabling continues.
        val overworld = File(schematicFolder, schematicConfig.name)
        if (overworld.exists())
            schematic.getSchematicData(overworld)
        else
            logger.warning("Failed to load schematic: ${schematicConfig.name}")

        // island.schem is read on every enable, after the configured file, even when the
        // configured name is island.schem itself.
        schematic.getSchematicData(File(schematicFolder, "island.schem"))
    }

    private fun loadFiles() {
        // Config is loaded before ILM; each falls back to a fresh default object when its file
        // does not exist yet.
        configuration =
            if (persist.fileExists(this, Config::class.java)) persist.load(
                Config::class.java,
                persist.getFile(this, Config::class.java)
            )!!
            else Config()

        ILM =
            if (persist.fileExists(this, IslandLocationManager::class.java)) persist.load(
                IslandLocationManager::class.java,
                persist.getFile(this, IslandLocationManager::class.java)
            )!!
            else IslandLocationManager()
    }

    /**
     * Stores schematics and configuration only; island data and the location manager are saved
     * separately in onDisable.
     */
    fun saveData() {
        persist.save(this, schematics)
        persist.save(this, configuration)
    }

    /**
     * Only prints the stack trace to standard error; nothing is sent to players or to the plug-in
     * logger.
     */
    fun sendErrorMessage(e: Exception) {
        e.printStackTrace()
    }

    override fun onDisable() {
        // Relies on onEnable having completed, since reading an unset lateinit field here throws
        // UninitializedPropertyAccessException.
        saveData()
        // join blocks until the island save completes, so disabling does not move on while the
        // islands are still being written.
        IslandManager.getInstance().saveIslands().join()
        ILM.saveILM()

        // Closes every player's open inventory view so none stays on screen after the plug-in's
        // listeners are unregistered.
        Bukkit.getOnlinePlayers().forEach {
            it.closeInventory()
        }

        logger.info("-".repeat(25))
        logger.info("Disabled IslandCore. @islanddev")
        logger.info("-".repeat(25))
    }
}
